/*
 * Binds a tree of SelectFolder nodes into folder rows. Compared with the dictionary-folder rows it
 * adds a search mode, a parent-path banner and a choice between folder counts and company counts.
 * TreeRecyclerAdapter supplies the nodes to onBindViewHolder. Each row can show the path from
 * getTitleList, hides the menu icon for search results, tints its background by depth, picks a
 * folder icon from child count, expansion and unread flags, and forwards taps to the two listener
 * interfaces. updateData replaces one node in the inherited mAllNodes list and redraws every row.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.view.treelist.Node;
import com.telverex.app.view.treelist.TreeRecyclerAdapter;
import com.telverex.model.SelectFolder;

import java.util.HashMap;
import java.util.List;

public class ProjectExclusiveInformationAdapter extends TreeRecyclerAdapter {
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * When true, the default, a count in full-width brackets is appended to the creator line.
     */
    private boolean mIsShowFileChildrenNum = true;

    /**
     * Set only through the seven-argument constructor; when true the appended count comes from
     * getCompanyCounts instead of getFolderCounts.
     */
    private boolean companyCountFlag = false;

    public ProjectExclusiveInformationAdapter(RecyclerView recyclerView, Context context, List<Node> datas,
                                              int defaultExpandLevel, int rootLayoutId, int expandIconId) {
        super(recyclerView, context, datas, defaultExpandLevel, rootLayoutId, expandIconId);
    }

    public ProjectExclusiveInformationAdapter(RecyclerView recyclerView, Context context, List<Node> datas,
                                              int defaultExpandLevel, int rootLayoutId, int expandIconId,
                                              boolean companyCountFlag) {
        // Delegates to the six-argument constructor, so the base setup is the same and only the
        // count source differs.
        this(recyclerView,context,datas,defaultExpandLevel,rootLayoutId,expandIconId);
        this.companyCountFlag = companyCountFlag;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }

    /**
     * 设置是否显示子文件个数
     *
     * @param showFileChildrenNum
     */
    public void setIsShowFileChildrenNum(boolean showFileChildrenNum) {
        this.mIsShowFileChildrenNum = showFileChildrenNum;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        // The holder cast holds because onCreateViewHolder only creates this type; a node whose
        // bean is not a SelectFolder throws ClassCastException.
        ProjectExclusiveInformationHolder mHolder = (ProjectExclusiveInformationHolder) holder;
        final SelectFolder selectFolder = (SelectFolder) node.bean;
        // Visibility is set in both directions on every bind because a recycled row may still show
        // the previous folder's banner.
        mHolder.folderAddressRl.setVisibility(selectFolder.isParentAddressVis()?View.VISIBLE:View.GONE);
        // Search results get no menu icon; other rows show it, and its tap goes to the child
        // listener.
        if (selectFolder.isSearchFolder()) {
            mHolder.menuIv.setVisibility(View.GONE);
        } else {
            mHolder.menuIv.setVisibility(View.VISIBLE);
        }
        if (selectFolder.isParentAddressVis()) {
            if (selectFolder.getTitleList() != null) {
                HashMap<String, Integer> appellationMap = new HashMap<>();
                String fatherName = "";
                for (int i = 0; i < selectFolder.getTitleList().size(); i++) {
                    String appellationName = selectFolder.getTitleList().get(i) + " -->> ";
                    fatherName = fatherName + appellationName;
                }
                // Drop the trailing " -->> " separator
                if (!TextUtils.isEmpty(fatherName)) {
                    // Example: titles [A, B] build "A -->> B -->> ", and cutting the last 6
                    // characters, one separator, leaves "A -->> B". An empty title list leaves the
                    // text empty.
                    fatherName = fatherName.substring(0, fatherName.length() - 6);
                }
                mHolder.fatherNameTv.setText(fatherName);
            }

        }

        // The node name fills the number field and the bean's display name fills the title.
        mHolder.documentNumberTv.setText(node.getName());
        String userName = selectFolder.getOperatorName();
        mHolder.itemNameTv.setText(selectFolder.getDisplayName());
        String folderCount = "";

        // The two conditions exclude each other, so at most one count is appended, and none at all
        // when mIsShowFileChildrenNum is false.
        if (mIsShowFileChildrenNum && !companyCountFlag) {
            folderCount = " （" + (TextUtils.isEmpty(selectFolder.getFolderCounts()) ? "0" : selectFolder.getFolderCounts()) + "）";
        }

        if (mIsShowFileChildrenNum && companyCountFlag) {
            folderCount = " （" + (TextUtils.isEmpty(selectFolder.getCompanyCounts()) ? "0" : selectFolder.getCompanyCounts()) + "）";
        }

        // Example: operator U, date D and a shown count of 2 give 创建:U D （2）; an empty operator
        // drops the name and its trailing space, and an empty count is shown as 0.
        String creatDate = "创建:" + (TextUtils.isEmpty(userName) ? "" : userName + " ") + selectFolder.getCreateDate() +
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
        // A child count other than the exact string 0, null included, counts as having children:
        // expanded rows get the open icon, and collapsed rows get the shrinkage icon, marked when
        // getChildUnreadFlag is non-empty. Only 0 gets the plain file icon.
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
        if (TextUtils.isEmpty(((SelectFolder)node.bean).getUnreadFlag()) ||
                Integer.parseInt(((SelectFolder)node.bean).getUnreadFlag())<=0) {
            // The marker is shown only for a positive flag; an empty flag or a value of 0 or below
            // hides it, and a non-empty flag must parse as an int or parseInt throws
            // NumberFormatException.
            mHolder.fileStatusIv.setVisibility(View.GONE);
        } else {
            mHolder.fileStatusIv.setVisibility(View.VISIBLE);
        }
        // Handlers are attached only if a listener is set at bind time, and they capture this
        // bind's position, so listeners must be set before the rows are bound.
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
        private RelativeLayout folderAddressRl;
        private TextView grandpaNameTv;
        private TextView fatherNameTv;
        private HorizontalScrollView fatherNameHsv;

        /**
         * Looks up every row view once per holder, including the views for the parent-path banner.
         */
        public ProjectExclusiveInformationHolder(View itemView) {
            super(itemView);
            this.itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            this.userDateTv = (TextView) itemView.findViewById(R.id.user_date_tv);
            this.mFileIv = (ImageView) itemView.findViewById(R.id.file_iv);
            this.documentNumberTv = itemView.findViewById(R.id.document_number_tv);
            this.menuIv = itemView.findViewById(R.id.menu_iv);
            this.fileStatusIv = itemView.findViewById(R.id.my_file_status_iv);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
            this.folderAddressRl = itemView.findViewById(R.id.folder_address_rl);
            this.grandpaNameTv = itemView.findViewById(R.id.grandpa_tv);
            this.fatherNameTv = itemView.findViewById(R.id.father_tv);
            this.fatherNameHsv = itemView.findViewById(R.id.father_hsv);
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
        void OnItemClick(Node node, int position);
    }

    /**
     * position indexes the inherited mAllNodes list and must lie within its bounds, or set throws
     * IndexOutOfBoundsException; afterwards the whole list is redrawn, not just one row.
     */
    public void updateData(int position, Node node) {
        this.mAllNodes.set(position, node);
        notifyDataSetChanged();
    }
}
