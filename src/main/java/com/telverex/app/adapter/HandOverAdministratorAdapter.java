package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telverex.model.RelatedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 移交管理员：列出可选人员，单选；选中的人 selected 为 "1"，其余为 "0"
 */
public class HandOverAdministratorAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RelatedInfo> mPersonList;

    public HandOverAdministratorAdapter(Context context, List<RelatedInfo> personList) {
        mContext = context;
        mPersonList = personList == null ? new ArrayList<RelatedInfo>() : personList;
    }

    @Override
    public int getCount() {
        return mPersonList.size();
    }

    @Override
    public RelatedInfo getItem(int position) {
        return mPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 只保留 position 处的人为选中
     */
    void select(int position) {
        for (int i = 0; i < mPersonList.size(); i++) {
            mPersonList.get(i).setSelected(i == position ? "1" : "0");
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.radioButton = new RadioButton(mContext);
            holder.radioButton.setClickable(false);
            holder.radioButton.setFocusable(false);
            row.addView(holder.radioButton);
            holder.nameTv = new TextView(mContext);
            holder.nameTv.setTextSize(15);
            row.addView(holder.nameTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.companyTv = new TextView(mContext);
            holder.companyTv.setTextSize(13);
            row.addView(holder.companyTv);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelatedInfo info = getItem(position);
        holder.nameTv.setText(TextUtils.isEmpty(info.getUserName()) ? info.getParName() : info.getUserName());
        holder.companyTv.setText(info.getCompanyName());
        holder.radioButton.setChecked("1".equals(info.getSelected()));
        convertView.setOnClickListener(v -> select(position));
        return convertView;
    }

    private static class ViewHolder {
        RadioButton radioButton;
        TextView nameTv;
        TextView companyTv;
    }
}
