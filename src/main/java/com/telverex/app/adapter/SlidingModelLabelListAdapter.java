package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.LabelUserListBeanX;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单中的版式分组列表：分组为标签，子项为分组下的标签；选中的标签用主题蓝显示
 */
public class SlidingModelLabelListAdapter extends BaseExpandableListAdapter {

    /**
     * 点击分组标题（选择该标签）
     */
    public interface OnSlidingItemViewClickListener {
        void onGroupViewClickListener(int clickPosition);
    }

    /**
     * 点击分组右侧箭头（展开或收起）
     */
    public interface OnCollectItemClickListener {
        void onCollectItemClickListener(int position);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<LabelUserListBeanX> mLabelUserList = new ArrayList<>();
    private String mSelectLabelId;
    private OnSlidingItemViewClickListener mOnSlidingItemViewClickListener;
    private OnCollectItemClickListener mOnCollectItemClickListener;

    public SlidingModelLabelListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setmLabelUserList(List<LabelUserListBeanX> labelUserList) {
        mLabelUserList = labelUserList == null ? new ArrayList<LabelUserListBeanX>() : labelUserList;
        notifyDataSetChanged();
    }

    public List<LabelUserListBeanX> getData() {
        return mLabelUserList;
    }

    public void setSelectLabelId(String selectLabelId) {
        mSelectLabelId = selectLabelId;
    }

    public void setOnSlidingItemViewClickListener(OnSlidingItemViewClickListener listener) {
        mOnSlidingItemViewClickListener = listener;
    }

    public void setOnCollectItemClickListener(OnCollectItemClickListener listener) {
        mOnCollectItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mLabelUserList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LabelUserListBean> children = mLabelUserList.get(groupPosition).getLabelUserList();
        return children == null ? 0 : children.size();
    }

    @Override
    public LabelUserListBeanX getGroup(int groupPosition) {
        return mLabelUserList.get(groupPosition);
    }

    @Override
    public LabelUserListBean getChild(int groupPosition, int childPosition) {
        return mLabelUserList.get(groupPosition).getLabelUserList().get(childPosition);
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_model_label_list_header, parent, false);
        }
        LabelUserListBeanX group = getGroup(groupPosition);
        RelativeLayout bgLl = convertView.findViewById(R.id.bg_cl);
        TextView officeNameTv = convertView.findViewById(R.id.office_name_tv);
        ImageView groupIv = convertView.findViewById(R.id.group_iv);
        RelativeLayout projectListItemLl = convertView.findViewById(R.id.project_list_item_rl);
        ImageView projectListItemIv = convertView.findViewById(R.id.project_list_item);

        officeNameTv.setText(getGroupName(group));
        boolean selected = group.getLabelId() != null && group.getLabelId().equals(mSelectLabelId);
        groupIv.setImageResource(selected ? R.drawable.ic_my_project_item_full_blue : R.drawable.ic_my_project_item_blue);
        officeNameTv.setTextColor(mContext.getResources().getColor(selected ? R.color.theme_blue : R.color.default_black_color));
        bgLl.setOnClickListener(v -> {
            if (mOnSlidingItemViewClickListener != null) {
                mOnSlidingItemViewClickListener.onGroupViewClickListener(groupPosition);
            }
        });
        if (getChildrenCount(groupPosition) > 0) {
            projectListItemLl.setVisibility(View.VISIBLE);
            projectListItemIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            projectListItemLl.setOnClickListener(v -> {
                if (mOnCollectItemClickListener != null) {
                    mOnCollectItemClickListener.onCollectItemClickListener(groupPosition);
                }
            });
        } else {
            projectListItemLl.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 与吸顶标题相同：岗位标签（labelType 4）用 上级岗位_岗位，其他用 上级_标签名
     */
    static String getGroupName(LabelUserListBeanX group) {
        if ("4".equals(group.getLabelType())) {
            String parentName = TextUtils.isEmpty(group.getParentPositionName()) ? "" : group.getParentPositionName();
            String typeName = TextUtils.isEmpty(group.getPositionName()) ? "" : group.getPositionName();
            if (!parentName.isEmpty() && !typeName.isEmpty()) {
                return parentName + "_" + typeName;
            }
            return parentName.isEmpty() ? typeName : parentName;
        }
        if (!TextUtils.isEmpty(group.getParentName())) {
            return group.getParentName() + "_" + group.getLabelName();
        }
        return group.getLabelName();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView nameTv;
        if (convertView instanceof TextView) {
            nameTv = (TextView) convertView;
        } else {
            nameTv = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            nameTv.setPadding(padding * 4, padding, padding, padding);
            nameTv.setTextSize(14);
        }
        LabelUserListBean child = getChild(groupPosition, childPosition);
        // 非标签的统计项（labelId 为 -9999）显示模板名称
        String name = "-9999".equals(child.getLabelId()) ? child.getTemplateName() : child.getLabelName();
        nameTv.setText(name);
        boolean selected = child.getLabelId() != null && child.getLabelId().equals(mSelectLabelId);
        nameTv.setTextColor(mContext.getResources().getColor(selected ? R.color.theme_blue : R.color.default_black_color));
        return nameTv;
    }
}
