/*
 * Feeds an expandable list with five fixed groups about one task node: work status entries, a
 * per-person list, CC entries, and two label lists, all read from the single TaskNodeRecordModel
 * the adapter holds. The constructor picks the group titles from a type code, and the number of
 * titles sets both the group count and the number of child view types. Each group index has its
 * own child layout and view holder, and getChildType returns the group index so a recycled row is
 * reused only within its own group. UpDate swaps in a new record and redraws; timeType and
 * getStatus turn raw dates and status codes into display text.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.telverex.R;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.model.InfoStatusList;
import com.telverex.model.TaskNodeRecordModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskNodeRecordAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    private TaskNodeRecordModel mTaskNodeRecord;

    /**
     * Group header titles indexed by group position; the array length sets getGroupCount and
     * getChildTypeCount.
     */
    private String[] groupNames;


    public TaskNodeRecordAdapter(Context context, TaskNodeRecordModel taskNodeRecord, String type) {
        super();
        mContext = context;
        mTaskNodeRecord = taskNodeRecord;
        ManageCompanyUtils.getSingleton().getManageFlag();
        // Codes "1", "2" and "3" differ only in the second title; any other code leaves groupNames
        // null.
        switch (type) {
            case "1":
                groupNames = new String[]{"工作状态", "执        行", "抄        送", "一类标签", "二类标签"};
                break;
            case "2":
                groupNames = new String[]{"工作状态", "参        与", "抄        送", "一类标签", "二类标签"};
                break;
            case "3":
                groupNames = new String[]{"工作状态", "审        批", "抄        送", "一类标签", "二类标签"};
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the displayed record and asks the list to redraw; the group titles chosen in the
     * constructor stay as they were.
     */
    public void UpDate(TaskNodeRecordModel taskNodeRecord) {
        mTaskNodeRecord = taskNodeRecord;
        notifyDataSetChanged();
    }

    /**
     * Returns a group's whole list rather than one entry, so childPosition is unused; index 3
     * returns the position list, and 4 or any higher index falls through to the genre list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mTaskNodeRecord.getInfoStatusList();
        } else if (groupPosition == 1) {
            return mTaskNodeRecord.getExeStatus();
        } else if (groupPosition == 2) {
            //抄送状态
            return mTaskNodeRecord.getCcStatus();
        } else if (groupPosition == 3) {
            //一类标签
            return mTaskNodeRecord.getPositionStatusList();
        } else {
            //二类标签
            return mTaskNodeRecord.getGenreStatusList();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * One view type per group: each group inflates its own layout with its own holder class, so
     * returning the group index keeps the list from handing one group's recycled row to another,
     * which would fail the holder cast in getChildView.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition;
    }

    /**
     * Equals five for each of the three known type codes, matching the group indexes 0 to 4 that
     * getChildType returns.
     */
    @Override
    public int getChildTypeCount() {
        return groupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Each count is the size of the list behind the group, with a null list counted as zero; group
     * 3 counts the genre list and group 4 the position list, the same pairing getChildView draws.
     * An index outside 0 to 4 gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (groupPosition == 0) {
            if (mTaskNodeRecord.getInfoStatusList() != null) {
                count = mTaskNodeRecord.getInfoStatusList().size();
            }

        } else if (groupPosition == 1) {
            if (mTaskNodeRecord.getExeStatus() != null) {
                count = mTaskNodeRecord.getExeStatus().size();
            }
        } else if (groupPosition == 2) {
            if (mTaskNodeRecord.getCcStatus() != null) {
                count = mTaskNodeRecord.getCcStatus().size();
            }

        } else if (groupPosition == 3) {
            if (mTaskNodeRecord.getGenreStatusList() != null) {
                count = mTaskNodeRecord.getGenreStatusList().size();
            }
        } else if (groupPosition == 4) {
            if (mTaskNodeRecord.getPositionStatusList() != null) {

                count = mTaskNodeRecord.getPositionStatusList().size();
            }
        }

        return count;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group and child ids are plain positions, so they stay stable only while the lists keep their
     * order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    /**
     * Reuses the tagged holder on a recycled header, then shows a down arrow when collapsed and an
     * up arrow when expanded.
     */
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
        if (!isExpanded) {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
        }
        holder.nameTv.setText(groupNames[groupPosition]);
        return convertView;
    }

    /**
     * Each group branch inflates its layout on first use and stores the holder in the view tag;
     * the cast on reuse is sound because getChildType keeps recycled views within one group.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 获取列表项
        if (groupPosition == 0) {
            // 工作状态
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The grey view above shows only on the first row, and the grey view below only on the
            // row at list size minus one, so a one-entry list shows both.
            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }
            if (childPosition == mTaskNodeRecord.getInfoStatusList().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }

            // Maps status codes "1" to "5" onto 0 to 4; any other code leaves -1, and the next
            // switch then sets no status text.
            int type = -1;
            switch (mTaskNodeRecord.getInfoStatusList().get(childPosition).getStatus()) {
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
                case "4":
                    //发起申请
                    type = 3;
                    break;
                case "5":
                    //开始审批
                    type = 4;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    // Codes 0 and 2 put the operator's name before the action word; the other
                    // codes show fixed text.
                    holder.statusTv.setText(mTaskNodeRecord.getInfoStatusList().get(childPosition).getOperatorName() + "发布");
                    break;
                case 1:
                    holder.statusTv.setText("完成");
                    break;
                case 2:
                    holder.statusTv.setText(mTaskNodeRecord.getInfoStatusList().get(childPosition).getOperatorName() + "结束");
                    break;
                case 3:
                    holder.statusTv.setText("发起申请");
                    break;
                case 4:
                    holder.statusTv.setText("开始审批");
                    break;
                default:
                    break;
            }
            String time = timeType(mTaskNodeRecord.getInfoStatusList().get(childPosition).getCreateDate());
            holder.timeTv.setText(time);
        } else if (groupPosition == 1) {
            //执行
            InfoStatusList model = mTaskNodeRecord.getExeStatus().get(childPosition);
            // The action text and formatted time are computed up front because every branch below
            // shows them.
            String status = getStatus(model);
            String time = timeType(model.getCreateDate());
            ChildViewHolderPerson holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_task, parent, false);
                holder = new ChildViewHolderPerson(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolderPerson) convertView.getTag();
            }

            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }
            if (childPosition == mTaskNodeRecord.getExeStatus().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }

            // Entries from one user form a block: the company-user header and top separator appear
            // only when the user id differs from the previous entry's. Example: user ids A, A, B
            // show the header on rows 0 and 2 and hide it on row 1; row 0 always shows it, without
            // a top line.
            if (childPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", model.getCompanyName(), model.getUserName()));
                holder.statusTv.setText(status);
                holder.timeTv.setText(time);
            } else {
                // Compares with the previous entry through equals on this entry's id, so each
                // entry needs a non-null user id.
                if (!model.getUserId().equals(mTaskNodeRecord.getExeStatus().get(childPosition - 1).getUserId())) {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", model.getCompanyName(), model.getUserName()));
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(time);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(time);
                }
            }
            // The bottom separator shows only on the group's last child as reported by the list.
            if (isLastChild) {
                holder.downLine.setVisibility(View.VISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }
            // Status "13", shown by getStatus as setting a time, also reveals the deadline row
            // with the entry's info end time, formatted like the other times.
            if ("13".equals(model.getStatus())) {
                //任务截止时间
                holder.endGroup.setVisibility(View.VISIBLE);
                holder.endStatusTv.setText("  任务截止时间");
                holder.endTimeTv.setText(timeType(model.getInfoEndTime()));
            } else {
                holder.endGroup.setVisibility(View.GONE);
            }

        } else if (groupPosition == 2) {
            //抄送状态
            ChildViewHolderCc holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_related, parent, false);
                holder = new ChildViewHolderCc(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolderCc) convertView.getTag();
            }
            InfoStatusList model = mTaskNodeRecord.getCcStatus().get(childPosition);

            String status = getStatus(model);
            String time = timeType(model.getCreateDate());

            // Same per-user grouping as the person group: the header shows on row 0 and wherever
            // the user id changes from the previous CC entry.
            if (childPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", model.getCompanyName(), model.getUserName()));
                holder.statusTv.setText(status);
                holder.timeTv.setText(time);
            } else {
                if (!model.getUserId().equals(mTaskNodeRecord.getCcStatus().get(childPosition - 1).getUserId())) {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", model.getCompanyName(), model.getUserName()));
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(time);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(time);
                }
            }
            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }
            if (childPosition == mTaskNodeRecord.getCcStatus().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }
            if (isLastChild) {
                holder.downLine.setVisibility(View.VISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }
        } else if (groupPosition == 4) {
            // Group 4 draws the position list with the label layout; the group 3 branch below
            // draws the genre list with the same layout.
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status2, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }
            if (childPosition == mTaskNodeRecord.getPositionStatusList().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }


            // Label names are joined by full-width commas; turning each comma into a newline puts
            // one label per line, so "x，y" shows as two lines.
            String labels = mTaskNodeRecord.getPositionStatusList().get(childPosition).getLabelNames().replace("，", "\n");
            holder.statusTv.setText(labels);
            holder.timeTv.setText(timeType(mTaskNodeRecord.getPositionStatusList().get(childPosition).getCreateDate()));
        } else if (groupPosition == 3) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status2, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }
            if (childPosition == mTaskNodeRecord.getGenreStatusList().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }
            // Same one-label-per-line formatting as group 4, applied to the genre list.
            String labels = mTaskNodeRecord.getGenreStatusList().get(childPosition).getLabelNames().replace("，", "\n");
            holder.statusTv.setText(labels);
            holder.timeTv.setText(timeType(mTaskNodeRecord.getGenreStatusList().get(childPosition).getCreateDate()));
        }
        // For a group index outside 0 to 4 no branch runs, and convertView is returned as passed
        // in.
        return convertView;

    }

    /**
     * Caches the header's title and arrow views so findViewById runs only when a header is first
     * inflated.
     */
    class GroupViewHolder {
        ImageView expendedIv;
        TextView nameTv;

        private GroupViewHolder(View rootView) {
            nameTv = (TextView) rootView.findViewById(R.id.name_et);
            expendedIv = (ImageView) rootView.findViewById(R.id.expanded_iv);
        }
    }


    /**
     * Shared by the status group and both label groups; the label groups inflate a different
     * layout, which must carry the same four ids.
     */
    class ChildViewHolder {
        TextView statusTv;
        TextView timeTv;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolder(View convertView) {
            statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            upGreyVIew = convertView.findViewById(R.id.up_grey_view);
            downGreyVIew = convertView.findViewById(R.id.down_grey_view);
        }
    }

    /**
     * Holder for the person group, adding the company-user header, the two separators and the
     * deadline group used for status "13".
     */
    class ChildViewHolderPerson {
        TextView statusTv;
        TextView endStatusTv;
        TextView timeTv;
        TextView endTimeTv;
        TextView companyNameTv;
        View topLine;
        View downLine;
        Group endGroup;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolderPerson(View convertView) {
            statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            endStatusTv = (TextView) convertView.findViewById(R.id.end_status_tv);
            timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
            companyNameTv = (TextView) convertView.findViewById(R.id.company_name_tv);
            topLine = convertView.findViewById(R.id.top_line);
            downLine = convertView.findViewById(R.id.down_line);
            endGroup = (Group) convertView.findViewById(R.id.end_group);
            upGreyVIew = convertView.findViewById(R.id.up_grey_view);
            downGreyVIew = convertView.findViewById(R.id.down_grey_view);

        }
    }
    /**
     * Holder for CC rows, the same as the person holder but without the deadline views.
     */
    class ChildViewHolderCc {
        TextView statusTv;
        TextView timeTv;
        TextView companyNameTv;
        View topLine;
        View downLine;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolderCc(View convertView) {
            statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            timeTv = (TextView) convertView.findViewById(R.id.time_tv);

            companyNameTv = (TextView) convertView.findViewById(R.id.company_name_tv);
            topLine = convertView.findViewById(R.id.top_line);
            downLine = convertView.findViewById(R.id.down_line);
            upGreyVIew = convertView.findViewById(R.id.up_grey_view);
            downGreyVIew = convertView.findViewById(R.id.down_grey_view);
        }
    }

    /**
     * Parses the source with "yyyy-MM-dd HH:mm" and formats it back with that pattern, keeping
     * only minute precision: parse reads from the start and ignores trailing text, so a value with
     * seconds appended comes back without them. If parsing fails, the stack trace is printed and
     * null is returned, leaving the time text empty.
     */
    private String timeType(String source) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        String timeDate = null;
        try {
            date = format.parse(source);
            timeDate = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDate;
    }


    /**
     * Builds the "※"-prefixed action line for person and CC entries: invite, cancel, set-time and
     * confirm-complete codes use the operator's name, while accept, agree, disagree, follow and
     * unfollow use the user's name. Codes 11 and 21 both read as invite, and 12 and 24 both as
     * cancel. Agree and disagree text comes from the approval_agree and approval_disagree
     * resources, and an unknown code gives an empty string.
     */
    private String getStatus(InfoStatusList model) {
        String status = "";
        switch (model.getStatus()) {
            case "11":
                status = "※" + model.getOperatorName() + "邀请";
                break;
            case "12":
                status = "※" + model.getOperatorName() + "取消";
                break;
            case "13":
                status = "※" + model.getOperatorName() + "设定时间";
                break;
            case "14":
                status = "※" + model.getUserName() + "接受";
                break;
            case "15":
                status = "※" + model.getOperatorName() + "确认完成";
                break;
            case "16":
                status = "※" + model.getUserName() + mContext.getString(R.string.approval_agree);
                break;
            case "17":
                status = "※" + model.getUserName() + mContext.getString(R.string.approval_disagree);
                break;
            case "21":
                status = "※" + model.getOperatorName() + "邀请";
                break;
            case "22":
                status = "※" + model.getUserName() + "关注";
                break;
            case "23":
                status = "※" + model.getUserName() + "取消关注";
                break;
            case "24":
                status = "※" + model.getOperatorName() + "取消";
                break;
            default:
                break;
        }
        return status;
    }
}
