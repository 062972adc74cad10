/*
 * Feeds an ExpandableListView of supply entries. Each group row shows a 1-based number, title,
 * number, specification and unit, and each group owns a single child row inflated from the shared
 * child layout. Data arrives through the constructor or setData, which replaces the list and
 * refreshes. A null list yields zero groups. Group and child rows keep their holder in the view
 * tag, so recycled views skip findViewById.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.StoreInRecordInfoListBean;

import java.util.ArrayList;
import java.util.List;

public class StoreInInfoListChildListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<StoreInRecordInfoListBean.SupplyInfoVoListBean> mDataList = new ArrayList<>();

    public StoreInInfoListChildListAdapter(Context context, List<StoreInRecordInfoListBean.SupplyInfoVoListBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, whatever the data holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's bean stands for its single child as well.
        return mDataList.get(groupPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Fills only the number label and four text fields. The bottom bar keeps the layout's own
        // visibility. Numbering is 1-based, so position 2 shows "3.".
        StoreInRecordInfoListBean.SupplyInfoVoListBean listBean = mDataList.get(groupPosition);
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_store_in_record_info, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        //数据展示
        groupHolder.NOnumberTv.setText(groupPosition + 1 + ".");
        groupHolder.nameTv.setText(listBean.getTitle());
        groupHolder.numberTv.setText(listBean.getNumber());
        groupHolder.modelTv.setText(listBean.getSpecification());
        groupHolder.unitTv.setText(listBean.getUnit());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates or reuses the child row without binding any bean data to it.
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_store_in_record_info, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds("豆", 0, 1, bounds);
        Log.v("", "height:" + bounds.height() + "width:" + bounds.width());
        return convertView;
    }

    /**
     * 设置list数据,并刷新适配器
     *
     * @param dataList
     */
    public void setData(List<StoreInRecordInfoListBean.SupplyInfoVoListBean> dataList) {
        // Accepts null, which getGroupCount reports as zero groups.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Looks up the group row's views once per inflated view and is stored in the tag.
     */
    class GroupHolder {

        private TextView nameTv;
        private TextView numberTv;
        private TextView modelTv;
        private TextView unitTv;
        private TextView NOnumberTv;
        private RelativeLayout bottomRl;

        private GroupHolder(View convertView) {
            nameTv = convertView.findViewById(R.id.m_name_tv);
            numberTv = convertView.findViewById(R.id.m_number_tv);
            modelTv = convertView.findViewById(R.id.m_model_tv);
            unitTv = convertView.findViewById(R.id.m_unit_tv);
            NOnumberTv = convertView.findViewById(R.id.number_tv);
            bottomRl = convertView.findViewById(R.id.bottom_layout);
        }
    }

    class ChildHolder {

        private TextView flow_kind_name_tv;
        private ImageView statusIv;
        private View line_short;
        private View line_long;

        private ChildHolder(View convertView) {
            flow_kind_name_tv = convertView.findViewById(R.id.flow_kind_name_tv);
            line_long = convertView.findViewById(R.id.line_long);
            line_short = convertView.findViewById(R.id.line_short);
            statusIv = convertView.findViewById(R.id.my_work_status_iv);
        }
    }
}
