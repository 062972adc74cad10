/*
 * Feeds an ExpandableListView with cost analysis entries. Each group is a project row with its
 * 1-based number and name, and its children are that project's cost plans, numbered with their
 * titles. setData replaces the list and addData appends a further page to it, and both keep
 * booleanArrayList at one false per bean before redrawing. The number of groups shown is capped by
 * the public count field, which the host must set, since at its default of 0 no group appears.
 * Group and child rows reuse recycled views through holder objects stored in each view's tag.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.AnalysisListBean;

import java.util.ArrayList;
import java.util.List;

public class CostPlanAnalysisListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    
    public CostPlanAnalysisListAdapter(Context mContext) {
        this.mContext = mContext;
    }
    
    
    /**
     * Upper bound on visible groups; beans past this index stay in the list but are not shown.
     */
    public int count;

    public List<AnalysisListBean.PageBean.ListBean> getmOneBeanArrayList() {
        return mOneBeanArrayList;
    }

    /**
     * 设置数据，重写数据
     */
    public void setData(List<AnalysisListBean.PageBean.ListBean> oneBeanArrayList) {
        // A previous list other than oneBeanArrayList is emptied in place before the reference
        // switches to oneBeanArrayList, so a caller still holding the old list sees it empty. After
        // this the adapter keeps the caller's list, and addData appends into it.
        if (this.mOneBeanArrayList != oneBeanArrayList) {
            this.mOneBeanArrayList.clear();
        }
        booleanArrayList.clear();
        this.mOneBeanArrayList = oneBeanArrayList;
        for (int i = 0; i < oneBeanArrayList.size(); i++) {
            booleanArrayList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 增加数据，将新数据添加到原来的数据中
     */
    public void addData(List<AnalysisListBean.PageBean.ListBean> oneBeanArrayList) {
        // Appends one by one into the list adopted in setData, so that list must accept additions.
        for (int i = 0; i < oneBeanArrayList.size(); i++) {
            mOneBeanArrayList.add(oneBeanArrayList.get(i));
            booleanArrayList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * One flag per bean, in the same order as mOneBeanArrayList.
     */
    ArrayList<Boolean> booleanArrayList = new ArrayList<>();

    List<AnalysisListBean.PageBean.ListBean> mOneBeanArrayList = new ArrayList<>();
    
    @Override
    public int getGroupCount() {
        // Example: 25 beans with count 20 gives 20 groups, and 8 beans with count 20 gives 8.
        return mOneBeanArrayList == null ? 0 : (mOneBeanArrayList.size() < count ? mOneBeanArrayList.size() : count);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mOneBeanArrayList != null) {
            // A group whose cost plan list is null reports no children, so it has nothing to
            // expand.
            List<AnalysisListBean.PageBean.ListBean.CostPlanListBean> costPlanListBeans = mOneBeanArrayList.get(groupPosition).getCostPlanList();
            return costPlanListBeans == null ? 0 : costPlanListBeans.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOneBeanArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for child positions that getChildrenCount reported, so the plan list is
        // non-null here.
        return mOneBeanArrayList.get(groupPosition).getCostPlanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A recycled view already carries its GroupHolder in its tag, so inflation and view
        // lookups run once per view, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_analysis_list_level_one, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (mOneBeanArrayList.get(groupPosition) != null) {
            // The number is turned into a String because TextView.setText with a bare int treats
            // it as a string resource id.
            groupHolder.cost_analysis_num_tv.setText((groupPosition + 1) + "");
            groupHolder.cost_analysis_name_tv.setText(mOneBeanArrayList.get(groupPosition).getProjectName());

            if (mOneBeanArrayList.get(groupPosition) != null) {
                if (mOneBeanArrayList.get(groupPosition).getCostPlanList() != null
                        && mOneBeanArrayList.get(groupPosition).getCostPlanList().size() != 0) {
                    groupHolder.expanded_iv.setVisibility(View.VISIBLE);
                    // The arrow and the second title row follow the expanded state only for
                    // projects that have plans.
                    groupHolder.expanded_iv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                    groupHolder.cost_analysis_second_title_ll.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                } else {
                    // INVISIBLE still takes up the arrow's space in the layout, unlike the GONE
                    // used for the title row.
                    groupHolder.expanded_iv.setVisibility(View.INVISIBLE);
                    groupHolder.cost_analysis_second_title_ll.setVisibility(View.GONE);
                }
            }


        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_analysis_list_level_two, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Child numbering restarts at 1 within each group.
        childHolder.cost_number_tv.setText((childPosition + 1) + "");
        childHolder.cost_name_tv.setText(mOneBeanArrayList.get(groupPosition).getCostPlanList().get(childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views so getGroupView avoids repeated findViewById calls on recycled
     * rows.
     */
    class GroupHolder {
        private LinearLayout cost_analysis_layout_ll;
        private TextView cost_analysis_name_tv;
        private TextView cost_analysis_num_tv;
        private ImageView expanded_iv;
        private LinearLayout cost_analysis_second_title_ll;


        private GroupHolder(View view) {
            cost_analysis_name_tv = (TextView) view.findViewById(R.id.cost_analysis_name_tv);
            cost_analysis_num_tv = (TextView) view.findViewById(R.id.cost_analysis_num_tv);
            expanded_iv = (ImageView) view.findViewById(R.id.expanded_iv);
            cost_analysis_second_title_ll = (LinearLayout) view.findViewById(R.id.cost_analysis_second_title_ll);
            cost_analysis_layout_ll = (LinearLayout) view.findViewById(R.id.cost_analysis_layout_ll);
        }
    }

    class ChildHolder {
        private TextView cost_name_tv, cost_number_tv, cost_time_tv;
        private ImageView cost_more_iv;

        private ChildHolder(View view) {
            cost_number_tv = (TextView) view.findViewById(R.id.cost_number_tv);
            cost_name_tv = (TextView) view.findViewById(R.id.cost_name_tv);
            cost_time_tv = (TextView) view.findViewById(R.id.cost_time_tv);
            cost_more_iv = (ImageView) view.findViewById(R.id.cost_more_iv);
        }
    }
}
