/*
 * Shows label categories as an expandable list: each AllLabel entry is a group header showing its
 * name, a count and an expand arrow, and the entry's own label list supplies the child rows.
 * Header and child views are recycled through holders stored in their view tags, and every id is a
 * plain position, stable only while the list keeps its order.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.AllLabel;

import java.util.List;

public class TypeTagAdapter extends BaseExpandableListAdapter {
    public Context mContext;
    /**
     * Source list of categories; a null list counts as zero groups in getGroupCount.
     */
    private List<AllLabel> mAllPositions;


    public TypeTagAdapter(Context context, List<AllLabel> allPositions) {
        super();
        mContext = context;
        mAllPositions = allPositions;

    }

    @Override
    public int getGroupCount() {
        return mAllPositions == null ? 0 : mAllPositions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null category entry counts as having no children; a non-null entry must carry a
        // non-null label list.
        return mAllPositions.get(groupPosition) == null ? 0 : mAllPositions.get(groupPosition).getLabelList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAllPositions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAllPositions.get(groupPosition).getLabelList().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_tag_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header shows the category's name and, next to it, the count value from getcNum.
        holder.nameTv.setText(mAllPositions.get(groupPosition).getLabelName());
        holder.numberTv.setText(mAllPositions.get(groupPosition).getcNum());

        // The arrow points down while the group is collapsed and up while it is expanded.
        if (!isExpanded) {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            holder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_tag_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(mAllPositions.get(groupPosition).getLabelList().get(childPosition).getLabelName());
        // The last child of a group shows the second divider view instead of the first, so the
        // group's final row ends with a different bottom line from the rows above it.
        if (isLastChild) {
            holder.lineView1.setVisibility(View.GONE);
            holder.lineView2.setVisibility(View.VISIBLE);
        } else {
            holder.lineView1.setVisibility(View.VISIBLE);
            holder.lineView2.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's name, count and arrow views so findViewById runs only when a header is
     * first inflated.
     */
    class GroupViewHolder {
        TextView nameTv;
        TextView numberTv;
        ImageView expendedIv;


        private GroupViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name_et);
            numberTv = (TextView) convertView.findViewById(R.id.number_tv);
            expendedIv = (ImageView) convertView.findViewById(R.id.expanded_iv);
        }
    }

    /**
     * Caches the child's name view and both divider views that getChildView toggles.
     */
    class ChildViewHolder {
        TextView nameTv;
        View lineView1;
        View lineView2;

        private ChildViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name_et);
            lineView1 = convertView.findViewById(R.id.line_view1);
            lineView2 = convertView.findViewById(R.id.line_view2);
        }
    }
}
