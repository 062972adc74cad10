/*
 * Shows a titled list of contracts in a side menu and keeps one row highlighted. setMenuList
 * builds two parallel lists: display strings of the form company--title, and per-row selection
 * flags with the first row preselected. It then hands the strings to a QuickAdapter. Tapping a row
 * reports its position and text to the registered MenuClickListener, moves the highlight to it and
 * redraws. onCreateView and onViewCreated create the title view and adapter, so setMenuList can
 * only be called after them.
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
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.model.StoreInBaseInfoBean;

import java.util.ArrayList;

public class SlidingStoreInRecordInfoLeftMenuFragment extends BaseFragment implements View.OnClickListener {
    //init views
    private ListView mCostTableProjectListLv;
    //init members
    private MenuClickListener mMenuClickListener;
    private QuickAdapter<String> quickAdapter;
    private ArrayList<Boolean> mCheckedList;
    private String mPlanId;
    private String mTableViewType;
    private String mViewType;
    private String mParentId;
    private TextView mLeftSlidingTitle;


    private ArrayList<String> arrayList;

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

    /**
     * The adapter is created before the host is notified, and mBaseContext is cast to
     * BaseActivity, so the host must be a BaseActivity.
     */
    private void initView() {
        setQuickAdapter();
        ((BaseActivity) mBaseContext).leftSlidingViewCreated();
    }



    @Override
    public void onClick(View v) {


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
        quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.item_store_in_bussiness_shop) {

            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.cost_name_tv, item);

                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is called before the flags change, so
                        // setOnMenuClickListener must have been called before any row is tapped.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item);
                        // Clears every flag and sets only the tapped row's flag, so at most one
                        // row is highlighted; notifyDataSetChanged then rebinds all rows to match.
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        notifyDataSetChanged();
                    }
                });
                // The highlight follows the flag list. When mCheckedList is null or empty, every
                // row renders with a white background and black text.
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
        TextView costTableTitle = (TextView) view.findViewById(R.id.cost_table_title);
        mLeftSlidingTitle = (TextView) view.findViewById(R.id.table_title);

    }

    /**
     * Replaces the flag list and adds one string per contract; for example, three contracts give
     * flags [true, false, false], and company "A" with title "B" shows as "A--B".
     */
    public void setMenuList(String title, ArrayList<StoreInBaseInfoBean.ContractListBean> list) {
        mLeftSlidingTitle.setText(title);
        mCheckedList = new ArrayList<>();
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            mCheckedList.add(i, false);
            arrayList.add(list.get(i).getContractCompanyName() + "--" + list.get(i).getTitle());
        }
        if (mCheckedList.size() > 0) {
            mCheckedList.set(0, true);
        }
        quickAdapter.addAll(arrayList);
        quickAdapter.notifyDataSetChanged();
    }

    //左侧菜单的点击事件，传递相关参数到activity
    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    /**
     * Implemented by the host to receive the tapped row's position and its company--title text.
     */
    public interface MenuClickListener {
        void menuClickListener(int position, String menu);
    }

    public void syncData(View view) {
    }

}
