/*
 * Shows the attachment folders held by a PourDictionaryFolderModel, one row per folder. Each row
 * shows a name, the operator followed by a colon, a creation date and a checkbox. The adapter
 * reads the model's list directly on every call, so changes made to that list appear after a
 * data-set refresh.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.PourDictionaryFolderModel;

public class PourDictionaryFolderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private PourDictionaryFolderModel mModel;
	private LayoutInflater mInflater;

	/**
	 * The model is kept by reference, not copied. It and its attachmentDirList must be non-null,
	 * because getCount dereferences both.
	 */
	public PourDictionaryFolderAdapter(Context context,
                                       PourDictionaryFolderModel model) {

		this.mModel = model;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModel.attachmentDirList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.attachmentDirList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// Views are inflated only for new rows. Recycled rows reuse the ViewHolder stored in the
		// view's tag, so every field below must be set again on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_pour_folder_list, null);
			viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.pour_dic_list_check);
			viewHolder.mNameTv = (TextView) view.findViewById(R.id.folder_title_tv);
			viewHolder.mOperatorName = (TextView) view.findViewById(R.id.operator_name_tv);
			viewHolder.mTimeTv=(TextView)view.findViewById(R.id.operator_time_tv);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		viewHolder.mNameTv.setText(mModel.attachmentDirList.get(position)
				.getDisplayName());
		viewHolder.mOperatorName.setText(mModel.attachmentDirList.get(position)
				.getOperatorName()+":");

		viewHolder.mTimeTv.setText(mModel.attachmentDirList.get(position).getCreateDate());


		// The checkbox only mirrors the model's selected flag. Toggling it here does not write
		// anything back to the model.
		if (mModel.attachmentDirList.get(position).getSelected()) {
			viewHolder.mCheckBox.setChecked(true);
		} else {
			viewHolder.mCheckBox.setChecked(false);
		}

		return view;
	}

	public class ViewHolder {
		public CheckBox mCheckBox;
		public TextView mNameTv, mOperatorName,mTimeTv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


	}
}
