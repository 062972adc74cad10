/*
 * Lists the available watermark styles as tiles with an icon and a name. The constructor turns
 * each watermark class into a WaterMarkBean by building a throwaway instance to read its icon and
 * name. A tap reports the tile's position and bean, whose cls field names the class to use.
 */
package com.telverex.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.camera.view.watermark.WaterMark;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkListAdapter extends RecyclerView.Adapter<WaterMarkListAdapter.Holder>{
	private final Context context;
	private final OnItemClickListener listener;
	private List<WaterMarkBean> data;
	
	public WaterMarkListAdapter(Context context, List<Class<? extends WaterMark>> data, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.data = generalData(data);
	}
	
	/**
	 * Clears every flag and then sets the chosen one, so exactly one bean is selected afterwards;
	 * no change notification is sent, and an index outside the list throws.
	 */
	public void setSelected(int position){
		for (WaterMarkBean item : this.data) {
			item.setSelected(false);
		}
		data.get(position).setSelected(true);
	}

	/**
	 * Each class needs a public constructor taking a Context. A class without one, or whose
	 * constructor throws, is left out, so positions count only the beans built and may be fewer
	 * than the classes given. Each instance is used only to read getIcon and getName.
	 */
	private List<WaterMarkBean> generalData(List<Class<? extends WaterMark>> data) {
		List<WaterMarkBean> result = new ArrayList<>();
		for (Class<? extends WaterMark> cls : data) {
			Constructor<? extends WaterMark> c = null;
			try {
				c = cls.getConstructor(Context.class);
				WaterMark waterMark = c.newInstance(context);
				WaterMarkBean bean = new WaterMarkBean(waterMark.getIcon(), waterMark.getName(), waterMark.getClass());
				result.add(bean);
			}catch (Exception e){
				// watermark types that cannot be instantiated are skipped
			}
		}
		return result;
	}
	
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_water_mark, parent, false);
		Holder holder = new Holder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull Holder holder, final int position) {
		final WaterMarkBean data = this.data.get(position);
		holder.tvName.setText(data.getTitle());
		holder.ivThumb.setImageResource(data.getIcon());
		holder.itemView.setOnClickListener(view -> {
			if(listener != null)
				listener.onItemClick(position, data);
		});
	}
	
	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}
	
	/**
	 * Value holder for one tile: icon is used as a drawable resource id when binding, and selected
	 * starts false.
	 */
	public static class WaterMarkBean implements Serializable {
		int icon;
		String title;
		Class<? extends WaterMark> cls;
		boolean selected;
		
		public WaterMarkBean(int icon, String title, Class<? extends WaterMark> cls) {
			this.icon = icon;
			this.title = title;
			this.cls = cls;
		}
		
		public int getIcon() {
			return icon;
		}
		
		public void setIcon(int icon) {
			this.icon = icon;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public Class<? extends WaterMark> getCls() {
			return cls;
		}
		
		public void setCls(Class<? extends WaterMark> cls) {
			this.cls = cls;
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	public class Holder extends RecyclerView.ViewHolder{
		private TextView tvName;
		private ImageView ivThumb;
		
		public Holder(@NonNull View itemView) {
			super(itemView);
			this.tvName = itemView.findViewById(R.id.tvName);
			this.ivThumb = itemView.findViewById(R.id.ivThumb);
		}
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, WaterMarkBean data);
	}
	
}
