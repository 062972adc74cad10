/*
 * Binds a tree of dictionary folders into rows built from item_exclusive_document; every Node's
 * bean must be a DictionaryListBean.AttachmentDirListBean. TreeRecyclerAdapter supplies the nodes
 * and calls onBindViewHolder for each one. A row shows the node name, the display name, a creator
 * line with an optional count, a background tinted by depth, a folder icon chosen from child
 * count, expansion and unread flags, and an unread marker. Taps go to the two listener interfaces,
 * which must be set before rows are bound because the click handlers are attached only if a
 * listener exists at bind time.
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
import com.telverex.app.utils.LogUtils;
import com.telverex.app.view.treelist.Node;
import com.telverex.app.view.treelist.TreeRecyclerAdapter;
import com.telverex.model.DictionaryListBean;

import java.util.List;

public class ProjectExclusiveDictionaryInformationAdapter extends TreeRecyclerAdapter {
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * When true, the default, the creator line ends with the folder count in full-width brackets.
     */
    private boolean mIsShowFileChildrenNum = true;

    /**
     * All six arguments are passed unchanged to TreeRecyclerAdapter.
     */
    public ProjectExclusiveDictionaryInformationAdapter(RecyclerView recyclerView, Context context, List<Node> datas,
                                                  int defaultExpandLevel, int rootLayoutId, int noDataLayoutId) {
        super(recyclerView, context, datas, defaultExpandLevel, rootLayoutId, noDataLayoutId);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }
    /**
     * 设置是否显示子文件个数
     * @param showFileChildrenNum
     */
    public void setIsShowFileChildrenNum(boolean showFileChildrenNum) {
        this.mIsShowFileChildrenNum = showFileChildrenNum;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        // The first cast holds because onCreateViewHolder only creates this holder type; a node
        // whose bean is not an AttachmentDirListBean throws ClassCastException.
        ProjectExclusiveInformationHolder mHolder = (ProjectExclusiveInformationHolder) holder;
        final DictionaryListBean.AttachmentDirListBean selectFolder = (DictionaryListBean.AttachmentDirListBean) node.bean;
        // The menu icon is hidden on every row of this adapter.
        mHolder.menuIv.setVisibility(View.GONE);


        mHolder.documentNumberTv.setText(node.getName());
        String userName = selectFolder.getOperatorName();
        mHolder.itemNameTv.setText(selectFolder.getDisplayName());
        String folderCount = "";

        if (mIsShowFileChildrenNum) {
            folderCount = " （" + (TextUtils.isEmpty(selectFolder.getFolderCounts()) ? "0" : selectFolder.getFolderCounts()) + "）";
        }

        // Example: operator U, create date D and folder count 5 give 创建:U D （5）; an empty operator
        // drops both the name and its space, an empty count shows as 0, and with the flag off the
        // bracket part is left out.
        String creatDate = "创建:" + (TextUtils.isEmpty(userName) ? "" : userName + " ") + selectFolder.getCreateDate()+
                folderCount;
        LogUtils.d("ProjectExclusiveInforma", selectFolder.getChildCounts());
        mHolder.userDateTv.setText(creatDate);
        // Levels 0 to 3 each get their own colour; level 4 and anything deeper share the fifth
        // colour.
        if (node.getLevel() == 0) {
            mHolder.itemLayout.setBackgroundResource(R.color.white);
        } else if (node.getLevel() == 1) {
            mHolder.itemLayout.setBackgroundResource(R.color.second_document_color);
        } else if (node.getLevel() == 2) {
            mHolder.itemLayout.setBackgroundResource(R.color.third_document_color);
        } else if (node.getLevel() == 3) {
            mHolder.itemLayout.setBackgroundResource(R.color.fourth_document_color);
        } else if (node.getLevel() == 4) {
            mHolder.itemLayout.setBackgroundResource(R.color.fifth_document_color);
        } else {
            mHolder.itemLayout.setBackgroundResource(R.color.fifth_document_color);
        }
        // Any child count other than the exact string 0, null included, counts as having children:
        // expanded rows get the open icon, and collapsed rows get the shrinkage icon, or its
        // marked variant when getChildUnreadFlag is non-empty. Only 0 gets the plain file icon.
        if (!"0".equals(selectFolder.getChildCounts())) {
            if (node.isExpand()) {
                if (TextUtils.isEmpty(selectFolder.getChildUnreadFlag())) {
                    mHolder.mFileIv.setImageResource(R.drawable.ic_message_file_open);
                } else {
                    mHolder.mFileIv.setImageResource(R.drawable.ic_message_file_open);
                }
            } else {
                if (TextUtils.isEmpty(selectFolder.getChildUnreadFlag())) {
                    mHolder.mFileIv.setImageResource(R.drawable.ic_message_file_shrinkage);
                } else {
                    mHolder.mFileIv.setImageResource(R.drawable.ic_message_file_shrinkage_);
                }
            }
        } else {
            mHolder.mFileIv.setImageResource(R.drawable.ic_message_file);
        }

        //0 是已读 1 是未读
        if (TextUtils.isEmpty(((DictionaryListBean.AttachmentDirListBean)node.bean).getUnreadFlag()) ||
                Integer.parseInt(((DictionaryListBean.AttachmentDirListBean)node.bean).getUnreadFlag())<=0) {
            // The marker is shown only for a positive unread flag; an empty flag or a value of 0
            // or below hides it, and any non-empty flag must parse as an int or parseInt throws
            // NumberFormatException.
            mHolder.fileStatusIv.setVisibility(View.GONE);
        } else {
            mHolder.fileStatusIv.setVisibility(View.VISIBLE);
        }
        // The position handed to listeners is the one captured at this bind, so it stays current
        // only as long as rows are rebound when they move.
        if (mOnItemClickListener != null) {
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(node, position);
                }
            });
        }
        if (mOnItemChildClickListener != null) {
            mHolder.menuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemChildClickListener.onItemChildClick(node, v, position);
                }
            });
            // A folder with children sends the icon tap to the child listener; a childless folder
            // falls back to the item listener, if one is set, so the tap acts like tapping the
            // row.
            mHolder.mFileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"0".equals(selectFolder.getChildCounts())) {
                        mOnItemChildClickListener.onItemChildClick(node, v, position);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.OnItemClick(node, position);

                    }
                }
            });
        }
    }

    class ProjectExclusiveInformationHolder extends RecyclerView.ViewHolder {
        private TextView itemNameTv;
        private TextView userDateTv;
        private ImageView mFileIv;
        private TextView documentNumberTv;
        private ImageView menuIv;
        private ImageView fileStatusIv;
        private ConstraintLayout itemLayout;

        public ProjectExclusiveInformationHolder(View itemView) {
            super(itemView);
            this.itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            this.userDateTv = (TextView) itemView.findViewById(R.id.user_date_tv);
            this.mFileIv = (ImageView) itemView.findViewById(R.id.file_iv);
            this.documentNumberTv = itemView.findViewById(R.id.document_number_tv);
            this.menuIv = itemView.findViewById(R.id.menu_iv);
            this.fileStatusIv = itemView.findViewById(R.id.my_file_status_iv);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int argument is ignored; every row uses the same layout, which is what makes the
        // holder cast in onBindViewHolder hold.
        return new ProjectExclusiveInformationHolder(LayoutInflater.from(mContext).inflate(R.layout.item_exclusive_document, viewGroup, false));
    }

    /**
     * 菜单点击接口
     */
    public interface OnItemChildClickListener {
        /**
         * Receives the tapped view, either the menu icon or the folder icon, so an implementation
         * can tell the two apart.
         */
        void onItemChildClick(Node node, View view, int position);
    }
    /**
     * 条目点击接口
     */
    public interface OnItemClickListener {
        /**
         * Called for row taps and for folder-icon taps on folders that have no children.
         */
        void OnItemClick(Node node, int position);
    }
}
