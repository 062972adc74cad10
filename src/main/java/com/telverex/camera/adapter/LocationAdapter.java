/*
 * Lists point-of-interest search results, each showing its title and address, and reports taps to
 * the listener with the row's position and item.
 */
package com.telverex.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.telverex.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.Holder>{
	private final Context context;
	private final OnItemClickListener listener;
	/**
	 * Held by reference; setNewData refills this same list after copying the input, so passing
	 * this adapter's own list does not empty it.
	 */
	private List<PoiItem> data;
	
	public LocationAdapter(Context context, List<PoiItem> data, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.data = data;
	}
	
	public void setNewData(List<PoiItem> data){
		if(data == null)
			return;
		if(this.data == null)
			this.data = new ArrayList<>();
		List<PoiItem> items = new ArrayList<>(data);
		this.data.clear();
		this.data.addAll(items);
		this.notifyDataSetChanged();
	}
	
	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_location, parent, false);
		Holder holder = new Holder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull Holder holder, final int position) {
		final PoiItem data = this.data.get(position);
		holder.tvTitle.setText(data.getTitle());
		// A distance of zero or less shows only the snippet; otherwise the distance in metres is
		// prefixed, so a distance of 120 with snippet S gives "120米·S".
		if(data.getDistance() <= 0){
			holder.tvAddress.setText(data.getSnippet());
		}else {
			holder.tvAddress.setText(data.getDistance() + "米·" + data.getSnippet());
		}
		holder.itemView.setOnClickListener(view -> {
			if(listener != null){
				listener.onItemClick(position, this.data.get(position));
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// Zero rows when constructed with a null list, until setNewData supplies one.
		return data == null ? 0 : data.size();
	}
	
	public class Holder extends RecyclerView.ViewHolder{
		private TextView tvTitle;
		private TextView tvAddress;
		
		public Holder(@NonNull View itemView) {
			super(itemView);
			this.tvTitle = itemView.findViewById(R.id.tvTitle);
			this.tvAddress = itemView.findViewById(R.id.tvAddress);
		}
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, PoiItem data);
	}
	
}
