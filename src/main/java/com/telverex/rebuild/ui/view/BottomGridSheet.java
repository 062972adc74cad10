/*
 * Builds a bottom-anchored dialog that shows a four-column grid of icon-and-label cells above a
 * separate cancel button, with an optional title over the grid. Callers chain setters, supplying
 * items with setItemsWithIcon before setHighlight so the index can be checked, then call show,
 * which applies the stored title styling and pins the window to the screen bottom at full display
 * width. A cell click sets confirmed, reports the position and item to the item listener, and
 * dismisses. The dismiss listener reports a cancel only while confirmed is still false, so the
 * cancel button, a back press or any other dismissal counts as a cancel.
 */
package com.telverex.rebuild.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;

import java.util.List;

public class BottomGridSheet extends Dialog {

    private RecyclerView rvItemList;
    private OnItemClickListener listener;
    private OnCancelClickListener cancelListener;
    private TextView tvTitle, tvCancel;
    private final Context context;
    private int mTitleTextColor=Color.parseColor("#000000");
    private float mTitleTextSize=17.5f;
    private float mTitleHeight=48f;
    private int itemHighlightTextColor= Color.parseColor("#0062ff");
    /**
     * Set by any cell click and never cleared, so after one selection, later dismissals of this
     * same instance no longer reach the cancel listener.
     */
    private boolean confirmed=false;
    /**
     * The list given to setItemsWithIcon, shared with the adapter, so the highlight flags set on
     * it are what onBindViewHolder reads.
     */
    private List<ItemBean> data;

