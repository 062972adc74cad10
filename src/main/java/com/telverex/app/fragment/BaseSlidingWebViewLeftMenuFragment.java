/*
 * Shows a list of text menu entries inside a sliding drawer and keeps exactly one row highlighted.
 * onCreateView inflates the layout and finds the ListView. onViewCreated builds the adapter and
 * tells the hosting BaseSlidingWebViewActivity that the drawer is ready. setMenuList then rebuilds
 * the selection flags in mCheckedList, which holds one flag per row index. It preselects row 0 and
 * fills a fresh adapter. A row click reports its position and text to the MenuClickListener, moves
 * the single true flag to that row and redraws. The listener must be set before setMenuList runs
 * or any row is clicked.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.activity.BaseSlidingWebViewActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;

import java.util.ArrayList;

/**
 * Describe:带有滑动抽屉的WEB 左侧菜单列表Fragment基类
 */

public class BaseSlidingWebViewLeftMenuFragment extends BaseFragment implements View.OnClickListener {
    private ListView mCostTableProjectListLv;
    private ArrayList<String> arrayList;
    /**
     * Parallel to the adapter's rows: index i is true when row i is the highlighted menu entry;
     * null until setMenuList runs.
     */
    private ArrayList<Boolean> mCheckedList;
    //菜单选中回调
    private BaseSlidingWebViewLeftMenuFragment.MenuClickListener mMenuClickListener;

    private QuickAdapter<String> quickAdapter;

    private String mParentId;

    private String mViewType;
    private String mTableViewType;

    private String mPlanId;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_cost_table, null);
        findViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The cast requires the base class's context to be a BaseSlidingWebViewActivity, otherwise
        // it throws ClassCastException.
        setQuickAdapter();
        ((BaseSlidingWebViewActivity) mBaseContext).leftSlidingViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void setQuickAdapter() {
        // A new adapter is created on every call, so any items held by a previous adapter are
        // dropped from the list.
        quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.cost_name_tv, item);
                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener hears about the click before the highlight moves, getting
                        // the row index and the row's own text.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item);
                        //更改背景色
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        // Re-runs convert for the visible rows so the previously highlighted row
                        // is repainted white with black text.
                        notifyDataSetChanged();

                    }
                });

                // Before setMenuList has built the flags the list is null or empty, and every row
                // is drawn unselected.
                if (mCheckedList != null && mCheckedList.size() != 0 && mCheckedList.get(helper.getPosition())) {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                } else {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                }
            }
        };
        mCostTableProjectListLv.setAdapter(quickAdapter);


    }


    public void findViews(View view) {
        mCostTableProjectListLv = (ListView) view.findViewById(R.id.cost_table_project_list_lv);
        TextView titleTv = (TextView) view.findViewById(R.id.cost_table_title);
    }

    /**
     * 设置菜单列表，默认选中第一项
     */
    public void setMenuList(ArrayList<String> list) {
        // The flags start all false and match the new list's size.
        mCheckedList = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            mCheckedList.add(i, false);
        }
        if (list != null && list.size() > 0) {
            // The default selection is reported as position 0 with an empty string as MenuId, not
            // with the first item's text.
            mMenuClickListener.menuClickListener(0, "");
            mCheckedList.set(0, true);
        }
        // A fresh adapter replaces the old one, so the new list replaces the previous menu instead
        // of being appended to it.
        setQuickAdapter();
        quickAdapter.addAll(list);
        quickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    public interface MenuClickListener {
        /**
         * Receives the clicked row index and, for a user click, that row's text.
         */
        public void menuClickListener(int position, String MenuId);
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    public void syncData(View v) {

    }
}
