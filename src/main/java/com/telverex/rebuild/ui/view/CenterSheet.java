/*
 * Builds a centered dialog with an optional title above a scrolling list of text rows, each
 * optionally preceded by an icon, with every view created in code. Callers configure it through
 * chained setters that mostly just store values. setItem or setItemBeans installs a fresh
 * ListDialogAdapter over the shared data list, and setHighlight sets a flag in that same list.
 * Title styling and the list height cap are applied in show, while item height and colors are read
 * when rows are created or bound. Tapping a row dismisses the dialog and then reports the row's
 * position and ItemBean to the listener.
 */
package com.telverex.rebuild.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 中间弹窗， 自定义item高度
 */
public class CenterSheet extends Dialog {

    private final Context context;
    private int mTitleTextColor = Color.parseColor("#000000");
    private int mItemTextColor = Color.parseColor("#000000");
    private float mTitleTextSize = 17.5f;
    /**
     * Heights are kept in dp and converted with dp2px only where used, so setTitleHeight and
     * setItemHeight take dp values.
     */
    private float mTitleHeight = 53;
    private float mItemHeight = 48;
    private int itemHighlightTextColor = Color.parseColor("#0062ff");

    private TextView tvTitle;
    private RecyclerView rvItemList;
    /**
     * Row data shared with the adapter; it stays null until setItem or setItemBeans runs, which is
     * why setHighlight and setUiBeforeShow check for null.
     */
    private List<ItemBean> data;
    private OnItemClickListener listener;

    public CenterSheet(Context context) {
        super(context, R.style.position_dialog_theme);
        this.context = context;
        init();
    }

