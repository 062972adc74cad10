/*
 * Shows approval nodes as numbered groups whose children are the people assigned to each node, and
 * lets the user tick or untick the people who belong to the template. setData supplies the nodes
 * and refreshes the list. setSelectedPersonList supplies the people already chosen, which the tick
 * handler checks before allowing a tick. Tick state is written onto the RelatedInfo objects
 * themselves through the select flag and delFlag, so it survives view recycling, and each change
 * is passed to the listener with the node's id.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;

import java.util.ArrayList;
import java.util.List;

public class SelectApprovalNodePersonAdapter extends BaseExpandableListAdapter {

    private final Context mContext;

    /**
     * Stays null until setData is called; the count methods report zero in the meantime.
     */
    private List<RelatedNodeListBean> mWorkTemplateNodeList;

    /**
     * Must be set before a template person is ticked, since the click handler iterates it
     * directly.
     */
    private ArrayList<RelatedInfo> mApprovalSourceList;

    public SelectApprovalNodePersonAdapter(Context context) {
        mContext = context;
    }

    /**
     * Called on every tick and untick; it must be set before any template checkbox is tapped.
     */
    public OnCheckBoxClickListener mOnCheckBoxClickListener;

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        mOnCheckBoxClickListener = listener;
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClickListener(boolean isCheck, RelatedInfo relatedInfo, String nodeId);
    }

    public void setSelectedPersonList(ArrayList<RelatedInfo> approvalSourceList) {
        mApprovalSourceList = approvalSourceList;
    }

    @Override
    public int getGroupCount() {
        return mWorkTemplateNodeList == null ? 0 : mWorkTemplateNodeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mWorkTemplateNodeList == null || mWorkTemplateNodeList.get(groupPosition).getRelatedInfoVoList() == null) {
            return 0;
        }
        return mWorkTemplateNodeList.get(groupPosition).getRelatedInfoVoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the node's person list rather than the node object.
        return mWorkTemplateNodeList.get(groupPosition).getRelatedInfoVoList();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mWorkTemplateNodeList.get(groupPosition).getRelatedInfoVoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list view cannot match
        // rows by id across data changes.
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
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_approval_node_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Node numbers are one-based, so group 0 shows "1".
        groupViewHolder.numberTv.setText((groupPosition + 1) + "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TypeChildViewHolder typeChildViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_approval_node_child, parent, false);
            typeChildViewHolder = new TypeChildViewHolder(convertView);
            convertView.setTag(typeChildViewHolder);
        } else {
            typeChildViewHolder = (TypeChildViewHolder) convertView.getTag();
        }
        // The person is looked up again on each bind. The click handler captures this same
        // instance, so ticks write straight into the node list.
        RelatedInfo relatedInfo = mWorkTemplateNodeList.get(groupPosition).getRelatedInfoVoList().get(childPosition);
        // Only template users ("1") get a toggling checkbox. A non-template person whose delFlag
        // is not "1" gets SELECT_SHOW_ALL with no click handler.
        if ("1".equals(relatedInfo.getIsTemplateUser())) {
            typeChildViewHolder.statusCheckBox.setVisibility(View.VISIBLE);
            if (relatedInfo.isSelect()) {
                typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
            } else {
                typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            }
            // The handler reads the checkbox's status at tap time rather than the value it was
            // bound with, so repeated taps alternate between tick and untick.
            typeChildViewHolder.statusCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SELECT_ALL means selected, so any other status is treated as a select tap.
                    if (typeChildViewHolder.statusCheckBox.getSelectStatus() != StatusCheckBox.SELECT_ALL) {
                        // skip persons already chosen outside the template
                        boolean isSelected = false;
                        // A match needs the same user id, an entry that is not a template user,
                        // and a delFlag other than "1". For example, an entry with isTemplateUser
                        // "0" and delFlag "0" blocks the tick, while one with delFlag "1" does
                        // not.
                        for (RelatedInfo info : mApprovalSourceList) {
                            if (info.getUserId().equals(relatedInfo.getUserId()) && !"1".equals(info.getIsTemplateUser()) && !"1".equals(info.getDelFlag())) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (isSelected) {
                            return;
                        }
                        typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        relatedInfo.setSelect(true);
                        // delFlag follows the tick: it is set to "0" when ticked here and to "1"
                        // in the untick branch.
                        relatedInfo.setDelFlag("0");
                        mOnCheckBoxClickListener.onCheckBoxClickListener(true, relatedInfo, mWorkTemplateNodeList.get(groupPosition).getId());
                    } else {
                        typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        relatedInfo.setSelect(false);
                        relatedInfo.setDelFlag("1");
                        mOnCheckBoxClickListener.onCheckBoxClickListener(false, relatedInfo, mWorkTemplateNodeList.get(groupPosition).getId());
                    }
                }
            });
        } else if (!"1".equals(relatedInfo.getDelFlag())) {
            typeChildViewHolder.statusCheckBox.setVisibility(View.VISIBLE);
            typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_SHOW_ALL);
            // Clearing the listener matters because convertView is recycled; a view last bound to
            // a template person would otherwise keep that row's handler.
            typeChildViewHolder.statusCheckBox.setOnClickListener(null);
        } else {
            typeChildViewHolder.statusCheckBox.setVisibility(View.VISIBLE);
            typeChildViewHolder.statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            typeChildViewHolder.statusCheckBox.setOnClickListener(null);
        }
        // Children are numbered from 1 within their node, so the second person shows as "2."
        // followed by the name.
        typeChildViewHolder.userName.setText(childPosition + 1 + "." + relatedInfo.getUserName());
        typeChildViewHolder.jobName.setText(relatedInfo.getJob());
        typeChildViewHolder.companyName.setText((relatedInfo.getCompanyName()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the only interaction is through the checkbox.
        return false;
    }

    public void setData(List<RelatedNodeListBean> workTemplateNodeList) {
        this.mWorkTemplateNodeList = workTemplateNodeList;
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView numberTv;

        private GroupViewHolder(View itemView) {
            numberTv = (TextView) itemView.findViewById(R.id.number_tv);
        }
    }

    class TypeChildViewHolder {
        TextView userName;
        TextView jobName;
        TextView companyName;
        StatusCheckBox statusCheckBox;

        private TypeChildViewHolder(View itemView) {
            userName = (TextView) itemView.findViewById(R.id.user_name_tv);
            jobName = (TextView) itemView.findViewById(R.id.job_name_tv);
            companyName = (TextView) itemView.findViewById(R.id.company_name_tv);
            statusCheckBox = (StatusCheckBox) itemView.findViewById(R.id.person_cb);
        }
    }
}