    public BottomGridSheet(Context context) {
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
        LinearLayout.LayoutParams paramsTitle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        rvItemList = new RecyclerView(context);
        // Weight 1 with a wrap-content height lets the grid grow with its rows while sharing the
        // vertical parent with the title.
        rvItemList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f));
        rvItemList.setFadingEdgeLength(0);
        rvItemList.setPadding(20,10,20,20);
        rvItemList.setVerticalScrollBarEnabled(false);
        // Four cells per row; nine items, for example, lay out as rows of 4, 4 and 1.
        GridLayoutManager layoutManager=new GridLayoutManager(context,4);
        rvItemList.setLayoutManager(layoutManager);

        LinearLayout vRootTemp=new LinearLayout(context);
        vRootTemp.setOrientation(LinearLayout.VERTICAL);
        vRootTemp.addView(tvTitle, paramsTitle);
        vRootTemp.addView(rvItemList);
        vRoot.addView(vRootTemp);
        vRootTemp.setBackgroundResource(R.drawable.shape_share_menu_background);

        tvCancel=new TextView(context);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText("取消");
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTitleTextSize);
        // The highlight color is read once here, so a later setItemHighlightTextColor changes only
        // item cells bound afterwards, not this button.
        tvCancel.setTextColor(itemHighlightTextColor);
        tvCancel.setBackgroundResource(R.drawable.corner_view_white);
        LinearLayout.LayoutParams paramsCancel=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCancel.topMargin=dp2px(7);
        paramsCancel.bottomMargin=dp2px(7);
        tvCancel.setLayoutParams(paramsCancel);
        // Dismissing is enough here; the dismiss listener below turns it into a cancel callback.
        tvCancel.setOnClickListener(v -> dismiss());

        // Runs on every dismissal whatever triggered it; confirmed separates a cell selection from
        // every other way of closing.
        setOnDismissListener(dialog -> {
            if(!confirmed){
                if(cancelListener!=null){
                    cancelListener.onCancelClick();
                }
            }
        });
        vRoot.addView(tvCancel);
        setContentView(vRoot);
    }


    public BottomGridSheet setItemsWithIcon(List<ItemBean> itemsWithIcon){
        // Assigns data and builds the adapter in one step, so setHighlight and the adapter see the
        // same list object; calling this again replaces both.
        this.rvItemList.setAdapter(new ListDialogAdapter(context, this.data = itemsWithIcon));
        return this;
    }

    public BottomGridSheet showTitle(boolean show){
        tvTitle.setVisibility(show?View.VISIBLE:View.GONE);
        return this;
    }

    public BottomGridSheet setTitle(String title){
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }


    /**
     * Out-of-range positions, or a call made before any items are set, are ignored. The flag is
     * only ever set to true, and the cell is redrawn if an adapter is attached.
     */
    public BottomGridSheet setHighlight(int pos){
        if(data!=null && pos<data.size() && pos>=0){
            data.get(pos).highlight=true;
            if(rvItemList.getAdapter()!=null){
                rvItemList.getAdapter().notifyItemChanged(pos);
            }
        }
        return this;
    }

    public BottomGridSheet setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
        return this;
    }

    public BottomGridSheet setOnCancelListener(OnCancelClickListener listener){
        this.cancelListener=listener;
        return this;
    }

    /**
     * The title setters only store values; setUiBeforeShow applies them when show runs, so they
     * must be called before show to take effect.
     */
    public BottomGridSheet setTitleTextColor(int mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
        return this;
    }

    public BottomGridSheet setTitleTextSize(float titleTextSize) {
        this.mTitleTextSize = titleTextSize;
        return this;
    }

    public BottomGridSheet setTitleHeight(float titleHeight) {
        this.mTitleHeight = titleHeight;
        return this;
    }

    public BottomGridSheet setItemHighlightTextColor(int itemHighlightTextColor) {
        this.itemHighlightTextColor = itemHighlightTextColor;
        return this;
    }

    @Override
    public void show() {
        // Styling is applied before the window is shown, so the first layout already uses the
        // stored heights and sizes.
        setUiBeforeShow();
        super.show();

        //设置弹窗位置
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(20,0,20,0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width equals the full display width in pixels; the 20-pixel side padding on the
            // decor view keeps the content off the screen edges.
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    private void setUiBeforeShow(){
        int p5=dp2px(10);
        tvTitle.setHeight(dp2px(mTitleHeight));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTitleTextSize);
        tvTitle.setTextColor(mTitleTextColor);
        // The cancel button shares the title height setting.
        tvCancel.setHeight(dp2px(mTitleHeight));
    }

    private int dp2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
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
            // Each cell comes from the item_bottom_grid_cell layout, which must contain the icon
            // and name views that Holder looks up.
            View v = View.inflate(context, R.layout.item_bottom_grid_cell,null);
            Holder holder = new Holder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final ItemBean item = items.get(position);
            holder.ivItem.setImageResource(item.iconRes);
            // An iconRes of 0 gives a text-only cell.
            holder.ivItem.setVisibility(item.iconRes==0 ? View.GONE : View.VISIBLE);
            holder.tvItem.setText(item.title);
            if(item.highlight){
                holder.tvItem.setTextColor(itemHighlightTextColor);
            }else{
                // Restores the colors captured when the holder was created, so a recycled view
                // that last showed a highlighted item does not keep the highlight color.
                holder.tvItem.setTextColor(holder.defaultTextColors);
            }
            // The position captured here is the bound one, so the listener receives the index into
            // data as of this bind.
            holder.itemView.setOnClickListener(v -> {
                confirmed=true;
                if(listener!=null){
                    listener.onItemClick(position,item);
                }
                dismiss();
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
            ColorStateList defaultTextColors;

            public Holder(View itemView) {
                super(itemView);
                ivItem=itemView.findViewById(R.id.item_icon_iv);
                tvItem=itemView.findViewById(R.id.item_name_tv);
                // Captured before any highlight color is applied, which gives onBindViewHolder the
                // layout's own colors to restore.
                defaultTextColors=tvItem.getTextColors();
            }
        }
    }

    /**
     * One grid cell: an icon resource, a label, and a highlight flag that only the enclosing sheet
     * sets.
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

    public interface OnCancelClickListener {
        void onCancelClick();
    }
    public interface OnItemClickListener {
        void onItemClick(int position, ItemBean item);
    }
}