    /**
     * Nests the title and list in a white rounded inner layout inside a transparent outer one, so
     * only the inner card is painted.
     */
    private void init() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.TRANSPARENT);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        // Hidden by default; setTitle or showTitle(true) makes it visible.
        tvTitle.setVisibility(View.GONE);
        tvTitle.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
        tvTitle.setBackgroundResource(R.drawable.corner_top_view_gray);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Weight 1 with a wrap_content height lets the list take the space left below the title;
        // setUiBeforeShow may later replace the height with a fixed cap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
        rvItemList = new RecyclerView(context);
        rvItemList.setLayoutParams(params);
        rvItemList.setFadingEdgeLength(0);
        rvItemList.setVerticalScrollBarEnabled(false);
        rvItemList.setLayoutManager(new LinearLayoutManager(context));
        rvItemList.setPadding(40,0,40,0);

        DividerItemDecoration decoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawn between rows with the item_decoration_default
        // drawable.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.item_decoration_default);
        decoration.setDrawable(drawable);
        rvItemList.addItemDecoration(decoration);



        LinearLayout llItemContainer = new LinearLayout(context);
        llItemContainer.setOrientation(LinearLayout.VERTICAL);
        llItemContainer.addView(tvTitle, titleParams);
        llItemContainer.addView(rvItemList);

        container.addView(llItemContainer);

        llItemContainer.setBackgroundResource(R.drawable.corner_view_white);

        setContentView(container);


        // Overrides the black default of mItemTextColor, so rows use theme_blue unless
        // setItemTextColor is called before the rows are created.
        setItemTextColor(context.getResources().getColor(R.color.theme_blue));

    }

    public CenterSheet showTitle(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        tvTitle.setVisibility(visibility);
        return this;
    }

    /**
     * Setting text always reveals the title, even after showTitle(false); a later showTitle(false)
     * hides it again.
     */
    public CenterSheet setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public CenterSheet setItem(String[] items) {
        return setItem(Arrays.asList(items));
    }

    /**
     * Wraps each string in an ItemBean with icon 0, so no icon is shown, and installs a new
     * adapter over a new list, which drops any earlier highlight.
     */
    public CenterSheet setItem(List<String> items) {
        data= new ArrayList<>();
        for (String item:items){
            ItemBean itemBean=new ItemBean(0,item);
            data.add(itemBean);
        }
        rvItemList.setAdapter(new ListDialogAdapter(context, data));
        return this;
    }



    /**
     * Stores the caller's list itself, so setHighlight sets the flag on the caller's own ItemBean
     * objects.
     */
    public CenterSheet setItemBeans(List<ItemBean> data) {
        RecyclerView rvItemList = this.rvItemList;
        Context context = this.context;
        this.data=data;
        rvItemList.setAdapter(new ListDialogAdapter(context,data));
        return this;
    }


    /**
     * Marks one row and refreshes only that row. Positions outside 0..size-1, or calls made before
     * any data is set, are ignored, and rows highlighted earlier stay highlighted.
     */
    public CenterSheet setHighlight(int position) {
        if (data != null && position < data.size() && position >= 0) {
            data.get(position).highlight = true;
            if (rvItemList.getAdapter() != null) {
                rvItemList.getAdapter().notifyItemChanged(position);
            }
        }
        return this;
    }

    public CenterSheet setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param color Title color, Default is #000000
     */
    public CenterSheet setTitleTextColor(@ColorInt int color) {
        this.mTitleTextColor = color;
        return this;
    }

    /**
     * @param color Item color
     */
    public CenterSheet setItemTextColor(@ColorInt int color) {
        this.mItemTextColor = color;
        return this;
    }

    /**
     * @param size Title textSize, Default is 17.5sp
     */
    public CenterSheet setTitleTextSize(float size) {
        this.mTitleTextSize = size;
        return this;
    }

    /**
     * @param height Title height, Default is 53dp
     */
    public CenterSheet setTitleHeight(float height) {
        this.mTitleHeight = height;
        return this;
    }

    /**
     * @param height Item height, Default is 48dp
     */
    public CenterSheet setItemHeight(float height) {
        this.mItemHeight = height;
        return this;
    }

    public CenterSheet setItemHighlightTextColor(int itemHighlightTextColor) {
        this.itemHighlightTextColor = itemHighlightTextColor;
        return this;
    }

    /**
     * Applies the stored title styling and list height first, then shows the dialog and sizes its
     * window to two thirds of the screen width, centered; for example, a 1080 px wide screen gives
     * 720 px.
     */
    @Override
    public void show() {
        setUiBeforeShow();
        super.show();
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
            window.setAttributes(wl);
        }
    }

    private void setUiBeforeShow() {
        dp2px(10);

        tvTitle.setHeight(dp2px(mTitleHeight));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        tvTitle.setTextColor(mTitleTextColor);
        // More than six rows caps the list at six row heights so the rest scroll; for example, 48
        // dp at density 3 is 144 px, giving 864 px. With six or fewer rows the list keeps
        // wrap_content.
        if (data != null && data.size() > 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvItemList.getLayoutParams();
            params.height = dp2px(mItemHeight) * 6;
            rvItemList.setLayoutParams(params);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 53 dp at density
     * 2.75 is 145.75, plus 0.5 is 146.25, which gives 146.
     */
    private int dp2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ItemBean item);
    }

    /**
     * Row model; iconRes 0 means no icon, and highlight is read at bind time to choose the
     * highlight color.
     */
    public static class ItemBean {
        //图标
        private int iconRes = 0;
        //标题
        private String title = "";
        //是否高亮
        protected boolean highlight = false;

        public ItemBean(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * List Dialog Adapter
     */
    class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.Holder> {
        List<ItemBean> items;
        Context context;

        public ListDialogAdapter(Context context, List<ItemBean> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Looks up the icon and text views by the ids assigned to them in onCreateViewHolder.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView ivItem;
            TextView tvItem;

            public Holder(View v) {
                super(v);
                ivItem = v.findViewById(170);
                tvItem = v.findViewById(171);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LinearLayout llContainer = new LinearLayout(context);
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            llContainer.setGravity(Gravity.CENTER_VERTICAL);
            llContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(mItemHeight)));

            ImageView iv = new ImageView(context);
            iv.setPadding(0, 0, dp2px(15), 0);
            iv.setId(170);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin=80;
            llContainer.addView(iv,params);

            TextView tv = new TextView(context);

            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mItemTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
            tv.setHeight(dp2px(mItemHeight));
            tv.setId(171);

            llContainer.addView(tv);
            return new Holder(llContainer);
        }

        @Override
        public void onBindViewHolder(Holder holder, int i) {
            final int position = i;
            final ItemBean item = items.get(position);

            holder.ivItem.setImageResource(item.iconRes);
            if (item.iconRes == 0) {
                holder.ivItem.setVisibility(View.GONE);
                holder.tvItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                holder.ivItem.setVisibility(View.VISIBLE);
                holder.tvItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder.tvItem.setText(item.title);

            holder.tvItem.setTextColor(item.highlight ? itemHighlightTextColor : mItemTextColor);
            // Closes the dialog before notifying the listener, which receives the position
            // captured at bind time.
            holder.itemView.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
