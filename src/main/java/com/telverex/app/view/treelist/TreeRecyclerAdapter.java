package com.telverex.app.view.treelist;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形 RecyclerView 适配器：mAllNodes 按树的先序排好，列表只显示上级都已展开的节点
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    protected LayoutInflater mInflater;
    /**
     * 全部节点（已排序）
     */
    protected List<Node> mAllNodes = new ArrayList<>();
    /**
     * 当前显示的节点
     */
    protected List<Node> mNodes = new ArrayList<>();
    protected int mIconExpand;
    protected int mIconNoExpand;
    private final int mDefaultExpandLevel;
    private OnTreeNodeClickListener mOnTreeNodeClickListener;
    private final List<Node> mNewNodes = new ArrayList<>();

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDefaultExpandLevel = defaultExpandLevel;
        this.mIconExpand = iconExpand;
        this.mIconNoExpand = iconNoExpand;
        addNodes(datas);
        rebuild();
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.mOnTreeNodeClickListener = onTreeNodeClickListener;
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 加入节点（如刚取到的子目录），已有节点的展开状态不变
     */
    public void addData(List<Node> nodes) {
        addNodes(nodes);
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * 换成新的一组节点
     */
    public void setNewDatas(List<Node> nodes) {
        mAllNodes.clear();
        addData(nodes);
    }

    private void addNodes(List<Node> nodes) {
        if (nodes == null) {
            return;
        }
        for (Node node : nodes) {
            if (!mAllNodes.contains(node)) {
                mAllNodes.add(node);
                mNewNodes.add(node);
            }
        }
    }

    /**
     * 展开或收起显示列表中 position 处的节点
     */
    public void expandOrCollapse(int position) {
        if (position < 0 || position >= mNodes.size()) {
            return;
        }
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            mNodes = visibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * 按 pId 重新连起父子关系，排成先序，新节点按 defaultExpandLevel 决定是否展开
     */
    private void rebuild() {
        Map<String, Node> byId = new HashMap<>();
        for (Node node : mAllNodes) {
            node.getChildren().clear();
            byId.put(node.getId(), node);
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : mAllNodes) {
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            if (parent == null || parent == node) {
                node.setParent(null);
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        List<Node> sorted = new ArrayList<>();
        for (Node root : roots) {
            addWithChildren(sorted, root);
        }
        mAllNodes.clear();
        mAllNodes.addAll(sorted);
        for (Node node : mNewNodes) {
            if (node.getLevel() < mDefaultExpandLevel && !node.isLeaf()) {
                node.setExpand(true);
            }
        }
        mNewNodes.clear();
        mNodes = visibleNodes();
    }

    private static void addWithChildren(List<Node> out, Node node) {
        out.add(node);
        for (Node child : node.getChildren()) {
            addWithChildren(out, child);
        }
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // mAllNodes may be changed directly (getAllNodes, updateData)
        mNodes = visibleNodes();
        return mNodes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Node node = mNodes.get(position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            expandOrCollapse(pos);
            if (mOnTreeNodeClickListener != null) {
                mOnTreeNodeClickListener.onClick(node, pos);
            }
        });
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
