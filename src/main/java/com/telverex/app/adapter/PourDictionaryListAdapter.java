/*
 * Lists the child work templates of a PourDictionaryListModel with a name and a checkbox per row.
 * When the model has a custom template, the constructor inserts a synthetic first entry that
 * points back to the main template. Afterwards the adapter reads the model's list directly, and
 * each checkbox mirrors the entry's selected flag.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.PourDictionaryListModel;

public class PourDictionaryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private PourDictionaryListModel model;
    private LayoutInflater mInflater;
    private Context context;

    public PourDictionaryListAdapter(Context context,
                                     PourDictionaryListModel model) {
        this.context = context;
        this.model = model;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This changes the caller's model. Building a second adapter on the same model inserts a
        // second synthetic entry.
        buildListData();
        this.notifyDataSetChanged();
    }

    /**
     * Builds an entry named with a fixed label whose preWorkTemplateId is the main template's id.
     * Only the custom template check sets that id, so the entry is dropped unless that id is
     * non-empty too.
     */
    private void buildListData() {
        PourDictionaryListModel.PourChildWorkTemplateListModel model1 = new PourDictionaryListModel.PourChildWorkTemplateListModel();
        if (!TextUtils.isEmpty(model.workTemplate.getCustomTemplateId())) {
            model1.setRelatedWorkTemplateName("基本信息");
            model1.setPreWorkTemplateId(model.workTemplate.getId());
        }
        if(!TextUtils.isEmpty(model1.getPreWorkTemplateId())){
            // Both branches leave the new entry at index 0, since adding to an empty list puts it
            // first.
            if(model.childWorkTemplateList.size()>0) {
                model.childWorkTemplateList.add(0, model1);
            }else{
                model.childWorkTemplateList.add(model1);
            }
        }
    }

    @Override
    public int getCount() {
        return model.childWorkTemplateList.size();
    }

    @Override
    public Object getItem(int position) {
        return model.childWorkTemplateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_pourdic_list_checkbox, null);

            viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.pour_dic_list_check);
            viewHolder.mTextView = (TextView) view.findViewById(R.id.pour_dic_list_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.mTextView.setText(model.childWorkTemplateList.get(position)
                .getRelatedWorkTemplateName());

        // Recycled rows are reset to each entry's selected flag, so one row's check never carries
        // over to another.
        if (model.childWorkTemplateList.get(position).getSelected()) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }

        return view;
    }

    public class ViewHolder {
        public CheckBox mCheckBox;
        public TextView mTextView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
