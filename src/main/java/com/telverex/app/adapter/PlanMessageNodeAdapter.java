package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.activity.PlanTypeDetailsActivity;
import com.telverex.model.AppRecordChangeList;
import com.telverex.model.InfoStatusList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Expandable record of a plan, all drawn from one AppRecordChangeList. Group 0 lists node status
 * changes, group 1 related persons, and group 2 and above the cc list.
 */
public class PlanMessageNodeAdapter extends BaseExpandableListAdapter {
    public Context mContext;

    private String[] groupName = new String[]{
            PlanTypeDetailsActivity.NODE_NAME,
            "相关人员",
            "抄        送"
    };

    /**
     * These are the default code set. setStatus swaps in the alternate sets checked in
     * getChildView (68/73/63, 69/71/65, 72/70/67); any other value falls back to the default
     * readings.
     */
    private String mCreateStatus = "11";
    private String mPersonStatus = "21";
    private String mCopyPersonStatus = "31";

    /**
     * A null array yields zero groups in getGroupCount.
     */
    public void setGroupName(String[] group) {
        groupName = group;
    }

    public void setStatus(String createStatus,String personStatus,String copyStatus){
        mCreateStatus = createStatus;
        mPersonStatus = personStatus;
        mCopyPersonStatus = copyStatus;
    }


    private AppRecordChangeList mAppRecordChangeList;

    /**
     * appRecordChangeList is read directly in every count and view call, so it must not be null.
     */
    public PlanMessageNodeAdapter(Context context, AppRecordChangeList appRecordChangeList){
        this.mContext = context;
        this.mAppRecordChangeList = appRecordChangeList;
    }

    @Override
    public int getGroupCount() {
        if (groupName==null) {
            return 0;
        } else {
            return groupName.length;
        }
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 maps to the mold statuses, group 1 to related persons, and every higher position
        // to the cc list. A null list counts as zero children.
        if (groupPosition == 0) {
            if (mAppRecordChangeList.getMoldStatusList() != null) {
                return mAppRecordChangeList.getMoldStatusList().size();
            } else {
                return 0;
            }
        } else if (groupPosition == 1) {
            if (mAppRecordChangeList.getRelatedStatus() != null) {
                return mAppRecordChangeList.getRelatedStatus().size();
            } else {
                return 0;
            }
        } else {
            if (mAppRecordChangeList.getCcStatus() != null) {
                return mAppRecordChangeList.getCcStatus().size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupName[groupPosition];
    }

    /**
     * Returns the group's whole list, not the entry at childPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mAppRecordChangeList.getMoldStatusList();
        } else if (groupPosition == 1) {
            return mAppRecordChangeList.getRelatedStatus();
        } else {
            return mAppRecordChangeList.getCcStatus();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are unique only within their group. ExpandableListView combines them with the
     * group id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The view type is the group position, so a recycled child view is only handed back to the
     * same group. That keeps the tag casts below matching, even though groups 1 and 2 inflate the
     * same layout with different holder classes.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition;
    }

    /**
     * This must exceed every child type. With three or more group names, every group position is
     * below this count.
     */
    @Override
    public int getChildTypeCount() {
        return groupName == null ? 1 : groupName.length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow points down while collapsed and up while expanded. It is set on every bind
        // since group views are recycled.
        if (!isExpanded) {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
        }
        holder.nameTv.setText(groupName[groupPosition]);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (groupPosition==0){
            ChildViewHolder1 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status, parent, false);
                holder = new ChildViewHolder1(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder1) convertView.getTag();
            }

            InfoStatusList infoStatusList = mAppRecordChangeList.getMoldStatusList().get(childPosition);

            String timeText = timeType(infoStatusList.getCreateDate());

            // In the alternate set, rows with status 68 or 63 read as created by the operator and
            // all others as ended by the operator. In the default set, only status 11 reads as
            // published by the operator; any other row shows the ended text without a name.
            if ("68".equals(mCreateStatus) || "73".equals(mCreateStatus) || "63".equals(mCreateStatus)){
                holder.statusTv.setText("68".equals(infoStatusList.getStatus()) || "63".equals(infoStatusList.getStatus()) ? infoStatusList.getOperatorName() + "创建":infoStatusList.getOperatorName()+"结束");
            }else {
                holder.statusTv.setText("11".equals(infoStatusList.getStatus())?infoStatusList.getOperatorName()+"发布":"结束");
            }

            // Grey connectors are drawn above the first row and below the last, capping the
            // timeline at both ends. Both branches are set on every bind because child views are
            // recycled.
            if (childPosition == 0){
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }

            if (childPosition == mAppRecordChangeList.getMoldStatusList().size()-1){
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }

            holder.timeTv.setText(timeText);
        }else if (groupPosition == 1){
            ChildViewHolder2 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_related, parent, false);
                holder = new ChildViewHolder2(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder2) convertView.getTag();
            }

