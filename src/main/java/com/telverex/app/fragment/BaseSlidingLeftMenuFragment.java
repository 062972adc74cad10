/*
 * Shows the left slide-out menu: a titled list of strings with at most one highlighted entry. The
 * host supplies entries through setMenuList and receives clicks through MenuClickListener. Once
 * the view is created, the fragment installs an empty adapter and then calls
 * leftSlidingViewCreated on the host, which must be a BaseActivity because of the cast. That call
 * tells the host the title view and list are ready for setMenuList. mCheckedList holds one flag
 * per entry and decides each row's colours whenever the row is bound.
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

import java.util.ArrayList;

/**
 *
 * Description:
 * 左滑菜单
 */

public class BaseSlidingLeftMenuFragment extends BaseFragment implements View.OnClickListener {

    private ListView mCostTableProjectListLv;
    private MenuClickListener mMenuClickListener;
    private QuickAdapter<String> quickAdapter;
    private ArrayList<String> arrayList;
    /**
     * One flag per menu entry, indexed like adapter positions; setMenuList and the click handler
     * keep at most one flag true.
     */
    private ArrayList<Boolean> mCheckedList;
    private String mParentId;
    private String mPlanId;
    private String mTableViewType;
    private String	mViewType;
    private TextView mLeftSlidingTitle;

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

        // Inflated without a parent, so the layout is not attached to the container here.
        View view = inflater.inflate(R.layout.sliding_cost_table, null);
        // Views are found before onViewCreated runs initView, which needs the list view.
        findViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView(){

        // An empty adapter is installed first so the host callback below finds the list ready.
        setQuickAdapter();

        ((BaseActivity)mBaseContext).leftSlidingViewCreated(); // 左滑菜单创建完成后执行的方法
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

    private void setQuickAdapter(){

        // Each call builds a new adapter, which drops any entries held by the previous one.
        quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.cost_name_tv, item);

                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told about the click before the selection flags change,
                        // and it must already be set.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item); // 左滑菜单列表点击事件

                        // Clears every flag, marks the clicked one, then notifyDataSetChanged
                        // rebinds all rows so each recolours from its flag.
                        for(int i= 0; i < mCheckedList.size(); i++){
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        notifyDataSetChanged();
                    }
                });

                // Colours are set on every bind because ListView reuses row views, and an empty or
                // null flag list shows every row unselected.
                if(mCheckedList != null && mCheckedList.size() != 0){
                    if(mCheckedList.get(helper.getPosition())){
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                    }else{
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                    }
                }else {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                }
            }
        };

        mCostTableProjectListLv.setAdapter(quickAdapter);
    }

    public void findViews(View view){

        mCostTableProjectListLv = (ListView) view.findViewById(R.id.cost_table_project_list_lv);
        TextView costTableTitle =(TextView) view.findViewById(R.id.cost_table_title);
        mLeftSlidingTitle = (TextView) view.findViewById(R.id.table_title);
    }

    // 设置左滑菜单标题和左滑菜单数据
    public void setMenuList(String menuTitle, ArrayList<String> menuList){

        // Requires the view to exist, since the title view is set here, and requires the listener
        // to be set, since the first entry is announced to it.
        mLeftSlidingTitle.setText(menuTitle);
        mCheckedList = new ArrayList<>();
        for(int i=0; i< menuList.size(); i++){
            mCheckedList.add(i, false);
        }
        if(menuList != null && menuList.size() > 0){
            // Selects the first entry by default. The listener receives position 0 with an empty
            // string, not the entry's text.
            mMenuClickListener.menuClickListener(0, "");// 进入页面时赋值默认值
            mCheckedList.set(0, true);
        }
        // A fresh adapter replaces any earlier list before the new entries are added.
        setQuickAdapter();
        quickAdapter.addAll(menuList);
        quickAdapter.notifyDataSetChanged();
    }

    public interface MenuClickListener{
        void menuClickListener(int position, String paramString); // position 位置； paramString 当前项
    }

    public void syncData(View view){}

    /**
     * Must be called before setMenuList or any row click, because both call the listener directly.
     */
    public void setOnMenuClickListener(MenuClickListener mClickListener){
        mMenuClickListener = mClickListener;
    }

}
