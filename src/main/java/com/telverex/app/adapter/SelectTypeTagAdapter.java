package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.AllLabel;
import com.telverex.model.AllLabelChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型标签：分组为一级标签，子项为二级标签；分组勾选框显示未选、部分选中、全选
 */
public class SelectTypeTagAdapter extends BaseExpandableListAdapter {

    /**
     * 勾选分组时让列表展开该组
     */
    public interface ExpandGroup {
        void expandGroup(int position);
    }

    private final Context mContext;
    private List<AllLabel> mAllLabels = new ArrayList<>();
    private ExpandGroup mExpandGroup;

    public SelectTypeTagAdapter(Context context) {
        mContext = context;
    }

    public void setAllLabels(List<AllLabel> allLabels) {
        mAllLabels = allLabels == null ? new ArrayList<AllLabel>() : allLabels;
    }

    public void setExpandGroupListener(ExpandGroup expandGroup) {
        mExpandGroup = expandGroup;
    }

    private List<AllLabelChild> children(int groupPosition) {
        List<AllLabelChild> list = mAllLabels.get(groupPosition).getLabelList();
        return list == null ? new ArrayList<AllLabelChild>() : list;
    }

    /**
     * SELECT_NORMAL 未选，SELECT_PART 部分选中，SELECT_ALL 全选；没有子标签的分组按自身是否勾选
     */
    static int getSelectStatus(AllLabel label) {
        if (!label.isChecked()) {
            return StatusCheckBox.SELECT_NORMAL;
        }
        List<AllLabelChild> list = label.getLabelList();
        if (list == null || list.isEmpty()) {
            return StatusCheckBox.SELECT_ALL;
        }
        int checked = 0;
        for (AllLabelChild child : list) {
            if (child.isChecked()) {
                checked++;
            }
        }
        return checked == list.size() ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART;
    }

    @Override
    public int getGroupCount() {
        return mAllLabels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAllLabels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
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
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_location_tag_group, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.name_et);
        TextView numberTv = convertView.findViewById(R.id.number_tv);
        ImageView expandedIv = convertView.findViewById(R.id.expanded_iv);
        StatusCheckBox groupCb = convertView.findViewById(R.id.group_cb);

        final AllLabel allLabel = mAllLabels.get(groupPosition);
        final List<AllLabelChild> childList = children(groupPosition);
        expandedIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        expandedIv.setVisibility(childList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        nameTv.setText(allLabel.getLabelName());
        numberTv.setText(allLabel.getcNum());
        groupCb.setSelectStatus(getSelectStatus(allLabel));
        groupCb.setOnClickListener(v -> {
            // 全选时点击为全不选，否则全选并展开
            boolean selectAll = getSelectStatus(allLabel) != StatusCheckBox.SELECT_ALL;
            for (AllLabelChild child : childList) {
                child.setChecked(selectAll);
            }
            allLabel.setChecked(selectAll);
            allLabel.setSelectNum(selectAll ? childList.size() : 0);
            if (selectAll && !childList.isEmpty() && mExpandGroup != null) {
                mExpandGroup.expandGroup(groupPosition);
            }
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_location_tag_child, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.name_et);
        CheckBox childCb = convertView.findViewById(R.id.child_cb);
        View lineView1 = convertView.findViewById(R.id.line_view1);
        View lineView2 = convertView.findViewById(R.id.line_view2);

        final AllLabel allLabel = mAllLabels.get(groupPosition);
        final AllLabelChild child = children(groupPosition).get(childPosition);
        nameTv.setText(child.getLabelName());
        lineView1.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        lineView2.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        childCb.setChecked(child.isChecked());
        childCb.setOnClickListener(v -> {
            child.setChecked(!child.isChecked());
            int selectNum = 0;
            for (AllLabelChild c : children(groupPosition)) {
                if (c.isChecked()) {
                    selectNum++;
                }
            }
            allLabel.setSelectNum(selectNum);
            allLabel.setChecked(selectNum > 0);
            notifyDataSetChanged();
        });
        return convertView;
    }
}
