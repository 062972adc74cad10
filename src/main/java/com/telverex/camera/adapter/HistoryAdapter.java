/*
 * Shows saved captures as a flat grid of thumbnails with a selection mode. A long press switches
 * every row into choose mode and selects the pressed capture. In that mode, taps and the per-row
 * checkbox toggle the capture's own selected flag instead of reporting a click, and exitChooseMode
 * clears every flag and hides the checkboxes. Outside choose mode, a tap is passed to the listener
 * with its position and capture.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telverex.R;
import com.telverex.greendao.bean.WaterMarkCameraBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder>{
	private final Context context;
	private final OnItemClickListener listener;
	/**
	 * Held by reference: setNewData refills this same list, so a list passed to the constructor is
	 * changed in place.
	 */
	private List<WaterMarkCameraBean> data;
	private boolean chooseMode = false;
	
	public HistoryAdapter(Context context ,List<WaterMarkCameraBean> data, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.data = data;
	}
	
	public void setNewData(List<WaterMarkCameraBean> data){
		if(data == null)
			return;
		if(this.data == null)
			this.data = new ArrayList<>();
		// Copied first because the caller may pass this adapter's own list; clearing it would
		// otherwise empty the source before addAll reads it.
		List<WaterMarkCameraBean> copy = new ArrayList<>(data);
		this.data.clear();
		this.data.addAll(copy);
		this.notifyDataSetChanged();
	}
	
	public void exitChooseMode(){
		chooseMode = false;
		for (WaterMarkCameraBean item : data) {
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	public boolean isChooseMode(){
		return chooseMode;
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_history, parent, false);
		Holder holder = new Holder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull Holder holder, final int position) {
		final WaterMarkCameraBean data = this.data.get(position);
		String imgPath;
		// The watermarked image is shown when its path is non-empty, otherwise the original
		// capture.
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
			// The listener is replaced before setChecked so that, on a recycled holder, the
			// checked state is written to this row's capture rather than to the one bound before.
			holder.cbSelect.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
				data.setSelected(isChecked);
			});
			holder.cbSelect.setChecked(data.isSelected());
		}else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(view -> {
			if(chooseMode){
				data.setSelected(!data.isSelected());
				notifyItemChanged(position);
			}else {
				if(listener != null)
					listener.onItemClick(position, this.data.get(position));
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			if(!chooseMode){
				// Entering choose mode rebinds every row so all checkboxes appear; later long
				// presses only toggle this row.
				chooseMode = true;
				data.setSelected(true);
				notifyDataSetChanged();
			}else{
				data.setSelected(!data.isSelected());
				notifyItemChanged(position);
			}
			return true;
		});
	}
	
	public class Holder extends RecyclerView.ViewHolder{
		private ImageView ivThumb;
		private CheckBox cbSelect;
		
		public Holder(@NonNull View itemView) {
			super(itemView);
			this.cbSelect = itemView.findViewById(R.id.cbSelect);
			this.ivThumb = itemView.findViewById(R.id.ivThumb);
		}
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, WaterMarkCameraBean data);
	}
	
}
