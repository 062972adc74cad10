/*
 * RecyclerView adapter that lists attachment records with their upload date and time, uploader,
 * sequence number and an optional checkbox. The checked state of each row lives on its
 * AttachmentBean, so callers read the selection back from the list they passed in. Tapping a row
 * opens a dialog showing the attachment's display name in scrollable text.
 */
package com.telverex.app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.AttachmentBean;

import java.math.BigDecimal;
import java.util.List;

public class BusinessTermsAdapter extends RecyclerView.Adapter<BusinessTermsAdapter.BusinessTermsViewHolder> {

    private final Context mContext;
    private final List<AttachmentBean> mAttachmentBeen;
    /**
     * Fixed at construction; it controls checkbox visibility for every row.
     */
    private final boolean showCheckbox;


    public BusinessTermsAdapter(Context context, List<AttachmentBean> mAttachmentBeen, boolean showCheckbox) {
        this.mContext = context;
        this.mAttachmentBeen = mAttachmentBeen;
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BusinessTermsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View business_terms = LayoutInflater.from(mContext).inflate(R.layout.item_business_terms, parent, false);
        return new BusinessTermsViewHolder(business_terms);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessTermsViewHolder holder, int position) {
        AttachmentBean attachmentBean = mAttachmentBeen.get(position);

        // The upload date is parsed as a decimal string and truncated to a long, so "1.5E12"
        // becomes 1500000000000; a non-numeric string makes the BigDecimal constructor throw.
        BigDecimal bg = new BigDecimal(attachmentBean.getUploadDate());
        long lon = bg.longValue();
        // The same timestamp is formatted twice, once with the default date pattern and once with
        // the hour-minute pattern, into two separate views.
        String timeStr = DateTimeUtil.dateToString(lon, DateTimeUtil.DEFAULT_DATE_PATTERN);
        String HHmmTimeStr = DateTimeUtil.dateToString(lon, DateTimeUtil.DEFAULT_DATE_HH_MM);

        holder.itemContent.setText(attachmentBean.getDisplayName());
        holder.uploaderTime.setText(timeStr);
        holder.HHmmTimeTv.setText(HHmmTimeStr);
        holder.uploaderName.setText("上传人:" + attachmentBean.getUserName());
        holder.itemNum.setText("第" + attachmentBean.getSortNum() + "号");

        // 显示选择框
        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // 设置选择框状态
        holder.checkBox.setChecked(attachmentBean.isChecked());
        // 选择框点击事件
        holder.checkBox.setOnClickListener(v -> {
            if (attachmentBean.isChecked()) {
                attachmentBean.setChecked(false);
                holder.checkBox.setChecked(false);
            } else {
                attachmentBean.setChecked(true);
                holder.checkBox.setChecked(true);
            }
            // Rebinds all rows after the bean changes, so every visible checkbox is redrawn from
            // its bean.
            notifyDataSetChanged();
        });
        // 点击条款弹框显示详情
        holder.itemLayout.setOnClickListener(view -> {
            //加载条款详情布局
            @SuppressLint("InflateParams") View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.business_terms_info, null);
            //获取控件的id,并设置值
            TextView business_terms_info = (TextView) textEntryView.findViewById(R.id.business_terms_info);
            //文本内容可滚动
            business_terms_info.setMovementMethod(ScrollingMovementMethod.getInstance());

            business_terms_info.setText(attachmentBean.getDisplayName());

            // A new dialog is built on every tap and is not kept by the adapter.
            Dialog dialog = new Dialog(mContext,R.style.DialogStyle);
            //外部点击是否可以取消弹框
            dialog.setCanceledOnTouchOutside(true);

            //填充对话框的布局
            dialog.setContentView(textEntryView);
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return mAttachmentBeen == null ? 0 : mAttachmentBeen.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * values.
     */
    static class BusinessTermsViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemNum, uploaderName, uploaderTime, HHmmTimeTv, itemContent;
        private final RelativeLayout itemLayout;
        private final CheckBox checkBox;

        public BusinessTermsViewHolder(View itemView) {
            super(itemView);
            itemNum = itemView.findViewById(R.id.item_num);
            uploaderName = itemView.findViewById(R.id.uploader_name);
            uploaderTime = itemView.findViewById(R.id.uploader_time);
            HHmmTimeTv = itemView.findViewById(R.id.hh_mm_time_tv);
            itemContent = itemView.findViewById(R.id.item_content);
            itemLayout = itemView.findViewById(R.id.item_layout);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }
}
