/*
 * Feeds an ExpandableListView in which each group is an approval batch and each child is one
 * approver in that batch, taken from StoreInBaseInfoBean. setData supplies both the list and the
 * Context used to inflate rows, so it must be called before the list is drawn. It calls
 * notifyDataSetChanged. Row views are reused through convertView, and a holder is kept in the
 * view's tag.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.StoreInBaseInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ApprovalPersonRecordAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty so the counts are zero before setData. setData may store null, which only
     * getGroupCount checks.
     */
    private List<StoreInBaseInfoBean.ApprovalAdvicesMapListBean> mApprovalAdvicesMapList = new ArrayList<>();
    private Context mContext;

    public void setData(List<StoreInBaseInfoBean.ApprovalAdvicesMapListBean> data, Context context) {
        mApprovalAdvicesMapList = data;
        mContext = context;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups.
        return mApprovalAdvicesMapList == null ? 0 : mApprovalAdvicesMapList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry counts as having no children. Otherwise the count is the size of its
        // related list.
        return mApprovalAdvicesMapList.get(groupPosition) == null ? 0 : mApprovalAdvicesMapList.get(groupPosition).getRelatedList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mApprovalAdvicesMapList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mApprovalAdvicesMapList.get(groupPosition).getRelatedList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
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
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_person_record_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        StoreInBaseInfoBean.ApprovalAdvicesMapListBean bean = mApprovalAdvicesMapList.get(groupPosition);
        // For example, batch number "2" shows "2审".
        viewHolder.nameTv.setText(String.format("%s审", bean.getBatchNumber()));
        // The arrow follows the expanded state the list passes in, so it needs no stored state.
        if (isExpanded) {
            viewHolder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
        } else {
            viewHolder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_person_record_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        StoreInBaseInfoBean.ApprovalAdvicesMapListBean.RelatedListBean bean = mApprovalAdvicesMapList.get(groupPosition).getRelatedList().get(childPosition);
        String stateStr = "";
        // Status "4" shows green "通过" and "5" shows red "驳回". Any other status sets empty text and
        // leaves the colour from the view's earlier use.
        if ("4".equals(bean.getParStatus())) {
            viewHolder.stateTv.setTextColor(mContext.getResources().getColor(R.color.theme_green));
            stateStr = "通过";
        } else if ("5".equals(bean.getParStatus())) {
            viewHolder.stateTv.setTextColor(mContext.getResources().getColor(R.color.task_default_red));
            stateStr = "驳回";
        }
        viewHolder.nameTv.setText(bean.getUserName());
        viewHolder.stateTv.setText(stateStr);
        viewHolder.companyNameTv.setText(bean.getCompanyName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children do not respond to selection.
        return false;
    }


    /**
     * Holders cache the findViewById lookups so that reused views skip them.
     */
    class GroupViewHolder {
        TextView nameTv;
        ImageView expendedIv;

        private GroupViewHolder(View view) {
            nameTv = view.findViewById(R.id.batch_number_tv);
            expendedIv = view.findViewById(R.id.expanded_iv);
        }
    }

    class ChildViewHolder {
        TextView nameTv, stateTv, companyNameTv;

        private ChildViewHolder(View view) {
            nameTv = view.findViewById(R.id.user_name_tv);
            stateTv = view.findViewById(R.id.approval_state_tv);
            companyNameTv = view.findViewById(R.id.company_name_tv);
        }
    }
}
