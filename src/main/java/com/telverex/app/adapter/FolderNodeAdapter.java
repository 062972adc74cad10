package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.FolderNodeRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹的节点记录：一个分组，子项按时间顺序列出每条操作记录
 */
public class FolderNodeAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private FolderNodeRecordBean mFolderNode;

    public FolderNodeAdapter(Context context, FolderNodeRecordBean folderNode) {
        mContext = context;
        mFolderNode = folderNode;
    }

    /**
     * 换成新的记录并刷新
     */
    public void UpDate(FolderNodeRecordBean folderNode) {
        mFolderNode = folderNode;
        notifyDataSetChanged();
    }

    private List<FolderNodeRecordBean.RelatedStatusListBean> records() {
        List<FolderNodeRecordBean.RelatedStatusListBean> list = mFolderNode == null ? null : mFolderNode.getAllRelatedStatusList();
        return list == null ? new ArrayList<FolderNodeRecordBean.RelatedStatusListBean>() : list;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return records().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return records().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_group, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.name_et);
        ImageView expandedIv = convertView.findViewById(R.id.expanded_iv);
        nameTv.setText("操作记录");
        expandedIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_record_child_status, parent, false);
        }
        TextView statusTv = convertView.findViewById(R.id.status_tv);
        TextView timeTv = convertView.findViewById(R.id.time_tv);
        // 时间线：第一条上方、最后一条下方画灰线
        convertView.findViewById(R.id.up_grey_view).setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.down_grey_view).setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        FolderNodeRecordBean.RelatedStatusListBean record = records().get(childPosition);
        String operator = record.getOperatorName() == null ? "" : record.getOperatorName();
        String content = record.getContent() == null ? "" : record.getContent();
        statusTv.setText(operator + content);
        timeTv.setText(record.getCreateDate());
        return convertView;
    }
}
