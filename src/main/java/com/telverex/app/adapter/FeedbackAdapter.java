/*
 * Shows each Team as a row with its name and reports a tap as the position plus the Team at that
 * position through OnItemClickListener. resetData swaps the backing list and redraws all rows; a
 * null list yields zero rows.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {

    private final Context mContext;
    private List<Team> mList;

    public FeedbackAdapter(Context context, List<Team> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Team item = mList.get(position);
        holder.tvTitle.setText(item.getName());
        // The list is read again at tap time, so after resetData the tap reports the item now at
        // the bound position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, mList.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not tied to a particular Team.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void resetData(List<Team> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvInfo;

        public Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvInfo = view.findViewById(R.id.tvInfo);
        }
    }

    /**
     * Null until set; taps are ignored until then.
     */
    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {

        void onItemClick(int postion, Team data);
    }
}
