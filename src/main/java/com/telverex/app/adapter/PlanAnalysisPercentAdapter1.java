/*
 * Shows a list of plan feedback records, one row each, with a formatted creation time, a status
 * icon and the quantity followed by a percent sign. setData swaps in a new list and redraws, and
 * getItemCount reports zero until then. The status string picks both the icon and the text color,
 * and a tap on the icon goes to the listener given through setOnItemClickListener.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PlanFeedbackList;

import java.util.List;

/**
 * 计划分析之计划进度
 */
public class PlanAnalysisPercentAdapter1 extends RecyclerView.Adapter<PlanAnalysisPercentAdapter1.ViewHolder> {
    private Context mContext;
    private List<PlanFeedbackList> mFeedbackList;

    OnItemClickListener mOnItemClickListener;

    public PlanAnalysisPercentAdapter1(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list appear
     * only after another notify call.
     */
    public void setData(List<PlanFeedbackList> feedbackLists) {
        this.mFeedbackList = feedbackLists;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_analysis_percent_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes mFeedbackList directly, so the list must not shrink between the
        // size query and the bind.
        final PlanFeedbackList feedbackList = mFeedbackList.get(position);
        String status = feedbackList.getStatus();
        // Creation date is formatted with the hour pattern for both pattern arguments of
        // DateTimeUtil.dateToString.
        String createDate = DateTimeUtil.dateToString(feedbackList.getCreateDate(),
                DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);

        holder.time_tv.setText(createDate);

        // Status "0", "1" and "2" map to gray, red and black icons and colors. Any other status
        // sets neither icon nor quantity text here, so a recycled row keeps what it showed before.
        if ("0".equals(status)) {
            holder.info_iv.setImageResource(R.drawable.ic_plan_feedback_gray);
            // Quantity goes through ComputeUtil.roundString with two decimals and then gets a "%"
            // appended.
            holder.finish_quantity_tv.setText(ComputeUtil.roundString(feedbackList.getQuantity(), 2)+"%");
            holder.finish_quantity_tv.setTextColor(ContextCompat.getColor(mContext, R.color.task_default_gray));
        } else if ("1".equals(status)) {
            holder.info_iv.setImageResource(R.drawable.ic_plan_feedback_red);
            holder.finish_quantity_tv.setText(ComputeUtil.roundString(feedbackList.getQuantity(), 2)+"%");
            holder.finish_quantity_tv.setTextColor(ContextCompat.getColor(mContext, R.color.task_default_red));
        } else if ("2".equals(status)) {
            holder.info_iv.setImageResource(R.drawable.ic_plan_feedback_black);
            holder.finish_quantity_tv.setText(ComputeUtil.roundString(feedbackList.getQuantity(), 2)+"%");
            holder.finish_quantity_tv.setTextColor(ContextCompat.getColor(mContext, R.color.default_black_color));
        }

        // The listener gets the position captured at bind time, not a position looked up when the
        // tap happens.
        holder.info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the adapter be attached before setData is
        // called.
        return mFeedbackList == null ? 0 : mFeedbackList.size();
    }

    /**
     * Looks up the three row views once per inflated row, so later binds reuse them without
     * searching the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time_tv;
        private TextView finish_quantity_tv;
        private ImageView info_iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(R.id.time_tv);
            finish_quantity_tv = itemView.findViewById(R.id.finish_quantity_tv);
            info_iv = itemView.findViewById(R.id.info_iv);
        }
    }

    // 点击事件
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the adapter position of the row whose status icon was tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
