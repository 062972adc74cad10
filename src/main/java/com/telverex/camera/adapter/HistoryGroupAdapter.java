/*
 * Shows saved captures in sections, one per capture day, each with a header that carries the day,
 * the item count and a select-all checkbox. setNewData groups the list into GroupBean sections.
 * getRealPosition maps a section and offset to the flat adapter position, where each section takes
 * one header slot plus its items. Selection lives in each capture's selected flag, so headers,
 * items and getSelectList all read the same state, and refreshSection redraws headers after item
 * toggles. The multi-select listener hears when a long press starts choose mode and when
 * exitChooseMode ends it.
 */
package com.telverex.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.telverex.R;
import com.telverex.camera.utils.Utils;
import com.telverex.greendao.bean.WaterMarkCameraBean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoryGroupAdapter extends SectionedRecyclerViewAdapter<
		HistoryGroupAdapter.SectionHolder, HistoryGroupAdapter.ItemHolder, RecyclerView.ViewHolder> {
	
	private final Context context;
	private final OnItemClickListener listener;
	private OnMultipleSelectListener multipleSelectListener;
	/**
	 * Sections in display order; setNewData replaces the whole list rather than editing it.
	 */
	private List<GroupBean> data = new LinkedList<>();
	private boolean chooseMode = false;
	
	public HistoryGroupAdapter(Context context, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public void setNewData(List<WaterMarkCameraBean> data){
		if(data == null)
			return;
		this.data = new LinkedList<>();
		this.data.addAll(generalData(data));
		this.notifyDataSetChanged();
	}
	
	public void setOnMultipleSelectListener(OnMultipleSelectListener multipleSelectListener) {
		this.multipleSelectListener = multipleSelectListener;
	}
	
	public boolean isChooseMode(){
		return chooseMode;
	}
	
	public void exitChooseMode(){
		this.chooseMode = false;
		notifyDataSetChanged();
		// Clears the selected flag on every capture in every section, so the next entry into
		// choose mode starts with nothing selected; the stream runs synchronously over the
		// in-memory lists.
		Observable.fromIterable(data)
				.flatMap((Function<GroupBean, ObservableSource<WaterMarkCameraBean>>) groupBean -> Observable.fromIterable(groupBean.data))
				.filter(WaterMarkCameraBean::isSelected)
				.subscribe(waterMarkCameraBean -> waterMarkCameraBean.setSelected(false));
		if(multipleSelectListener != null)
			multipleSelectListener.onMultipleSelect(false);
	}
	
	public void enterChooseMode(){
		this.chooseMode = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Collects selected captures across all sections in section order; blockingGet returns at once
	 * because the source is an in-memory list.
	 */
	public List<WaterMarkCameraBean> getSelectList(){
		return Observable.fromIterable(data)
				.flatMap((Function<GroupBean, ObservableSource<WaterMarkCameraBean>>) groupBean -> Observable.fromIterable(groupBean.data))
				.filter(WaterMarkCameraBean::isSelected)
				.toList()
				.blockingGet();
	}
	
	/**
	 * Only consecutive captures with the same day string share a section, so the input is expected
	 * to be sorted by capture date: days A, A, B, A yield three sections, with the last A separate
	 * from the first. Every section built here has at least one capture.
	 */
	private List<GroupBean> generalData(List<WaterMarkCameraBean> data) {
		List<GroupBean> resultList = new LinkedList<>();
		GroupBean temp = null;
		for (WaterMarkCameraBean datum : data) {
			String timeStr = getGroupName(datum.getCaptureDate());
			if(temp == null || !temp.name.equals(timeStr)){
				temp = new GroupBean();
				temp.name = timeStr;
				resultList.add(temp);
			}
			temp.pushChild(datum);
		}
		return resultList;
	}
	
	/**
	 * Day-level pattern, so captures from the same calendar day share a key that is also the
	 * header title.
	 */
	private String getGroupName(Date date){
		return Utils.getDateStr("yyyy-MM-dd", date);
	}

	@Override
	protected int getSectionCount() {
		return this.data == null ? 0 : this.data.size();
	}
	
	@Override
	protected int getItemCountForSection(int sectionIndex) {
		return data.get(sectionIndex).data.size();
	}
	
	@Override
	protected boolean hasFooterInSection(int sectionIndex) {
		// No section has a footer, so the footer view-holder methods do nothing.
		return false;
	}
	
	@Override
	protected SectionHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_history_header, parent, false);
		SectionHolder sectionHolder = new SectionHolder(view);
		return sectionHolder;
	}
	
	@Override
	protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}
	
	@Override
	protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
		ItemHolder itemHolder = new ItemHolder(view);
		return itemHolder;
	}
	
	@Override
	protected void onBindSectionHeaderViewHolder(SectionHolder holder, int section) {
		GroupBean data = this.data.get(section);
		holder.tvTitle.setText(data.name);
		holder.totalSize.setText("（" + data.data.size() + "）");
		if(chooseMode){
			holder.cbSelect.setVisibility(View.VISIBLE);
			int isSelectedCount = Observable.fromIterable(data.data)
					.filter(WaterMarkCameraBean::isSelected)
					.toList()
					.blockingGet().size();
			// The header box is ticked only when every capture in the section is selected.
			holder.cbSelect.setChecked(isSelectedCount == data.data.size());
			// A click listener rather than a checked-change one, so the setChecked call above does
			// not select or deselect the section while binding. When it runs, the box has already
			// toggled; only captures whose flag differs from the new state are changed, and each
			// is renotified at its flat position.
			holder.cbSelect.setOnClickListener(v -> {
				Observable.range(0, data.data.size())
						.filter(v1 -> data.data.get(v1).isSelected() != holder.cbSelect.isChecked())
						.subscribe(integer -> {
							data.data.get(integer).setSelected(holder.cbSelect.isChecked());
							notifyItemChanged(getRealPosition(section, integer));
						});
			});
		}else {
			// INVISIBLE rather than GONE keeps the header's layout space the same in both modes.
			holder.cbSelect.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
	
	}
	
	@Override
	protected void onBindItemViewHolder(ItemHolder holder, int section, int position) {
		final WaterMarkCameraBean data = this.data.get(section).data.get(position);
		String imgPath;
		if(TextUtils.isEmpty(data.getWaterMarkPath())){
			imgPath = data.getOriginPath();
		}else {
			imgPath = data.getWaterMarkPath();
		}
		Glide.with(context)
				.load(new File(imgPath))
				.override(300, 300)
				.into(holder.ivThumb);
		if(chooseMode){
			holder.cbSelect.setVisibility(View.VISIBLE);
			// Replaced before setChecked so a recycled holder writes to this capture, not the
			// previously bound one. The header refresh is posted because setChecked below can fire
			// this listener while the item is still being bound.
			holder.cbSelect.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
				data.setSelected(isChecked);
				buttonView.post(this::refreshSection);
			});
			holder.cbSelect.setChecked(data.isSelected());
		}else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(view -> {
			if(chooseMode){
				data.setSelected(!data.isSelected());
				// Toggling an item can change whether its header counts as fully selected, so
				// headers are redrawn too.
				notifyItemChanged(getRealPosition(section, position));
				refreshSection();
			}else {
				if(listener != null)
					listener.onItemClick(getRealPosition(section, position), data);
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			// The first long press enters choose mode, selects the pressed capture, rebinds
			// everything so checkboxes show, and tells the multi-select listener; later long
			// presses just toggle the capture.
			if(!chooseMode){
				chooseMode = true;
				data.setSelected(true);
				notifyDataSetChanged();
				if (multipleSelectListener != null)
					multipleSelectListener.onMultipleSelect(true);
			}else{
				data.setSelected(!data.isSelected());
				notifyItemChanged(getRealPosition(section, position));
			}
			refreshSection();
			return true;
		});
	}
	
	// Notifies every section header: the running sum yields each header's adapter position.
	private void refreshSection(){
		Observable.fromIterable(data)
				.map(groupBean -> groupBean.data.size())
				.scan(0, (integer, integer2) -> {
					notifyItemChanged(integer);
					return integer + integer2 + 1;
				})
				.subscribe();
	}
	
	// Adapter position of an item: all previous sections (header + items), then this header and the offset.
	private int getRealPosition(int section , int position){
		// Example: with sections of sizes 3 and 2, section 1 offset 1 gives 1+3 for section 0,
		// then 1+1, for 6 (header 0 at 0, items 1 to 3, header 1 at 4, items 5 and 6).
		int youHaveRead = 0;
		while (section-1 >= 0){
			youHaveRead += 1 + data.get(--section).data.size();
		}
		youHaveRead += 1 + position;
		return youHaveRead;
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, WaterMarkCameraBean data);
	}
	
	public interface OnMultipleSelectListener{
		void onMultipleSelect(boolean isMultiple);
	}
	
 	static class SectionHolder extends RecyclerView.ViewHolder{
		private final TextView tvTitle;
		private final CheckBox cbSelect;
		private final TextView totalSize;
		
		public SectionHolder(@NonNull View itemView) {
			super(itemView);
			this.tvTitle = itemView.findViewById(R.id.tvTitle);
			this.cbSelect = itemView.findViewById(R.id.cbSelect);
			this.totalSize = itemView.findViewById(R.id.totalSize);
		}
	}
	
	static class ItemHolder extends RecyclerView.ViewHolder{
		private final ImageView ivThumb;
		private final CheckBox cbSelect;
		
		public ItemHolder(@NonNull View itemView) {
			super(itemView);
			this.cbSelect = itemView.findViewById(R.id.cbSelect);
			this.ivThumb = itemView.findViewById(R.id.ivThumb);
		}
	}
	
	/**
	 * One day's section: name is the day key and data holds its captures in input order.
	 */
	static class GroupBean{
		String name ;
		List<WaterMarkCameraBean> data = new LinkedList<>();
		
		void pushChild(WaterMarkCameraBean bean){
			if (this.data == null)
				this.data = new LinkedList<>();
			
			this.data.add(bean);
		}
	}
	
}
