/*
 * Adapter for the autocomplete popup that renders each AutoCompleteTextBean in a reused row view,
 * colouring the range set by the search when the bean's match type is 1 and drawing plain text
 * otherwise.
 */
package com.telverex.app.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.AutoCompleteTextBean;

public class SearchSpinnerAdapter extends SpinnerAdapter<AutoCompleteTextBean> {

    /**
     * One builder and one colour span are shared by every row; each bound row clears the builder
     * and moves the span to its own range.
     */
    private SpannableStringBuilder textBuild = new SpannableStringBuilder();
    private ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0062ff"));

    public SearchSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public AutoCompleteTextBean getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, then the TextView is cached in the tag so recycled rows
            // skip the lookup.
            convertView = mInflater.inflate(R.layout.spinner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AutoCompleteTextBean bean = getItem(position);
        if (bean.getMatchType() == 1) {
            textBuild.clear();
            textBuild.append(bean.getAutoCompleteText());
            // 将部分字体设置为高亮颜色
            textBuild.setSpan(blueSpan, bean.getHighlightedStart(), bean.getHighlightedEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTextView.setText(textBuild);
        } else {
            holder.mTextView.setText(bean.getAutoCompleteText());
        }
        return convertView;
    }
}
