/*
 * Backs an expandable list where each group is an AllPosition and its children are
 * AllPositionChild entries, with a tri-state checkbox per group and a plain checkbox per child.
 * The caller supplies the list through setAllPositions, and clicks change the model objects in
 * place. Each child click updates the group's selectNum and checked flag. Each group click sets
 * every child at once. Both handlers then call notifyDataSetChanged, and the next bind turns the
 * new counts into the group's display state.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.AllPosition;
import com.telverex.model.AllPositionChild;

import java.util.List;

public class SelectLocationTagAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The adapter does not copy this list, so the selection state written by the click handlers
     * ends up in the caller's objects.
     */
    private List<AllPosition> mAllPositions;

    public SelectLocationTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * Must be called before the adapter is attached, because getGroupCount and the bind methods
     * dereference mAllPositions without a null check.
     */
    public void setAllPositions(List<AllPosition> allPositions) {
        mAllPositions = allPositions;
    }

    /**
     * Optional callback. It is invoked only when a group click selects all children and the group
     * has at least one child.
     */
    ExpandGroup mExpandGroup;

    public void setExpandGroupListener(ExpandGroup expandGroup) {
        mExpandGroup = expandGroup;
    }

    @Override
    public int getGroupCount() {
        return mAllPositions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group's getPositionList is non-null.
        return mAllPositions.get(groupPosition).getPositionList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAllPositions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAllPositions.get(groupPosition).getPositionList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so the same child id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_select_location_tag_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final AllPosition allPosition = mAllPositions.get(groupPosition);
        final List<AllPositionChild> childList = mAllPositions.get(groupPosition).getPositionList();

        if (!isExpanded) {
            holder.expandedIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            holder.expandedIv.setImageResource(R.drawable.ic_arrow_up);
        }

        holder.nameTv.setText(allPosition.getPositionName());
        // getcNum returns the textual total count, and the same string is parsed as an integer
        // below and in the click handler.
        holder.numberTv.setText(allPosition.getcNum());

        // Group state is recomputed on every bind, so it follows the child clicks: SELECT_NORMAL is
        // none, SELECT_ALL is all, SELECT_PART is partial. With cNum "5", a selectNum of 5 gives
        // SELECT_ALL and a selectNum of 3 gives SELECT_PART. cNum must hold a plain integer, or
        // parseInt throws.
        if (!allPosition.isChecked()) {
            allPosition.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else {
            allPosition.setSelectStatus(Integer.parseInt(allPosition.getcNum())
                    == allPosition.getSelectNum() ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
        }
        holder.groupCb.setSelectStatus(allPosition.getSelectStatus());

        // Clicking from SELECT_ALL clears everything, while clicking from SELECT_NORMAL or
        // SELECT_PART selects everything. For example, with cNum "4" and 2 children checked, one
        // click checks all children and sets selectNum to 4.
        holder.groupCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allPosition.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                    for (AllPositionChild allPositionChild : childList) {
                        allPositionChild.setChecked(false);
                    }
                    allPosition.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    allPosition.setSelectNum(0);
                    allPosition.setChecked(false);
                } else {
                    for (AllPositionChild allPositionChild : childList) {
                        allPositionChild.setChecked(true);
                    }

                    // selectNum is taken from cNum rather than the child list size. If the two
                    // differ, later child clicks will not return the group to SELECT_ALL.
                    allPosition.setSelectNum(Integer.parseInt(allPosition.getcNum()));
                    allPosition.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    allPosition.setChecked(true);

                    // Expanding is requested only when there are children to show. The null check
                    // repeats what getChildrenCount already assumes.
                    if (mAllPositions.get(groupPosition).getPositionList() != null &&
                            mAllPositions.get(groupPosition).getPositionList().size() != 0) {
                        if (mExpandGroup != null) {
                            mExpandGroup.expandGroup(groupPosition);
                        }
                    }
                }
                // Rebinding every visible row is what refreshes the group checkbox state and the
                // child checkboxes.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_select_location_tag_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final AllPosition allPosition = mAllPositions.get(groupPosition);
        final AllPositionChild child = allPosition.getPositionList().get(childPosition);

        holder.nameTv.setText(child.getPositionName());

        // The last child of a group shows the second divider view instead of the first.
        if (isLastChild) {
            holder.lineView1.setVisibility(View.GONE);
            holder.lineView2.setVisibility(View.VISIBLE);
        } else {
            holder.lineView1.setVisibility(View.VISIBLE);
            holder.lineView2.setVisibility(View.GONE);
        }

        // The listener is set again on each bind because recycled views would otherwise keep a
        // closure over a previously bound child.
        holder.childCb.setChecked(child.isChecked());
        holder.childCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child.isChecked()) {
                    // The count is clamped at 0. For example, a group with selectNum 1 whose only
                    // checked child is unchecked goes to 0 and becomes unchecked, so the next bind
                    // shows SELECT_NORMAL.
                    allPosition.setSelectNum(allPosition.getSelectNum() > 0 ? allPosition.getSelectNum() - 1 : 0);
                } else {
                    allPosition.setSelectNum(allPosition.getSelectNum() + 1);
                }
                child.setChecked(!child.isChecked());
                // The group's checked flag means "at least one child selected". The group bind
                // then decides between SELECT_PART and SELECT_ALL.
                allPosition.setChecked(allPosition.getSelectNum() > 0 ? true : false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Stored in the row view's tag so that recycled group rows skip findViewById.
     */
    class GroupViewHolder {

        TextView nameTv;

        TextView numberTv;

        ImageView expandedIv;

        StatusCheckBox groupCb;

        private GroupViewHolder(View view) {
            // The group and child layouts both use the id name_et for their name text.
            nameTv = (TextView) view.findViewById(R.id.name_et);
            numberTv = (TextView) view.findViewById(R.id.number_tv);
            expandedIv = (ImageView) view.findViewById(R.id.expanded_iv);
            groupCb = (StatusCheckBox) view.findViewById(R.id.group_cb);
        }
    }

    /**
     * Stored in the row view's tag for recycled child rows, in the same way as the group holder.
     */
    class ChildViewHolder {

        TextView nameTv;

        CheckBox childCb;

        View lineView1;

        View lineView2;

        private ChildViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.name_et);
            childCb = (CheckBox) view.findViewById(R.id.child_cb);
            lineView1 = view.findViewById(R.id.line_view1);
            lineView2 = view.findViewById(R.id.line_view2);
        }
    }

    /**
     * Lets the host expand a group. The adapter passes the group position as groupId.
     */
    public interface ExpandGroup {

        void expandGroup(int groupId);
    }

}