            InfoStatusList infoStatusList = mAppRecordChangeList.getRelatedStatus().get(childPosition);
            String statusText = "";
            // In the alternate set, status 69 or 65 means invited. In the default set, only 21
            // means invited. Anything else reads as cancelled.
            if ("69".equals(mPersonStatus) || "71".equals(mPersonStatus) || "65".equals(mPersonStatus)){
                statusText = "69".equals(infoStatusList.getStatus()) || "65".equals(infoStatusList.getStatus())?"邀请" : "取消";
            }else {
                statusText = "21".equals(infoStatusList.getStatus()) ? "邀请" : "取消";
            }

            // The company/user header is shown only when the user differs from the previous row
            if (childPosition == 0){
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", infoStatusList.getCompanyName(), infoStatusList.getUserName()));
                holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
            }else {
                InfoStatusList infoStatusList2 = mAppRecordChangeList.getRelatedStatus().get(childPosition-1);
                // Only the previous row is compared, so entries for one user share a single header
                // only when they are adjacent. For rows after the first, getUserId must not be
                // null.
                if (!infoStatusList.getUserId().equals(infoStatusList2.getUserId())){
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", infoStatusList.getCompanyName(), infoStatusList.getUserName()));
                    holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                    holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
                }else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                    holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
                }
            }

            // downLine closes the group's last block. isLastChild is true at the same row as
            // size() - 1 below.
            if (isLastChild){
                holder.downLine.setVisibility(View.VISIBLE);
            }else {
                holder.downLine.setVisibility(View.GONE);
            }

            if (childPosition == 0){
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }

            if (childPosition == mAppRecordChangeList.getRelatedStatus().size()-1){
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }

        }else {
            ChildViewHolder3 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_related, parent, false);
                holder = new ChildViewHolder3(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder3) convertView.getTag();
            }

            InfoStatusList infoStatusList = mAppRecordChangeList.getCcStatus().get(childPosition);
            String statusText = "";


            // This follows the same rule as the related group. With the alternate set, status 72
            // or 67 means invited; by default only 31 does.
            if ("72".equals(mCopyPersonStatus) || "70".equals(mCopyPersonStatus) || "67".equals(mCopyPersonStatus)){
                statusText = "72".equals(infoStatusList.getStatus()) || "67".equals(infoStatusList.getStatus())?"邀请" : "取消";
            }else {
                statusText = "31".equals(infoStatusList.getStatus()) ? "邀请" : "取消";
            }
            // Header grouping works as in the related-persons group: the company line and top line
            // appear only when the user changes from the previous row.
            if (childPosition == 0){
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", infoStatusList.getCompanyName(), infoStatusList.getUserName()));
                holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
            }else {
                InfoStatusList infoStatusList2 = mAppRecordChangeList.getCcStatus().get(childPosition-1);
                if (!infoStatusList.getUserId().equals(infoStatusList2.getUserId())){
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", infoStatusList.getCompanyName(), infoStatusList.getUserName()));
                    holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                    holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
                }else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText("※"+infoStatusList.getOperatorName()+statusText);
                    holder.timeTv.setText(timeType(infoStatusList.getCreateDate()));
                }
            }

            if (isLastChild){
                holder.downLine.setVisibility(View.VISIBLE);
            }else {
                holder.downLine.setVisibility(View.GONE);
            }

            if (childPosition == 0){
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }

            if (childPosition == mAppRecordChangeList.getCcStatus().size()-1){
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            }else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder{
        TextView nameTv;
        ImageView expendedIv;
        private GroupViewHolder(View view){
            nameTv = view.findViewById(R.id.name_et);
            expendedIv = view.findViewById(R.id.expanded_iv);
        }
    }

    class ChildViewHolder1{
        TextView statusTv;
        TextView timeTv;
        View upGreyVIew;
        View downGreyVIew;
        private ChildViewHolder1(View view){
            statusTv = view.findViewById(R.id.status_tv);
            timeTv = view.findViewById(R.id.time_tv);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }

    class ChildViewHolder2{
        TextView statusTv;
        TextView timeTv;
        TextView companyNameTv;
        View topLine;
        View downLine;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolder2(View view){
            statusTv = view.findViewById(R.id.status_tv);
            timeTv = view.findViewById(R.id.time_tv);
            companyNameTv = view.findViewById(R.id.company_name_tv);
            topLine = view.findViewById(R.id.top_line);
            downLine = view.findViewById(R.id.down_line);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }

    class ChildViewHolder3{
        TextView statusTv;
        TextView timeTv;
        TextView companyNameTv;
        View topLine;
        View downLine;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolder3(View view){
            statusTv = view.findViewById(R.id.status_tv);
            timeTv = view.findViewById(R.id.time_tv);
            companyNameTv = view.findViewById(R.id.company_name_tv);
            topLine = view.findViewById(R.id.top_line);
            downLine = view.findViewById(R.id.down_line);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }


    /**
     * Parsing and formatting with the same minute pattern normalises the text. parse ignores
     * trailing characters, so input ending in "12:30:45" comes back as "12:30". The format is
     * lenient, so out-of-range fields roll over instead of failing. Unparseable text returns null
     * after printing the stack trace.
     */
    private String timeType(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        String times = null;
        try {
            date = format.parse(time);
            times = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }
}
