/*
 * Binds the nodes of a plan tree into rows of a TreeRecyclerAdapter. Each row shows the plan's
 * number, title, completion status, start and end times, duration, progress, owner and creator. A
 * row shows either a menu icon or a selection checkbox. Selection mode starts once
 * setSelectPlanIds has supplied ids, and the checkbox is ticked for nodes whose id appears among
 * them. The attribute value chooses between quantity-and-amount progress and percent progress. Row
 * taps go to the two listener interfaces, and each listener must be registered before the rows
 * bind to take effect.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.app.view.treelist.Node;
import com.telverex.app.view.treelist.TreeRecyclerAdapter;
import com.telverex.model.PlanBean;
import com.telverex.model.SelectPlanIdBean;

import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter extends TreeRecyclerAdapter {

    /**
     * Null means normal mode, with menus and no checkboxes. Any non-null list, even an empty one,
     * switches every row to checkbox mode.
     */
    private ArrayList<String> mIdArrayList;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    public PlanListAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int expandIcon, int closeIcon) {
        super(mTree, context, datas, defaultExpandLevel, expandIcon, closeIcon);
    }

    public PlanListAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    /**
     * Flattens the id lists of all beans into one list. An empty input still yields a non-null
     * list, so selection mode turns on with every box unticked. Each call replaces the earlier ids
     * rather than adding to them.
     */
    public void setSelectPlanIds(ArrayList<SelectPlanIdBean> selectPlanIds) {
        mIdArrayList = new ArrayList<>();
        for (int i = 0; i < selectPlanIds.size(); i++) {
            for (int j = 0; j < selectPlanIds.get(i).getIdList().size(); j++) {
                mIdArrayList.add(selectPlanIds.get(i).getIdList().get(j));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewholder = (ViewHolder) holder;
        final Node finalNode = node;
        final int finalPosition = position;

        // Every node given to this adapter must carry a PlanBean in its bean field, or this cast
        // throws.
        PlanBean item = (PlanBean) node.bean;

        if (mIdArrayList == null) {
            // 选择框不可见，菜单可见
            viewholder.selectPlanCb.setVisibility(View.GONE);
            viewholder.menuIv.setVisibility(View.VISIBLE);
        } else {
            viewholder.selectPlanCb.setVisibility(View.VISIBLE);
            viewholder.menuIv.setVisibility(View.GONE);

            // 设置选择框的状态（SELECT_ALL 选中，SELECT_NORMAL 未选中）
            if (mIdArrayList.contains(node.getId())) {
                viewholder.selectPlanCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
            } else {
                viewholder.selectPlanCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            }
        }

        // The number column shows the node's name, while the title comes from the bean.
        viewholder.numberTv.setText(node.getName());
        viewholder.nameTv.setText(item.getTitle());

        // 如果该计划含有未完成的任务，则视为该计划尚未完成
        String unCompleteCounts = item.getUnCompleteCounts();
        String taskManageType = item.getAttribute();    // 任务管理方式
        String statusString = "进行中";
        // When an incomplete count is present, it alone decides: "0" means done and any other
        // value leaves the plan in progress, even if the status is "3". Only when the count is
        // empty does status "3" mark the plan done.
        if (!TextUtils.isEmpty(unCompleteCounts)) {
            if ("0".equals(unCompleteCounts)) {
                statusString = "已完成";
            }
        } else {
            if ("3".equals(item.getStatus())) {
                statusString = "已完成";
            }
        }
        viewholder.statusTv.setText(statusString);

        String minStartTime;
        // Missing times are shown as "-". Present ones are converted from the hour pattern to the
        // date-only pattern for display.
        if (TextUtils.isEmpty(item.getMinStartTime())) {
            minStartTime = "-";
        } else {
            minStartTime = DateTimeUtil.formatDate(item.getMinStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR, DateTimeUtil.DEFAULT_DATE_PATTERN);
        }

        String maxEndTIme;
        if (TextUtils.isEmpty(item.getMaxEndTime())) {
            maxEndTIme = "-";
        } else {
            maxEndTIme = DateTimeUtil.formatDate(item.getMaxEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR, DateTimeUtil.DEFAULT_DATE_PATTERN);
        }

        // These empty checks also cover a formatDate call that returns an empty string, so the
        // label still reads "-".
        viewholder.starTimeTv.setText(TextUtils.isEmpty(minStartTime) ? "-" : minStartTime);
        viewholder.endTimeTv.setText(String.format(" 至 %s", TextUtils.isEmpty(maxEndTIme) ? "-" : maxEndTIme));

        // 如果开始时间或结束时间为空，则工期为 0
        String days = "0天0小时";
        // The duration is computed from the raw time strings, not the date-only labels, so hours
        // are kept. A zero difference keeps the default "0天0小时".
        if (!"-".equals(minStartTime) && !"-".equals(maxEndTIme)) {
            long min = DateTimeUtil.getStringToDateLong(item.getMinStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            long max = DateTimeUtil.getStringToDateLong(item.getMaxEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            long diff = max - min;

            if (diff != 0) {
                days = DateTimeUtil.getDaysFromLongWithoutMin(diff);
            }
        }
        viewholder.durationTv.setText("(" + days + ")");

        if ("1".equals(taskManageType)) {
            // 任务管理方式为 1 时显示工程量和投入金额
            viewholder.workAmountTitleTv.setText(R.string.work_amount);
            viewholder.investedAmountLayout.setVisibility(View.VISIBLE);
            // The unit is wrapped in parentheses only when present, so a row reads
            // "done/total(unit)" or just "done/total".
            String workUnit = "";
            if (!TextUtils.isEmpty(item.getUnit())) {
                workUnit = "(" + item.getUnit() + ")";
            }
            String usefulWorkAmount = ComputeUtil.roundString(item.getSumFeedbackQuantity(), 4);   // 完工量
            String sumWorkAmount = ComputeUtil.roundString(item.getSumQuantity(), 4);               // 总工程量
            viewholder.workAmountTv.setText(String.format("%s/%s%s", usefulWorkAmount, sumWorkAmount, workUnit));

            //已投入金额/总投入金额
            String usefulInvestedAmount = ComputeUtil.roundString(item.getSumFeedbackAmount(), 2);     // 已投入金额
            String sumInvestedAmount = ComputeUtil.roundString(item.getSumAmount(), 2);                 // 总投入金额
            viewholder.investedAmountTv.setText(String.format("%s/%s (元)", usefulInvestedAmount, sumInvestedAmount));
        } else {
            // 其他任务管理方式按百分比显示进度
            viewholder.workAmountTitleTv.setText(R.string.progress);
            viewholder.investedAmountLayout.setVisibility(View.GONE);

            //已完成百分比/计划百分比 (%)
            String usefulPercent = ComputeUtil.roundString(item.getSumFeedbackQuantity(), 4);
            // In percent mode the target is fixed at "100.00" and the feedback quantity is read as
            // a percent. The invested-amount row is hidden.
            String sumPercent = "100.00";
            String percentUnit = "(%)";
            viewholder.workAmountTv.setText(String.format("%s/%s%s", usefulPercent, sumPercent, percentUnit));
        }

        viewholder.principalTv.setText(item.getChargeName());

        // Keeps the creation date up to the first space. The value must contain a space, or
        // substring throws.
        String createDate = item.getCreateDate().substring(0, item.getCreateDate().indexOf(" "));
        viewholder.createTv.setText(String.format("%s %s", item.getOperatorName(), createDate));

        // 判断是否有子任务
        if ("0".equals(item.getChildCounts())) {
            // INVISIBLE, rather than GONE, keeps the icon's space in the layout for plans with no
            // children.
            viewholder.expandedPlanIv.setVisibility(View.INVISIBLE);
        } else {
            viewholder.expandedPlanIv.setVisibility(View.VISIBLE);
            // 根据node是否展开显示图标
            if (node.isExpand())
                viewholder.expandedPlanIv.setImageResource(R.drawable.ic_minus);
            else
                viewholder.expandedPlanIv.setImageResource(R.drawable.ic_plus);
        }

        // 整条都可以点击
        if (mOnItemClickListener != null) {
            // The click handler captures the node and position of this bind. A listener registered
            // later reaches only rows bound after that.
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(finalNode, finalPosition);
                }
            });
        }

        // 子View（菜单、展开按钮）可以点击
        if (mOnItemChildClickListener != null) {
            // The menu icon and the expand icon report to the same callback, and the View argument
            // tells the caller which one was tapped.
            viewholder.menuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemChildClickListener.onItemChildClick(finalNode, v, finalPosition);
                }
            });

            viewholder.expandedPlanIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemChildClickListener.onItemChildClick(finalNode, v, finalPosition);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext comes from TreeRecyclerAdapter, which receives it in the constructor.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up every row view once per inflated row so that binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberTv;
        TextView nameTv, statusTv, starTimeTv, endTimeTv, durationTv;
        TextView workAmountTv, investedAmountTv, principalTv, createTv;
        ImageView expandedPlanIv, menuIv;
        TextView workAmountTitleTv;
        LinearLayout investedAmountLayout;
        StatusCheckBox selectPlanCb;

        public ViewHolder(View itemView) {
            super(itemView);

            numberTv = itemView.findViewById(R.id.number_tv);
            nameTv = itemView.findViewById(R.id.name_et);
            statusTv = itemView.findViewById(R.id.plan_status_tv);
            starTimeTv = itemView.findViewById(R.id.star_time_tv);
            endTimeTv = itemView.findViewById(R.id.end_time_tv);
            durationTv = itemView.findViewById(R.id.duration_tv);
            workAmountTv = itemView.findViewById(R.id.work_amount_tv);
            investedAmountTv = itemView.findViewById(R.id.invested_amount_tv);
            principalTv = itemView.findViewById(R.id.principal_tv);
            createTv = itemView.findViewById(R.id.create_tv);
            expandedPlanIv = itemView.findViewById(R.id.expanded_plan_iv);
            menuIv = itemView.findViewById(R.id.menu_iv);
            workAmountTitleTv = itemView.findViewById(R.id.work_amount_title_tv);
            investedAmountLayout = itemView.findViewById(R.id.invested_amount_layout);
            selectPlanCb = itemView.findViewById(R.id.select_plan_cb);
        }
    }

    public interface OnItemClickListener{
        /**
         * Receives the tapped node and the position it had when the row was bound.
         */
        void OnItemClick(Node node, int position);
    }
    public interface OnItemChildClickListener {
        /**
         * Receives the node, the child view tapped (the menu or expand icon) and the bound
         * position.
         */
        void onItemChildClick(Node node, View view, int position);
    }

}
