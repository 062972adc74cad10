/*
 * Builds a bottom-anchored dialog that lists plain text choices in a vertical list with dividers,
 * above a separate cancel button, with an optional title and a thin line under it. setItem turns
 * the strings into items without icons and attaches a new adapter; setHighlight then marks one of
 * them by index. The style setters only store values until show. show applies title and height
 * settings, caps the list at maxItemCount rows when there are more items, and pins the window to
 * the screen bottom at full display width. Both the cancel button and a row click dismiss first
 * and then call their listener; other dismissals call neither listener.
 */
package com.telverex.rebuild.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSheet extends Dialog {

    private RecyclerView rvItemList;
    /**
     * Divider under the title; every method that changes the title's visibility changes this line
     * the same way.
     */
    private View vLineUnderTitle;
    private OnItemClickListener listener;
    private OnCancelClickListener cancelListener;
    private TextView tvTitle, tvCancel;
    private Context context;
    private int mTitleTextColor=Color.parseColor("#8F8F8F");
    /**
     * Color for rows that are not highlighted; it is read on each bind, so a change applies to
     * rows bound afterwards.
     */
    private int mItemTextColor=Color.parseColor("#8F8F8F");
    private float mTitleTextSize=17.5f;
    private float mTitleHeight=48f;
    private float mItemHeight=48f;
    private int itemHighlightTextColor= Color.parseColor("#0062ff");
    private List<ItemBean> data;
    /**
     * Number of rows shown before the list stops growing and scrolls; setUiBeforeShow compares it
     * against the data size.
     */
    private int maxItemCount=6;

    public BottomSheet(Context context) {
        super(context, R.style.position_dialog_theme);
        this.context=context;
        init();
    }

    private void init() {
        LinearLayout vRoot=new LinearLayout(context);
        vRoot.setOrientation(LinearLayout.VERTICAL);
        vRoot.setBackgroundColor(Color.TRANSPARENT);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(View.GONE);
        tvTitle.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
        tvTitle.setBackgroundResource(R.drawable.corner_top_view_gray);
        LinearLayout.LayoutParams paramsTitle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        vLineUnderTitle=new View(context);
        // A half-dp line: at density 3, 0.5 × 3 + 0.5 = 2.0, which gives 2 px; at density 1 it
        // rounds to 1 px.
        vLineUnderTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp2px(0.5f)));
        vLineUnderTitle.setBackgroundColor(context.getResources().getColor(R.color.line_grey));
        vLineUnderTitle.setVisibility(View.GONE);


        rvItemList = new RecyclerView(context);
        rvItemList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f));
        rvItemList.setFadingEdgeLength(0);
        rvItemList.setVerticalScrollBarEnabled(false);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        rvItemList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Draws the item_decoration_default drawable between rows.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_decoration_default));
        rvItemList.addItemDecoration(dividerItemDecoration);

        LinearLayout vRootTemp=new LinearLayout(context);
        vRootTemp.setOrientation(LinearLayout.VERTICAL);
        vRootTemp.addView(tvTitle, paramsTitle);
        vRootTemp.addView(vLineUnderTitle);
        vRootTemp.addView(rvItemList);
        vRoot.addView(vRootTemp);
        vRootTemp.setBackgroundResource(R.drawable.corner_view_white);

        tvCancel=new TextView(context);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText("取消");
        // The cancel label takes the title text size as it stands here, so a later
        // setTitleTextSize does not change it.
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTitleTextSize);
        tvCancel.setTextColor(itemHighlightTextColor);
        tvCancel.setBackgroundResource(R.drawable.corner_view_white);
        LinearLayout.LayoutParams paramsCancel=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCancel.topMargin=dp2px(7);
        paramsCancel.bottomMargin=dp2px(7);
        tvCancel.setLayoutParams(paramsCancel);
        // Only this button reaches the cancel listener; no dismiss listener is set, so back
        // presses or outside touches close the dialog with no callback.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if(cancelListener!=null){
                cancelListener.onCancelClick();
            }
        });

        vRoot.addView(tvCancel);
        setContentView(vRoot);
    }

    public BottomSheet showTitle(boolean show){
        tvTitle.setVisibility(show?View.VISIBLE:View.GONE);
        vLineUnderTitle.setVisibility(show?View.VISIBLE:View.GONE);
        return this;
    }

    public BottomSheet setTitle(String title){
        tvTitle.setVisibility(View.VISIBLE);
        vLineUnderTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public BottomSheet setItem(String[] items){
        // Arrays.asList wraps the array, and the overload below copies its strings into new items.
        return setItem(Arrays.asList(items));
    }

    public BottomSheet setItem(List<String> items){
        // A fresh list each time, so highlights set earlier are dropped along with the old items.
        this.data=new ArrayList<>();
        for(String str:items){
            // Icon 0 makes onBindViewHolder hide the image view, which leaves text-only rows.
            ItemBean item=new ItemBean(0,str);
            data.add(item);
        }
        this.rvItemList.setAdapter(new ListDialogAdapter(context, data));
        return this;
    }

    /**
     * Ignored for out-of-range positions or before setItem. The flag is only set, never cleared,
     * so several rows can end up highlighted.
     */
    public BottomSheet setHighlight(int pos){
        if(data!=null && pos<data.size() && pos>=0){
            data.get(pos).highlight=true;
            if(rvItemList.getAdapter()!=null){
                rvItemList.getAdapter().notifyItemChanged(pos);
            }
        }
        return this;
    }

    public BottomSheet setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
        return this;
    }

    public BottomSheet setOnCancelListener(OnCancelClickListener listener){
        this.cancelListener=listener;
        return this;
    }

    public BottomSheet setTitleTextColor(int mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
        return this;
    }

    public BottomSheet setItemTextColor(int mItemTextColor) {
        this.mItemTextColor = mItemTextColor;
        return this;
    }

    public BottomSheet setTitleTextSize(float titleTextSize) {
        this.mTitleTextSize = titleTextSize;
        return this;
    }

    public BottomSheet setTitleHeight(float titleHeight) {
        this.mTitleHeight = titleHeight;
        return this;
    }

    public BottomSheet setItemHeight(float itemHeight) {
        this.mItemHeight = itemHeight;
        return this;
    }

    public BottomSheet setItemHighlightTextColor(int itemHighlightTextColor) {
        this.itemHighlightTextColor = itemHighlightTextColor;
        return this;
    }

    /**
     * Takes effect at the next show; the layout changes only when the item count is above this
     * value.
     */
    public BottomSheet setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        return this;
    }

    @Override
    public void show() {
        setUiBeforeShow();
        super.show();

        //设置弹窗位置
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(20,0,20,0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full display width in pixels, with 20 px of decor-view padding on each side.
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    /**
     * Runs at each show, so the stored sizes and colors reach the title and cancel button only
     * from that point on.
     */
    private void setUiBeforeShow(){
        int p5=dp2px(10);
        tvTitle.setHeight(dp2px(mTitleHeight));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTitleTextSize);
        tvTitle.setTextColor(mTitleTextColor);
        tvCancel.setHeight(dp2px(mItemHeight));

        // With 10 items, maxItemCount 6, a height of 48 dp and density 3, the list becomes 144 × 6
        // = 864 px tall and scrolls. With 6 or fewer items the height is left as it was, so a cap
        // set at an earlier show stays in place.
        if(data!=null && data.size()>maxItemCount){
            LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)rvItemList.getLayoutParams();
            // Uses the same dp2px(mTitleHeight) that onCreateViewHolder gives each row container.
            p.height=dp2px(mTitleHeight)*maxItemCount;
            rvItemList.setLayoutParams(p);
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
    public interface OnItemClickListener {
        void onItemClick(int position, ItemBean item);
    }

    /**
     * A row's label, optional icon resource and highlight flag; setItem always creates these with
     * icon 0.
     */
    public static class ItemBean {
        private int iconRes=0;
        private String title="";
        protected boolean highlight=false;

        public ItemBean(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.Holder> {
        List<ItemBean> items;
        Context context;

        public ListDialogAdapter(Context context, List<ItemBean> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code rather than inflated: a horizontal container holding an icon
            // and then a label, sized from the sheet's settings at creation time.
            LinearLayout vRoot=new LinearLayout(context);
            vRoot.setOrientation(LinearLayout.HORIZONTAL);
            vRoot.setGravity(Gravity.CENTER_VERTICAL);
            vRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp2px(mTitleHeight)));
            ImageView ivItem=new ImageView(context);
            ivItem.setPadding(0,0,dp2px(15),0);
            // Fixed ids let Holder find the two children with findViewById; they only need to
            // differ within this row.
            ivItem.setId(0xAA);
            vRoot.addView(ivItem);

            TextView tvItem=new TextView(context);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            tvItem.setSingleLine(true);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTitleTextSize);
            // The label height comes from mItemHeight, while the container uses mTitleHeight.
            tvItem.setHeight(dp2px(mItemHeight));
            tvItem.setId(0xAB);
            vRoot.addView(tvItem);

            Holder holder = new Holder(vRoot);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final ItemBean item = items.get(position);
            holder.ivItem.setImageResource(item.iconRes);
            holder.ivItem.setVisibility(item.iconRes==0 ? View.GONE : View.VISIBLE);
            holder.tvItem.setText(item.title);
            // The color is chosen on every bind, so recycled rows never keep a previous item's
            // highlight.
            holder.tvItem.setTextColor(item.highlight?itemHighlightTextColor:mItemTextColor);
            holder.itemView.setOnClickListener(v -> {
                // Dismisses before notifying, in the same order as the cancel button.
                dismiss();
                if(listener!=null){
                    listener.onItemClick(position,item);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView ivItem;
            TextView tvItem;

            public Holder(View itemView) {
                super(itemView);
                // These must match the ids set in onCreateViewHolder.
                ivItem=itemView.findViewById(0xAA);
                tvItem=itemView.findViewById(0xAB);
            }
        }
    }

    private int dp2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 48 dp at density 2.625 gives 126 + 0.5 = 126.5, which
        // truncates to 126 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
