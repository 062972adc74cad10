/*
 * Backs an expandable list of selectable groups and their children, keeping each selection as
 * flags on the data beans so that only one group holds checked items at a time. getGroupView and
 * getChildView bind rows from the bean list and attach click listeners to each row's
 * StatusCheckBox. Those listeners call selectGroupChildren or checkDataSelectStatus, which rewrite
 * the flags across the whole list and then call notifyDataSetChanged so that visible rows are
 * rebound. setContext must be called before the list asks for views, because row inflation uses
 * that context.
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
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.WorkTemLabelUserListViewBean;
import com.telverex.model.WorkTemLabelUserListViewBean.ChildBean;

import java.util.ArrayList;
import java.util.List;

public class WorkTemLabelUserListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get a LayoutInflater; it is set through setContext, not a constructor.
     */
    private Context mContext;
    /**
     * Starts empty so group counts are zero before setData is called.
     */
    private List<WorkTemLabelUserListViewBean> mData = new ArrayList<>();

    /**
     * Stores the caller's list itself, and the selection methods write flags into its beans, so
     * getData or the caller's own reference reads back the user's choices.
     */
    public void setData(List<WorkTemLabelUserListViewBean> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    public List<WorkTemLabelUserListViewBean> getData() {
        return this.mData;
    }

    public void setContext(Context context){
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return this.mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so such a group still shows without an arrow.
        return this.mData.get(groupPosition).getChildBeanList() == null ? 0 : this.mData.get(groupPosition).getChildBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; the list only asks for children below getChildrenCount,
        // which is zero for a null list.
        return this.mData.get(groupPosition).getChildBeanList().get(childPosition);
    }

    /**
     * Ids are always 0; because hasStableIds returns false, the list does not rely on them.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable through the list's own click handling; checked state changes
     * only through the checkbox listener set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        final View view;
        // A recycled row already carries its GroupHolder as a tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_work_tem_label_list_group, parent, false);
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        }

        final WorkTemLabelUserListViewBean viewBean = this.mData.get(groupPosition);
        // Type "1" shows a fixed icon and hides the checkbox, so that header cannot be toggled;
        // type "2" shows the checkbox instead.
        if ("1".equals(viewBean.getGroupType())) {
            holder.groupCb.setVisibility(View.GONE);
            holder.groupIv.setVisibility(View.VISIBLE);
            holder.groupIv.setImageResource(R.drawable.ic_markpad_pen_circle_on);
            holder.groupNametv.setText(viewBean.getName());
        } else if ("2".equals(viewBean.getGroupType())) {
            holder.groupCb.setVisibility(View.VISIBLE);
            holder.groupIv.setVisibility(View.GONE);
            holder.groupNametv.setText(viewBean.getName());
        }
        // The box shows SELECT_ALL whenever the group flag is set. checkDataSelectStatus sets that
        // flag when at least one child is checked, so a partial selection looks the same as a full
        // one.
        if (viewBean.isGroupChecked()) {
            holder.groupCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            holder.groupCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }

        // The arrow appears only when there are children: up when expanded, down when collapsed.
        if (viewBean.getChildBeanList() != null && viewBean.getChildBeanList().size() > 0) {
            holder.arrowIv.setVisibility(View.VISIBLE);
            holder.arrowIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        } else {
            holder.arrowIv.setVisibility(View.GONE);
        }


        // The listener is reattached on every bind because a recycled row may still hold one for
        // another group; the final copy lets the anonymous class capture the holder.
        final GroupHolder finalHolder = holder;
        holder.groupCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is chosen from the box's shown status, and the box is updated at
                // once; selectGroupChildren then rewrites all flags and rebinds every row.
                if (finalHolder.groupCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                    finalHolder.groupCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    selectGroupChildren(groupPosition, false);
                } else {
                    finalHolder.groupCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    selectGroupChildren(groupPosition, true);
                }
            }
        });

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_work_tem_label_list_child, parent, false);
            holder = new ChildHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        }

        final ChildBean listViewBean = this.mData.get(groupPosition).getChildBeanList().get(childPosition);
        final String childType = listViewBean.getChildType();
        // This is the bean's own position field, not childPosition; only a bean whose field is 0
        // gets a type icon.
        final int position = listViewBean.getPosition();

        holder.childNametv.setText(listViewBean.getName());
        holder.childCb.setVisibility(View.VISIBLE);
        if (listViewBean.isChecked()) {
            holder.childCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            holder.childCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }

        // INVISIBLE rather than GONE keeps the icon's space in the row when no type icon applies.
        if (position == 0) {
            holder.childIv.setVisibility(View.VISIBLE);
            if("1".equals(childType)){
                holder.childIv.setImageResource(R.drawable.ic_child_approval_tem);
            }else if("2".equals(childType)){
                holder.childIv.setImageResource(R.drawable.ic_retrial_approval_tem);
            }else if("3".equals(childType)){
                holder.childIv.setImageResource(R.drawable.ic_comments_approval_tem);
            }else{
                holder.childIv.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.childIv.setVisibility(View.INVISIBLE);
        }


        // The bean's checked state is read at click time, and checkDataSelectStatus flips it.
        holder.childCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataSelectStatus(groupPosition, childPosition, listViewBean.isChecked());


            }
        });

        return view;
    }

    private class GroupHolder {
        private TextView groupNametv;
        private StatusCheckBox groupCb;
        private ImageView groupIv;
        private ImageView arrowIv;

        private GroupHolder(View view) {
            groupNametv = (TextView) view.findViewById(R.id.group_name_tv);
            groupCb = (StatusCheckBox) view.findViewById(R.id.group_select_cb);
            groupIv = (ImageView) view.findViewById(R.id.group_iv);
            arrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
        }
    }

    private class ChildHolder {
        private TextView childNametv;
        private StatusCheckBox childCb;
        private ImageView childIv;

        private ChildHolder(View view) {
            childNametv = (TextView) view.findViewById(R.id.child_name_tv);
            childCb = (StatusCheckBox) view.findViewById(R.id.child_select_cb);
            childIv = (ImageView) view.findViewById(R.id.child_iv);
        }
    }

    // Toggles a child; if its group was not already checked, every other selection is cleared first.
    private void checkDataSelectStatus(int groupPostion, int childPosition, boolean isChecked) {
        // For example, group A has a1 checked, so A is flagged. Clicking a2 just sets a2 to true.
        // Clicking b1 in unflagged group B clears A and its children, then sets b1 to true and
        // flags B.
        final WorkTemLabelUserListViewBean groupBean = this.mData.get(groupPostion);
        // In a group that is already flagged, only the clicked child flips, and the other children
        // keep their state.
        if(groupBean.isGroupChecked()){
            final ChildBean childBean = this.mData.get(groupPostion).getChildBeanList().get(childPosition);
            if (isChecked) {
                childBean.setChecked(false);
            } else {
                childBean.setChecked(true);
            }
        }else{
            // The group is not flagged, so every group and child is cleared except the clicked
            // child, which gets the opposite of its old state.
            for (int i = 0; i < this.mData.size(); i++) {
                final WorkTemLabelUserListViewBean viewBean = this.mData.get(i);
                final List<WorkTemLabelUserListViewBean.ChildBean> childs = this.mData.get(i).getChildBeanList();
                viewBean.setGroupChecked(false);
                if (childs != null) {
                    for (int j = 0; j < childs.size(); j++) {
                        final ChildBean childBean = childs.get(j);
                        if (i == groupPostion && childPosition == j) {
                            if (isChecked) {
                                childBean.setChecked(false);
                            } else {
                                childBean.setChecked(true);
                            }
                        } else {
                            childBean.setChecked(false);
                        }
                    }
                }
            }
        }

        // The group flag is recomputed from its children, so unchecking the last checked child
        // unflags the group. The list is non-null here because this call only comes from a child
        // row.
        boolean existChildChecked = false;
        final List<ChildBean> childs = groupBean.getChildBeanList();
        for (int i=0;i< childs.size();i++){
            final ChildBean childBean = childs.get(i);
            if(childBean.isChecked()){
                existChildChecked = true;
                break;
            }
        }
        groupBean.setGroupChecked(existChildChecked);



        this.notifyDataSetChanged();
    }

    // Clears all selections, then sets the given group and all its children to the new state.
    private void selectGroupChildren(int groupPosition, boolean isSelected) {

        // First every group and child is cleared, so selections never span two groups. For
        // example, if group 0 and its two children are checked and group 2 is then checked, group
        // 0's flags become false while group 2 and all its children become true.
        for (int i = 0; i < this.mData.size(); i++) {
            final WorkTemLabelUserListViewBean viewBean = this.mData.get(i);
            final List<WorkTemLabelUserListViewBean.ChildBean> childs = this.mData.get(i).getChildBeanList();
            viewBean.setGroupChecked(false);
            if (childs != null) {
                for (int j = 0; j < childs.size(); j++) {
                    final ChildBean childBean = childs.get(j);
                    childBean.setChecked(false);

                }
            }
        }

        // When isSelected is false, this step leaves everything cleared, including the target
        // group.
        final WorkTemLabelUserListViewBean viewBean = this.mData.get(groupPosition);
        final List<WorkTemLabelUserListViewBean.ChildBean> childs = this.mData.get(groupPosition).getChildBeanList();
        viewBean.setGroupChecked(isSelected);
        if (childs != null) {
            for (int j = 0; j < childs.size(); j++) {
                final ChildBean childBean = childs.get(j);
                if (isSelected) {
                    childBean.setChecked(true);
                } else {
                    childBean.setChecked(false);
                }
            }
        }

        // Rebinding is needed because the flags of rows other than the clicked one may have
        // changed.
        this.notifyDataSetChanged();
    }

}
