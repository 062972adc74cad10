package com.telverex.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;

/**
 * 星期水印可选的星期, 文字与星期水印显示的一致
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.Holder> {
    private static final String[] WEEKS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

    private final Context context;
    private final OnItemClickListener listener;
    private String selected = "";

    public WeekAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 标出当前选中的星期, 为 null 时不标
     */
    public void setSelected(String selected) {
        this.selected = selected == null ? "" : selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_week, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String week = WEEKS[position];
        holder.tvName.setText(week);
        holder.tvName.setTextColor(week.equals(selected) ? Color.parseColor("#FFC107") : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, week);
        });
    }

    @Override
    public int getItemCount() {
        return WEEKS.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String week);
    }
}
