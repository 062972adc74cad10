/*
 * Renders a folder tree as RecyclerView rows on top of TreeRecyclerAdapter, reading a SelectFolder
 * from each Node's bean to show its number, name, creator, date and a child count. Row background
 * color changes with node level, and the icon shows an open, closed or plain folder from the child
 * count and expansion state. setContentType decides which count appears. The row body reports
 * OnItemClick, while the icon reports onItemChildClick for folders with children and otherwise
 * falls back to OnItemClick.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.view.treelist.Node;
import com.telverex.app.view.treelist.TreeRecyclerAdapter;
import com.telverex.model.SelectFolder;

import java.util.List;

public class FileDocumentAdapter extends TreeRecyclerAdapter {

    private OnItemClickListener mOnItemClickListener;

    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * Holds the bean of the row most recently bound, or whose icon was tapped last.
     */
    private SelectFolder selectFolder;

    /**
     * Chooses between template and folder counts in the row text. It is null until setContentType
     * is called, and null selects folder counts.
     */
    private String mContentType;

    public FileDocumentAdapter(RecyclerView mTree, Context context, List<Node> datas,
                               int defaultExpandLevel, int expandIcon, int collapseIcon) {
        super(mTree, context, datas, defaultExpandLevel, expandIcon, collapseIcon);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder viewHolder, final int position) {
        DocumentViewHolder holder = (DocumentViewHolder) viewHolder;
        selectFolder = (SelectFolder) node.bean;

        //编号
        holder.documentNumberTv.setText(node.getName());
        String operatorName = selectFolder.getOperatorName();
        //item名称
        holder.itemNameTv.setText(selectFolder.getDisplayName());
        //文件数
        String childCounts;
        // For these content type codes the count comes from the template count, otherwise from the
        // folder count. An empty value shows as 0; e.g. "5" gives " （5）".
        if ("33".equals(mContentType)
                || "34".equals(mContentType)
                || "35".equals(mContentType)
                || "36".equals(mContentType)
                || "37".equals(mContentType)
                || "38".equals(mContentType)
                || "65".equals(mContentType)
                || "63".equals(mContentType)
                || "64".equals(mContentType)) {
            childCounts = " （" + (TextUtils.isEmpty(selectFolder.getTemplateCounts()) ? "0" : selectFolder.getTemplateCounts()) + "）";
        } else {
            childCounts = " （" + (TextUtils.isEmpty(selectFolder.getFolderCounts()) ? "0" : selectFolder.getFolderCounts()) + "）";
        }

        // An empty operator name drops both the name and its trailing space, leaving "创建:"
        // followed by the date and count.
        holder.userDateTv.setText("创建:" + (TextUtils.isEmpty(operatorName) ? "" : (operatorName + " ")) + selectFolder.getCreateDate() + childCounts);
        //item背景
        if (node.getLevel() == 0) {
            holder.itemLayout.setBackgroundResource(R.color.white);
        } else if (node.getLevel() == 1) {
            holder.itemLayout.setBackgroundResource(R.color.second_document_color);
        } else if (node.getLevel() == 2) {
            holder.itemLayout.setBackgroundResource(R.color.third_document_color);
        } else if (node.getLevel() == 3) {
            holder.itemLayout.setBackgroundResource(R.color.fourth_document_color);
        } else if (node.getLevel() == 4) {
            holder.itemLayout.setBackgroundResource(R.color.fifth_document_color);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.fifth_document_color);
        }

        // Any child count other than exactly "0", null included, is treated as having subfolders.
        if (!"0".equals(selectFolder.getChildCounts())) {//有子文件夹
            if (node.isExpand()) {
                holder.mFileIv.setImageResource(R.drawable.ic_message_file_open);
            } else {
                holder.mFileIv.setImageResource(R.drawable.ic_message_file_shrinkage);
            }
        } else {//没有子文件夹
            holder.mFileIv.setImageResource(R.drawable.ic_message_file);
        }

        // Handlers are attached only if a listener is already set when the row binds; a listener
        // set later takes effect on rows bound after that.
        if (mOnItemClickListener != null) {

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.OnItemClick(node, position);
                }
            });
        }

        if (mOnItemChildClickListener != null) {

            holder.mFileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean is reloaded from this row's node because the shared field may by
                    // now refer to a different row.
                    selectFolder = (SelectFolder) node.bean;

                    // Folders with children go to the child-click listener. Leaves fall back to
                    // the item-click listener when one is set, and otherwise the tap does nothing.
                    if (!"0".equals(selectFolder.getChildCounts())) {//有子文件夹
                        mOnItemChildClickListener.onItemChildClick(node, v, position);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.OnItemClick(node, position);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A DocumentViewHolder is created for every viewType, which matches the cast in
        // onBindViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_document, parent, false);
        RecyclerView.ViewHolder holder = new DocumentViewHolder(view);
        return holder;
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNameTv, userDateTv, documentNumberTv;
        private ImageView mFileIv;
        private ConstraintLayout itemLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            itemNameTv = itemView.findViewById(R.id.item_name_tv);
            userDateTv = itemView.findViewById(R.id.user_date_tv);
            mFileIv = itemView.findViewById(R.id.file_iv);
            documentNumberTv = itemView.findViewById(R.id.document_number_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }

    }

    public interface OnItemClickListener {

        void OnItemClick(Node node, int pos);
    }

    public interface OnItemChildClickListener {

        void onItemChildClick(Node node, View view, int pos);
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }
}
