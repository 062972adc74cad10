package com.telverex.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.contact.bean.ContactsBean;

import java.util.ArrayList;

/**
 * 手机联系人列表, 按拼音首字母分组(浮动标题), 搜索命中的部分高亮, 单选
 */
public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.Holder>
        implements StickyHeaderAdapter<PhoneContactAdapter.HeaderHolder> {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#1E88E5");

    private final Context mContext;
    private final ArrayList<ContactsBean> mData;
    private ContactsOnSelectListener mListener;
    private int mSelectedPos = -1;

    public PhoneContactAdapter(Context context, ArrayList<ContactsBean> data, RecyclerView recyclerView) {
        mContext = context;
        mData = data;
    }

    public void setOnSelectListener(ContactsOnSelectListener listener) {
        mListener = listener;
    }

    /**
     * 选中 position 处的联系人并告知监听; 超出范围时清除选中
     */
    public void setSelectedPos(int position) {
        for (ContactsBean bean : mData) {
            bean.setSelected(false);
        }
        mSelectedPos = position >= 0 && position < mData.size() ? position : -1;
        if (mSelectedPos != -1) {
            ContactsBean bean = mData.get(mSelectedPos);
            bean.setSelected(true);
            if (mListener != null) mListener.contactsOnSelectListener(mSelectedPos, bean.getName(), getShowNumber(bean));
        } else if (mListener != null) {
            mListener.contactsOnSelectListener(-1, "", "");
        }
        notifyDataSetChanged();
    }

    /**
     * 首字母为 section 的第一个位置, 没有时为 -1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < mData.size(); i++) {
            String first = mData.get(i).getPinyinFirst();
            if (first != null && first.length() > 0 && first.charAt(0) == section) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_phone_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContactsBean bean = mData.get(position);
        String name = bean.getName() == null ? "" : bean.getName();
        String number = getShowNumber(bean);
        if (bean.getMatchType() == 1) {
            holder.tvName.setText(highlight(name, bean.getHighlightedStart(), bean.getHighlightedEnd()));
            holder.tvNumber.setText(number);
        } else if (bean.getMatchType() == 2) {
            holder.tvName.setText(name);
            holder.tvNumber.setText(highlight(number, bean.getHighlightedStart(), bean.getHighlightedEnd()));
        } else {
            holder.tvName.setText(name);
            holder.tvNumber.setText(number);
        }
        holder.ivSelect.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> setSelectedPos(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getHeaderId(int position) {
        String first = mData.get(position).getPinyinFirst();
        return first == null || first.isEmpty() ? '#' : first.charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.tvHeader.setText(String.valueOf((char) getHeaderId(position)));
    }

    private String getShowNumber(ContactsBean bean) {
        if (bean.getNumberList().isEmpty()) return "";
        int index = bean.getShowNumberIndex();
        return bean.getNumberList().get(index >= 0 && index < bean.getNumberList().size() ? index : 0);
    }

    private CharSequence highlight(String text, int start, int end) {
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        if (start >= end) return text;
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvNumber;
        final ImageView ivSelect;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }
    }
}
