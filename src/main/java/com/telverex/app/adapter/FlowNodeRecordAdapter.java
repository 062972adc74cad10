/*
 * Binds one flow node's history records to an Android expandable list with ten fixed groups: work
 * status, responsible, executors, copied-to, first- and second-class labels, start and end time,
 * start warning, deadline warning and overdue supervision. The group headers come from a name
 * array indexed by group position, and each group's children come from a separate list on the
 * shared FlowRecordListBean. getChildView picks the layout, holder and text by group position and
 * reuses recycled views through tags. Because each group is reported as its own child view type, a
 * recycled view always comes from the same group, which keeps the holder casts valid. UpDate swaps
 * in a new record and triggers a full rebind.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.telverex.R;
import com.telverex.model.FlowRecordListBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 节点的流程记录
 */
public class FlowNodeRecordAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to inflate layouts and to read the agree and disagree strings in the status
     * builders.
     */
    private Context mContext;
    /**
     * Shared by every count and bind method. It must be set before the list asks for child counts,
     * because getChildrenCount dereferences it for every group.
     */
    private FlowRecordListBean mTaskNodeRecord;
    /**
     * Selects which name array gives the group count and header text. "1" picks the project names
     * and any other value picks the company names. The constructor always overwrites this default.
     */
    private String mViewType = "1";
    /**
     * Indexed directly by group position. The order must match the case numbers in
     * getChildrenCount and getChildView: 0 is work status, 4 is first-class labels, 5 is
     * second-class labels and 9 is overdue supervision.
     */
    private String[] projectGroupNames;
    /**
     * Has the same ten entries as projectGroupNames, so switching mViewType changes neither the
     * group count nor the header text.
     */
    private String[] companyGroupNames;

    /**
     * Stores the record and view type without any copying, then builds both header arrays. The
     * padded labels use full-width-style spacing so that the two-character headers line up with
     * the four-character ones.
     */
    public FlowNodeRecordAdapter(Context context,FlowRecordListBean taskNodeRecord,String viewType) {
        mContext = context;
        mTaskNodeRecord = taskNodeRecord;
        mViewType = viewType;
        projectGroupNames = new String[]{"工作状态","负        责","执        行","抄        送","一类标签","二类标签","起止时间","开始预警","截止预警","逾期督办"};
        companyGroupNames = new String[]{"工作状态","负        责","执        行","抄        送","一类标签","二类标签","起止时间","开始预警","截止预警","逾期督办"};
    }

    /**
     * Replaces the whole record and notifies the list. The list then asks again for group and
     * child counts and rebinds every visible row against the new data.
     */
    public void UpDate(FlowRecordListBean taskNodeRecord) {
        mTaskNodeRecord = taskNodeRecord;
        notifyDataSetChanged();
    }

    /**
     * The count comes only from the length of the chosen name array, which is 10 for both types.
     * It does not depend on the record.
     */
    @Override
    public int getGroupCount() {
        return mViewType.equals("1") ? projectGroupNames.length : companyGroupNames.length;
    }

    /**
     * Each group position maps to one list on the record, and a null list counts as zero children,
     * so an empty group shows only its header. Positions outside 0 to 9 fall through the switch
     * and also return 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int groupCount = 0;

        switch (groupPosition) {
            case 0:
                if (mTaskNodeRecord.getInfoStatusList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getInfoStatusList().size();
                }
                break;
            case 1:
                if (mTaskNodeRecord.getChargeStatus() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getChargeStatus().size();
                }
                break;
            case 2:
                if (mTaskNodeRecord.getExeStatus()  == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getExeStatus().size();
                }
                break;
            case 3:
                if (mTaskNodeRecord.getCcStatus() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getCcStatus().size();
                }
                break;
            case 4:
                if (mTaskNodeRecord.getGenreStatusList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getGenreStatusList().size();
                }
                break;
            case 5:
                if (mTaskNodeRecord.getPositionStatusList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getPositionStatusList().size();
                }
                break;
            case 6:
                if (mTaskNodeRecord.getDurationList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getDurationList().size();
                }
                break;
            case 7:
                if (mTaskNodeRecord.getPreWarningList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getPreWarningList().size();
                }
                break;
            case 8:
                if (mTaskNodeRecord.getFinishWarningList() == null) {
                    groupCount = 0;
                } else {
                    groupCount = mTaskNodeRecord.getFinishWarningList().size();
                }
                break;
            case 9:
                if (mTaskNodeRecord.getAfterWarningList() == null) {
                    groupCount = 0;
                } else {
                    groupCount =  mTaskNodeRecord.getAfterWarningList().size();
                }
                break;
        }
        return groupCount;
    }


    /**
     * The group object is just its position, boxed as an Integer.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns the whole list behind the group rather than a single element, so childPosition is
     * not used. Any position above 8 falls to the last branch.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;
        if (groupPosition == 0) {
            child = mTaskNodeRecord.getInfoStatusList();
        } else if (groupPosition == 1) {
            child = mTaskNodeRecord.getChargeStatus();
        } else if (groupPosition == 2) {
            child = mTaskNodeRecord.getExeStatusList();
        } else if (groupPosition == 3) {
            child = mTaskNodeRecord.getCcStatus();
        } else if (groupPosition == 4) {
            child = mTaskNodeRecord.getPositionStatusList();
        } else if (groupPosition == 5) {
            child = mTaskNodeRecord.getGenreStatusList();
        } else if (groupPosition == 6) {
            child = mTaskNodeRecord.getDurationList();
        } else if (groupPosition == 7) {
            child = mTaskNodeRecord.getPreWarningList();
        } else if (groupPosition == 8) {
            child = mTaskNodeRecord.getFinishWarningList();
        } else {
            child = mTaskNodeRecord.getAfterWarningList();
        }
        return child;
    }

    /**
     * Ids are plain positions. With hasStableIds true, the list treats a group's id as fixed for
     * as long as its position stays the same.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Stable ids here rely on group and child positions being unique within the current record.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates the header layout once per recycled view and caches the view lookups in a
     * GroupViewHolder stored as the view's tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_group, parent,false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }

        // Points the arrow down while the group is collapsed and up while it is expanded.
        if (!isExpanded) {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
        }else {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
        }

        // Uses the same test as getGroupCount, so the header index is always within the chosen
        // array.
        holder.nameTv.setText("1".equals(mViewType) ? projectGroupNames[groupPosition] : companyGroupNames[groupPosition]);
        return convertView;
    }


    /**
     * Dispatches on group position to one of four layouts. The status layout is used by groups 0,
     * 4 and 5, the related layout by groups 1 and 3, the task layout by group 2, and the remind
     * layout by groups 6 to 9. Each branch inflates the layout only when convertView is null.
     * Otherwise it casts the existing tag, which works only because getChildType keeps each group
     * in its own recycle pool.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (groupPosition == 0) {    //工作状态
            ChildViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status,parent,false);
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolder)convertView.getTag();
            }

            // Turns the server status code into a local index. "1" becomes 0, "2" becomes 1, "3"
            // becomes 2 and "4" becomes 3. Any other code leaves -1, and then the second switch
            // does not set the status text at all.
            int status = -1;
            switch (mTaskNodeRecord.getInfoStatusList().get(childPosition).getStatus()) {
                case "1":
                    status = 0;
                    break;
                case "2":
                    status = 1;
                    break;
                case "3":
                    status = 2;
                    break;
                case "4":
                    status = 3;
                    break;
            }

            // Index 0 shows the operator's name followed by "published", 1 shows "finished", 2
            // shows the operator's name followed by "ended", and 3 shows "start".
            switch (status) {
                case 0:
                    holder.statusTv.setText(mTaskNodeRecord.getInfoStatusList().get(childPosition).getOperatorName() + "发布");
                    break;
                case 1:
                    holder.statusTv.setText("完成");
                    break;
                case 2:
                    holder.statusTv.setText(mTaskNodeRecord.getInfoStatusList().get(childPosition).getOperatorName() + "结束");
                    break;
                case 3:
                    holder.statusTv.setText("开始");
                    break;
            }
            // Reformats the creation time to minute precision. An empty time becomes an empty
            // string.
            String createDate = timeType(mTaskNodeRecord.getInfoStatusList().get(childPosition).getCreateDate());
            holder.timeTv.setText(createDate);
            //保证第一行和最后一行 的上下的竖线不显示
            if (childPosition == 0) {
                // The upper grey segment is visible only on row 0, and the lower one only on the
                // row whose index is the list size minus one. Each therefore appears once per
                // group.
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }

            if (childPosition == mTaskNodeRecord.getInfoStatusList().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }
            return view;
        } else if (groupPosition == 1) { //负责
            ChildViewHolderCc holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_related,parent,false);
                holder = new ChildViewHolderCc(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderCc)convertView.getTag();
            }

            // The responsible group has its own status codes. "51" shows the operator's name with
            // "invite" and "52" shows it with "cancel". Every other code shows a bare "invite"
            // without a name.
            FlowRecordListBean.ChargeStatusListBean chargeStatusListBean = mTaskNodeRecord.getChargeStatus().get(childPosition);

            // This group shows the creation time exactly as received, without passing it through
            // timeType.
            String create = chargeStatusListBean.getCreateDate();
            String status;
            switch (mTaskNodeRecord.getChargeStatus().get(childPosition).getStatus()) {
                case "51":
                    status = "※" + chargeStatusListBean.getOperatorName() + "邀请";
                    break;
                case "52":
                    status = "※" + chargeStatusListBean.getOperatorName() + "取消";
                    break;
                default:
                    status = "邀请";
                    break;
            }

            // Rows form runs by user id. A row shows the "company-user" header only when it starts
            // a new user, and the top line is drawn only between two different users. For example,
            // with user ids A, A, B: row 0 shows a header and no top line, row 1 hides both, and
            // row 2 shows both. This grouping works only if each user's records sit next to each
            // other in the list.
            if (childPosition == 0) {  //第一行 上连接线
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", chargeStatusListBean.getCompanyName(), chargeStatusListBean.getUserName()));
                holder.statusTv.setText(status);
                holder.timeTv.setText(create);
            } else {
                // Compares the current user id with the one in the previous row. The comparison
                // calls equals on the current row's id, so that id must be non-null.
                if (!chargeStatusListBean.getUserId().equals(mTaskNodeRecord.getChargeStatus().get(childPosition - 1).getUserId())) {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", chargeStatusListBean.getCompanyName(), chargeStatusListBean.getUserName()));
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(create);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(create);
                }

            }
            // isLastChild comes from the list widget. It closes the last user's run with a bottom
            // line.
            if (isLastChild) {
                holder.downLine.setVisibility(View.VISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }

            //保证第一行和最后一行 的上下的竖线不显示
            if (childPosition == 0) {
                holder.upGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.upGreyVIew.setVisibility(View.GONE);
            }

            // For a given group, this index test matches isLastChild, since the child count comes
            // from the same list.
            if (childPosition == mTaskNodeRecord.getChargeStatus().size() - 1) {
                holder.downGreyVIew.setVisibility(View.VISIBLE);
            } else {
                holder.downGreyVIew.setVisibility(View.GONE);
            }
            return view;
        } else if (groupPosition == 2) {   //执行
            ChildViewHolderPerson holder;
            // The bean is read before the view is inflated. The label comes from getStatus1, which
            // covers the executor codes 11 to 17 and 21 to 24.
            FlowRecordListBean.ExeStatusListBean exeStatusListBean = mTaskNodeRecord.getExeStatus().get(childPosition);
            String status = getStatus1(exeStatusListBean);
            String createDate = timeType(exeStatusListBean.getCreateDate());
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_task,parent,false);
                holder = new ChildViewHolderPerson(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderPerson)convertView.getTag();
            }

            // Uses the same run-by-user-id layout as the responsible group. A header and top line
            // appear only when the user id changes from the previous row.
            if (childPosition == 0) {//第一行 上连接线
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", exeStatusListBean.getCompanyName(), exeStatusListBean.getUserName()));
                holder.statusTv.setText(status);
                holder.timeTv.setText(createDate);
            } else {
                if (!exeStatusListBean.getUserId().equals(mTaskNodeRecord.getExeStatus().get(childPosition - 1).getUserId())) {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", exeStatusListBean.getCompanyName(), exeStatusListBean.getUserName()));
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(createDate);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(createDate);
                }

            }
            if (isLastChild) {
                holder.downLine.setVisibility(View.VISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }
            // Only code "13" (the time-setting record) shows the extra line with the task's
            // deadline, which is reformatted by timeType. Every other code hides that group of
            // views, so a recycled row does not keep a stale deadline.
            if ("13".equals(exeStatusListBean.getStatus())) {
                holder.endGroup.setVisibility(View.VISIBLE);
                holder.endStatusTv.setText("  任务截止时间");
                holder.endTimeTv.setText(timeType(exeStatusListBean.getInfoEndTime()));
            } else {
                holder.endGroup.setVisibility(View.GONE);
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
            return view;
        } else if (groupPosition == 3) { //抄送

            ChildViewHolderCc holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_related,parent,false);
                holder = new ChildViewHolderCc(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderCc)convertView.getTag();
            }
            // Copied-to rows reuse the related layout from the responsible group, but build their
            // label with getStatus2 and reformat the time with timeType.
            FlowRecordListBean.CcStatusListBean ccStatusListBean = mTaskNodeRecord.getCcStatus().get(childPosition);
            String status  = getStatus2(ccStatusListBean);
            String createDate = timeType(ccStatusListBean.getCreateDate());

            // Run-by-user grouping is the same as in groups 1 and 2, with the previous row looked
            // up in the copied-to list.
            if (childPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                holder.companyNameTv.setVisibility(View.VISIBLE);
                holder.companyNameTv.setText(String.format("%s-%s", ccStatusListBean.getCompanyName(), ccStatusListBean.getUserName()));
                holder.statusTv.setText(status);
                holder.timeTv.setText(createDate);
            } else {

                if (!ccStatusListBean.getUserId().equals(mTaskNodeRecord.getCcStatus().get(childPosition - 1).getUserId())) {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setVisibility(View.VISIBLE);
                    holder.companyNameTv.setText(String.format("%s-%s", ccStatusListBean.getCompanyName(), ccStatusListBean.getUserName()));
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(createDate);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                    holder.companyNameTv.setVisibility(View.GONE);
                    holder.statusTv.setText(status);
                    holder.timeTv.setText(createDate);
                }

            }
            if (isLastChild) {
                holder.downLine.setVisibility(View.VISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }
            //保证第一行和最后一行 的上下的竖线不显示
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
            return view;
        } else if (groupPosition == 5) { //二类标签

            ChildViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status,parent,false);
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolder)convertView.getTag();
            }
            FlowRecordListBean.PositionStatusListBean positionStatusListBean = mTaskNodeRecord.getPositionStatusList().get(childPosition);
            String labelNames = positionStatusListBean.getLabelNames();
            // Replaces each full-width comma with a newline, so each label gets its own line. For
            // example, "A，B，C" is shown on three lines. Ordinary ASCII commas are not changed.
            labelNames = labelNames.replace("，", "\n");
            holder.statusTv.setText(labelNames);
            String createDate = timeType(positionStatusListBean.getCreateDate());
            holder.timeTv.setText(createDate);

            //保证第一行和最后一行 的上下的竖线不显示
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
            return view;

        } else if (groupPosition == 4) {  //一类标签

            ChildViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status,parent,false);
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolder)convertView.getTag();
            }
            FlowRecordListBean.GenreStatusListBean genreStatusListBean = mTaskNodeRecord.getGenreStatusList().get(childPosition);
            String labelNames = genreStatusListBean.getLabelNames();
            // Splits the joined label names on the full-width comma, the same as in the
            // second-class label branch.
            labelNames = labelNames.replace("，", "\n");
            holder.statusTv.setText(labelNames);
            String createDate = timeType(genreStatusListBean.getCreateDate());
            holder.timeTv.setText(createDate);

            //保证第一行和最后一行 的上下的竖线不显示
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
            return view;

        } else if (groupPosition == 6) { //起止时间

            // Groups 6 to 9 all use the remind layout. Each row has an operator line, a fixed
            // caption, the creation time and a detail line.
            ChildViewHolderRemind holder;
            View view;
            FlowRecordListBean.DurationListBean durationListBean = mTaskNodeRecord.getDurationList().get(childPosition);
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status_remind,parent,false);
                holder = new ChildViewHolderRemind(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderRemind)convertView.getTag();
            }

            String status1 = "※" + durationListBean.getOperatorName() + "设定时间";
            String time1 = timeType(durationListBean.getCreateDate());
            String time2 = "";

            // A duration string is shown only when it is non-empty and contains "~". Otherwise the
            // detail line is empty.
            String beanDuration = durationListBean.getDuration();
            if (!TextUtils.isEmpty(beanDuration) && beanDuration.contains("~")) {
                // String.split drops trailing empty strings. So "S~E" gives two parts and is shown
                // as S'~ then a newline then E', while "S~" gives one part and is shown as S'~. A
                // leading "~E" gives an empty first part, which timeType turns into "", so the
                // result is "~" then a newline then E'.
                String[] split = beanDuration.split("~");
                if (split.length > 1) {
                    time2 = timeType(split[0]) +"~\n"+ timeType(split[1]);
                } else if (split.length == 1) {
                    time2 =  timeType(split[0]) +"~";
                }
            }

            holder.statusTv1.setText(status1);
            holder.statusTv2.setText("  节点工作起止时间为");
            holder.timeTv1.setText(time1);
            holder.timeTv2.setText(time2);
            return view;

        } else if (groupPosition == 7) {  //开始预警

            ChildViewHolderRemind holder;
            View view;
            FlowRecordListBean.PreWarningListBean preWarningListBean = mTaskNodeRecord.getPreWarningList().get(childPosition);

            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status_remind,parent,false);
                holder = new ChildViewHolderRemind(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderRemind)convertView.getTag();
            }

            String status1 = "※" + preWarningListBean.getOperatorName() + "设定时间";
            String time1 = timeType(preWarningListBean.getCreateDate());
            // Builds a sentence meaning "N units before the node's work starts, start warning,
            // warning frequency M times", with the unit name taken from getUnitName. For example,
            // duration 30 with unit "2" reads as 30 hours.
            String time2 = "节点工作开始前" + preWarningListBean.getPreWarningDuration() +getUnitName(preWarningListBean.getPreWarningUnit())+
                    "开始预警，预警频度" + preWarningListBean.getPreWarningRate() + "次";

            holder.statusTv1.setText(status1);
            holder.statusTv2.setText("  开始预警");
            holder.timeTv1.setText(time1);
            holder.timeTv2.setText(time2);
            return view;

        } else if (groupPosition == 8) {  //截止预警

            ChildViewHolderRemind holder;
            View view;
            FlowRecordListBean.FinishWarningListBean finishWarningListBean = mTaskNodeRecord.getFinishWarningList().get(childPosition);
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status_remind,parent,false);
                holder = new ChildViewHolderRemind(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderRemind)convertView.getTag();
            }

            String status1 = "※" + finishWarningListBean.getOperatorName() + "设定时间";
            String time1 = timeType(finishWarningListBean.getCreateDate());
            // Has the same shape as the start warning, but counts back from the node's work
            // deadline, using the finish-warning duration, unit and rate.
            String time2 = "节点工作截止前" + finishWarningListBean.getFinishWarningDuration()+getUnitName(finishWarningListBean.getFinishWarningUnit()) +
                    "开始预警，预警频度" + finishWarningListBean.getFinishWarningRate() + "次";

            holder.statusTv1.setText(status1);
            holder.statusTv2.setText("  截止预警");
            holder.timeTv1.setText(time1);
            holder.timeTv2.setText(time2);
            return view;

        } else if (groupPosition == 9) {  //逾期督办
            ChildViewHolderRemind holder;
            View view;
            FlowRecordListBean.AfterWarningListBean afterWarningListBean = mTaskNodeRecord.getAfterWarningList().get(childPosition);
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status_remind,parent,false);
                holder = new ChildViewHolderRemind(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolderRemind)convertView.getTag();
            }

            String status1 = "※" + afterWarningListBean.getOperatorName() + "设定时间";
            String time1 = timeType(afterWarningListBean.getCreateDate());
            // Counts forward after the node becomes overdue. The sentence means "supervise within
            // N units, supervision frequency M times".
            String time2 = "节点工作逾期后" + afterWarningListBean.getAfterWarningDuration() + getUnitName(afterWarningListBean.getAfterWarningUnit()) +
                    "内督办，督办频度" + afterWarningListBean.getAfterWarningRate() + "次";

            holder.statusTv1.setText(status1);
            holder.statusTv2.setText("  逾期督办");
            holder.timeTv1.setText(time1);
            holder.timeTv2.setText(time2);
            return view;

        }
        // Positions 0 to 9 are all handled above, so this line only returns whatever view was
        // passed in.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * There are ten child view types, one per group, and this count must stay at least as large as
     * the highest value getChildType returns.
     */
    @Override
    public int getChildTypeCount() {
        return mViewType.equals("1") ? projectGroupNames.length : companyGroupNames.length;
    }

    /**
     * Giving each group its own view type means the list never passes a view from one group into
     * another group's branch. This holds even for groups that share a layout, such as 1 and 3, or
     * 0, 4 and 5.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition;
    }

    /**
     * Caches the header's text and arrow views so that rebinding does not search the view tree
     * again.
     */
    class GroupViewHolder {

        TextView nameTv;
        ImageView expendedIv;

        private GroupViewHolder(View view) {
            nameTv = view.findViewById(R.id.name_et);
            expendedIv = view.findViewById(R.id.expanded_iv);
        }
    }

    /**
     * Holder for the status layout used by work status and both label groups. The grey views are
     * the top and bottom segments of the timeline.
     */
    class ChildViewHolder {

        TextView statusTv;
        TextView timeTv;
        View upGreyVIew;
        View downGreyVIew;

        private ChildViewHolder(View view) {
            statusTv = view.findViewById(R.id.status_tv);
            timeTv = view.findViewById(R.id.time_tv);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }

    /**
     * Holder for the related layout shared by the responsible and copied-to groups. topLine
     * separates user runs and downLine closes the last one.
     */
    class ChildViewHolderCc {

        TextView statusTv;
        TextView timeTv;
        TextView companyNameTv;
        View topLine;
        View downLine;
        View upGreyVIew;
        View downGreyVIew;


        private ChildViewHolderCc(View view) {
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
     * Holder for the executor layout. It adds endGroup, a ConstraintLayout Group whose visibility
     * applies to all of its referenced views, together with the deadline caption and time.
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
        View  upGreyVIew;
        View  downGreyVIew;

        private ChildViewHolderPerson(View view) {
            statusTv = view.findViewById(R.id.status_tv);
            endStatusTv = view.findViewById(R.id.end_status_tv);
            timeTv = view.findViewById(R.id.time_tv);
            endTimeTv = view.findViewById(R.id.end_time_tv);
            companyNameTv = view.findViewById(R.id.company_name_tv);
            topLine = view.findViewById(R.id.top_line);
            downLine = view.findViewById(R.id.down_line);
            endGroup = view.findViewById(R.id.end_group);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }

    /**
     * Holder for the remind layout used by the time and warning groups. The layout has two caption
     * lines and two time lines.
     */
    class ChildViewHolderRemind {

        TextView statusTv1;
        TextView statusTv2;
        TextView timeTv1;
        TextView timeTv2;
        View  upGreyVIew;
        View  downGreyVIew;


        private ChildViewHolderRemind(View view) {
            statusTv1 = view.findViewById(R.id.status1_tv);
            statusTv2 = view.findViewById(R.id.status2_tv);
            timeTv1 = view.findViewById(R.id.time1_tv);
            timeTv2 = view.findViewById(R.id.time2_tv);
            upGreyVIew = view.findViewById(R.id.up_grey_view);
            downGreyVIew = view.findViewById(R.id.down_grey_view);
        }
    }


    /**
     * Normalises a time string to "yyyy-MM-dd HH:mm" by parsing and then formatting it again.
     * DateFormat.parse reads only from the start of the string, so trailing seconds are dropped,
     * and lenient parsing can also accept single-digit fields. An empty or null input returns "".
     * Text that does not parse logs the exception and returns null.
     */
    private String timeType(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String create = null;

        // A new formatter is built on each call and uses the device's default locale and time
        // zone.
        DateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            create = data.format(data.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return create;
    }

    //执行人的状态和内容
    private String getStatus1(FlowRecordListBean.ExeStatusListBean listBean) {

        // Maps executor codes to text that starts with "※". Codes 14, 16, 17, 22 and 23 name the
        // user the record is about, while the other codes name the operator who acted. Codes 11
        // and 21 produce the same text, as do 12 and 24. Agree and disagree come from string
        // resources. An unknown code returns "".
        String status1 = "";
        String operatorName = "";
        String userName = "";
        switch (listBean.getStatus()) {
            case "11": //邀请
                operatorName = listBean.getOperatorName();
                status1 ="※"+ operatorName + "邀请";
                break;
            case "12": //取消
                operatorName = listBean.getOperatorName();
                status1 = "※"+ operatorName + "取消";
                break;
            case "13": //设定时间
                operatorName = listBean.getOperatorName();
                status1 = "※"+ operatorName + "设定时间";
                break;
            case "14": //接受
                userName = listBean.getUserName();
                status1 = "※"+ userName + "接受";
                break;
            case "15": //确认完成
                operatorName = listBean.getOperatorName();
                status1 = "※"+ operatorName + "确认完成";
                break;
            case "16": //同意
                userName = listBean.getUserName();
                status1 = "※"+ userName + mContext.getString(R.string.approval_agree);
                break;
            case "17": //不同意
                userName = listBean.getUserName();
                status1 = "※"+ userName + mContext.getString(R.string.approval_disagree);
                break;
            case "21": //邀请
                operatorName = listBean.getOperatorName();
                status1 ="※"+ operatorName + "邀请";
                break;
            case "22": //关注
                userName = listBean.getUserName();
                status1 = "※"+ userName + "关注";
                break;
            case "23": //取消关注
                userName = listBean.getUserName();
                status1 = "※"+ userName + "取消关注";
                break;
            case "24": //取消
                operatorName = listBean.getOperatorName();
                status1 = "※"+ operatorName + "取消";
                break;
            default:
                break;
        }
        return status1;
    }

    //抄送人的状态和内容
    private String getStatus2(FlowRecordListBean.CcStatusListBean listBean) {

        // Uses exactly the same code-to-text table as getStatus1, applied to copied-to records.
        // Any change to one table has to be made in the other as well.
        String status2 = "";
        String operatorName = "";
        String userName = "";
        switch (listBean.getStatus()) {
            case "11": //邀请
                operatorName = listBean.getOperatorName();
                status2 ="※"+ operatorName + "邀请";
                break;
            case "12": //取消
                operatorName = listBean.getOperatorName();
                status2 = "※"+ operatorName + "取消";
                break;
            case "13": //设定时间
                operatorName = listBean.getOperatorName();
                status2 = "※"+ operatorName + "设定时间";
                break;
            case "14": //接受
                userName = listBean.getUserName();
                status2 = "※"+ userName + "接受";
                break;
            case "15": //确认完成
                operatorName = listBean.getOperatorName();
                status2 = "※"+ operatorName + "确认完成";
                break;
            case "16": //同意
                userName = listBean.getUserName();
                status2 = "※"+ userName + mContext.getString(R.string.approval_agree);
                break;
            case "17": //不同意
                userName = listBean.getUserName();
                status2 = "※"+ userName + mContext.getString(R.string.approval_disagree);
                break;
            case "21": //邀请
                operatorName = listBean.getOperatorName();
                status2 ="※"+ operatorName + "邀请";
                break;
            case "22": //关注
                userName = listBean.getUserName();
                status2 = "※"+ userName + "关注";
                break;
            case "23": //取消关注
                userName = listBean.getUserName();
                status2 = "※"+ userName + "取消关注";
                break;
            case "24": //取消
                operatorName = listBean.getOperatorName();
                status2 = "※"+ operatorName + "取消";
                break;
            default:
                break;
        }
        return status2;
    }

    /**
     * Strips spaces from the unit before matching it. "1" means minutes, "2" means hours and "3"
     * means days, and any other value also falls back to minutes.
     */
    private String getUnitName(String unit) {
        String str = "分钟";
        if ("1".equals(unit.replace(" ","") )) {
            str = "分钟";
        } else if ("2".equals(unit.replace(" ",""))) {
            str = "小时";
        } else if ("3".equals(unit.replace(" ",""))) {
            str = "天";
        }
        return str;
    }
}
