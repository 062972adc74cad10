/*
 * Renders one row of a salary table as a horizontal run of cells, each showing a column's content
 * at a width supplied separately. setData must run before the adapter creates views, because
 * inflation uses the stored context.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.model.SalaryAllBillsBean;

import java.util.ArrayList;
import java.util.List;

public class SalaryAllBillsAdapter extends RecyclerView.Adapter<SalaryAllBillsAdapter.SalaryAllBillsViewHolder> {

    Context mContext;
    private List<SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ArrayList<Integer> mWidthList = new ArrayList<>();

    /**
     * The two lists are parallel: width i is applied to column i, so widthList needs at least as
     * many entries as reLatedColumnList. No refresh is triggered here, so cells already shown keep
     * their old values until the adapter is notified.
     */
    public void setData(Context context, List<SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean> reLatedColumnList, ArrayList<Integer> widthList) {
        mContext = context;
        mRelatedColumnList = reLatedColumnList;
        mWidthList = widthList;
    }

    @Override
    public SalaryAllBillsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_base_text, parent, false);
        return new SalaryAllBillsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SalaryAllBillsViewHolder holder, int position) {
        // TextView.setWidth takes pixels; with widths [120, 80], cell 0 is 120 px wide and cell 1
        // is 80 px.
        holder.textView.setWidth(mWidthList.get(position));
        holder.textView.setText(mRelatedColumnList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // The item count follows the columns, not the widths.
        return mRelatedColumnList.size();
    }

    public class SalaryAllBillsViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public SalaryAllBillsViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text_tv);
        }
    }


}
