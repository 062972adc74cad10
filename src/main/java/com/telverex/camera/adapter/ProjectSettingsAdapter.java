/*
 * Shows the editable lines of a watermark as rows with a name, a visibility switch, a content
 * preview and an arrow. Flipping the switch writes the bean's itemSwitch flag and rebinds the row,
 * and a tap hands the row's bean to the listener for editing.
 */
package com.telverex.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.greendao.bean.WaterMarkItemBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectSettingsAdapter extends RecyclerView.Adapter<ProjectSettingsAdapter.Holder>{
	private final Context context;
	private final OnItemClickListener listener;
	private List<WaterMarkItemBean> data;
	
	public ProjectSettingsAdapter(Context context, List<WaterMarkItemBean> data, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.data = data;
	}
	
	public void setNewData(List<WaterMarkItemBean> data){
		if(data == null)
			return;
		if(this.data == null)
			this.data = new ArrayList<>();
		// Skipped when the caller passes this adapter's own list, since clearing it first would
		// leave nothing to add back; the notify still runs so edits made to the shared beans are
		// redrawn.
		if(this.data != data){
			this.data.clear();
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_water_mark_settings, parent, false);
		Holder holder = new Holder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull Holder holder, final int position) {
		final WaterMarkItemBean data = this.data.get(position);
		holder.tvName.setText(data.getItemName());
		// The arrow shows only for item types 0 and 3 while the item is switched on; in every
		// other case it is hidden but keeps its space.
		if((data.getItemType() == 0
				|| data.getItemType() == 3)
				&& data.isItemSwitch()){
			holder.ivArrow.setVisibility(View.VISIBLE);
		}else {
			holder.ivArrow.setVisibility(View.INVISIBLE);
		}
		// Set before setChecked so a recycled holder's switch writes to this row's bean. The
		// rebind is posted so it runs after the current callback instead of inside it.
		holder.swVisible.setOnCheckedChangeListener((buttonView, isChecked) -> {
			data.setItemSwitch(isChecked);
			buttonView.post(() -> notifyItemChanged(position));
		});
		if(holder.swVisible.isChecked() != data.isItemSwitch())
			holder.swVisible.setChecked(data.isItemSwitch());
		// Switched-on items show their content, or an edit prompt when it is empty; switched-off
		// items show a hidden label whatever their content.
		if(data.isItemSwitch()){
			if(TextUtils.isEmpty(data.getItemContent())){
				holder.tvContent.setText("点击编辑本条内容");
			}else {
				holder.tvContent.setText(data.getItemContent());
			}
		}else {
			holder.tvContent.setText("已隐藏");
		}
		holder.itemView.setOnClickListener(view -> {
			if(listener != null)
				listener.onItemClick(position, data);
		});
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}
	
	static class Holder extends RecyclerView.ViewHolder{
		private final TextView tvName;
		private final TextView tvContent;
		private final Switch swVisible;
		private final ImageView ivArrow;
		
		public Holder(@NonNull View itemView) {
			super(itemView);
			this.tvName = itemView.findViewById(R.id.tvName);
			this.tvContent = itemView.findViewById(R.id.tvContent);
			this.swVisible = itemView.findViewById(R.id.swVisible);
			this.ivArrow = itemView.findViewById(R.id.ivArrow);
		}
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, WaterMarkItemBean data);
	}
	
}
