/*
 * Feeds an ExpandableListView with location groups and their sub-locations from one list of
 * AllPosition. Each group row shows a name, a count text and an arrow that matches its expanded
 * state. Each child row shows the sub-location name and one of two divider lines, depending on
 * whether it is the last child. Views are inflated once and reused through holders stored in the
 * view tag.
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
import com.telverex.model.AllPosition;

import java.util.List;

/**
 * 地点标记适配器
 */
public class LocationTagAdapter extends BaseExpandableListAdapter {

	public Context mContext;
	private List<AllPosition> mAllPositions;

	public LocationTagAdapter(Context context,List<AllPosition> allPositions) {
		this.mContext = context;
		this.mAllPositions = allPositions;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups.
		return mAllPositions == null ? 0 : mAllPositions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group with a null position list counts as having no children; the outer list itself is
		// dereferenced here without a check.
		return mAllPositions.get(groupPosition).getPositionList() == null ? 0 : mAllPositions.get(groupPosition).getPositionList().size();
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
		// Ids are plain indices, so a child id is unique only within its group.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflating without attaching to the parent lets the list place the row. The holder kept
		// in the tag spares repeated view lookups when the row is reused.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_tag_group, parent, false);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Both branches set the image because a reused row may still show the other arrow.
		if (!isExpanded){
			holder.expendedIv.setImageResource(R.drawable.ic_arrow_down);
		}else {
			holder.expendedIv.setImageResource(R.drawable.ic_arrow_up);
		}
		holder.nameTv.setText(mAllPositions.get(groupPosition).getPositionName());
		holder.numberTv.setText(mAllPositions.get(groupPosition).getcNum());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_tag_child, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The last child swaps in the second divider. Both visibilities are set every time because
		// rows are recycled across positions.
		if (isLastChild){
			holder.lineView1.setVisibility(View.GONE);
			holder.lineView2.setVisibility(View.VISIBLE);
		}else {
			holder.lineView1.setVisibility(View.VISIBLE);
			holder.lineView2.setVisibility(View.GONE);
		}
		holder.nameTv.setText(mAllPositions.get(groupPosition).getPositionList().get(childPosition).getPositionName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder{

		TextView nameTv;
		TextView numberTv;
		ImageView expendedIv;

		private GroupViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.name_et);
			numberTv = (TextView) view.findViewById(R.id.number_tv);
			expendedIv = (ImageView) view.findViewById(R.id.expanded_iv);
		}
	}

	class ChildViewHolder{
		TextView nameTv;
		View lineView1;
		View lineView2;

		private ChildViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.name_et);
			lineView1 = view.findViewById(R.id.line_view1);
			lineView2 = view.findViewById(R.id.line_view2);
		}
	}
}
