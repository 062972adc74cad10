/*
 * Shows a RecyclerView list of SelectFolder entries in item_document rows, each numbered in
 * descending order with its creator and creation date. A tap on a row is passed to an optional
 * OnItemClickListener as the adapter position. The list is held by reference, so the caller must
 * call a notify method after changing it.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.model.SelectFolder;

import java.util.List;

/**
 * 文档列表
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private Context mContext;
    /**
     * Stored as given and may be null; getItemCount then reports zero.
     */
    private List<SelectFolder> selectFolders;
    private DocumentAdapter.OnItemClickListener onItemClickListener;

    public DocumentAdapter(Context context, List<SelectFolder> selectFolders) {
        this.mContext = context;
        this.selectFolders = selectFolders;
        notifyDataSetChanged();
    }

    /**
     * Rows bound before a listener is set get no click handler until they are rebound.
     */
    public void setOnItemClickListener(DocumentAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public DocumentAdapter.DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_document,
                parent, false);
        return new DocumentAdapter.DocumentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final DocumentAdapter.DocumentViewHolder holder,
                                 int position) {

        final SelectFolder model = selectFolders.get(position);
        String operatorName = model.getOperatorName();
        // Numbering counts down: with 5 entries, position 0 shows "5." and the last row shows
        // "1.".
        holder.itemNameTv.setText(selectFolders.size() - position + "." +
                model.getDisplayName());
        // A null or empty operator name is dropped along with its trailing space, leaving "创建:"
        // followed by the date.
        holder.userDateTv.setText("创建:" + (TextUtils.isEmpty(operatorName) ? "" : operatorName + " ") +
                model.getCreateDate());

        if (onItemClickListener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so later inserts or removals are
                    // reflected, and it can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    onItemClickListener.OnClickListener(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return selectFolders == null ? 0 : selectFolders.size();
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;
        private TextView itemNameTv;
        private TextView userDateTv;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            itemNameTv = itemView.findViewById(R.id.item_name_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
            userDateTv = itemView.findViewById(R.id.user_date_tv);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void OnClickListener(int position);
    }
}
