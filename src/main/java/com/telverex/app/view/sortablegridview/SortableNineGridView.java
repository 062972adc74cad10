package com.telverex.app.view.sortablegridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 可增删的九宫格图片：每张图右上角有删除按钮，未满时最后一格是添加按钮，点击都交给 Delegate
 */
public class SortableNineGridView extends RecyclerView {

    public interface Delegate {
        void onClickAddNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, String model, ArrayList<String> models);
    }

    private static final int MAX_ITEM_COUNT = 9;

    private final ArrayList<String> mData = new ArrayList<>();
    private final GridLayoutManager mLayoutManager;
    private Delegate mDelegate;

    public SortableNineGridView(Context context) {
        this(context, null);
    }

    public SortableNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new GridLayoutManager(context, 3);
        setLayoutManager(mLayoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(new PhotoAdapter());
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setItemSpanCount(int spanCount) {
        mLayoutManager.setSpanCount(spanCount);
    }

    public void setNewData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) {
            mData.addAll(data);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            getAdapter().notifyDataSetChanged();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size() < MAX_ITEM_COUNT ? mData.size() + 1 : mData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / mLayoutManager.getSpanCount()
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(0x99000000);
            delete.setGravity(Gravity.CENTER);
            cell.addView(delete, new FrameLayout.LayoutParams(pad * 5, pad * 5, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            View delete = cell.getChildAt(1);
            if (position >= mData.size()) {
                // 添加按钮
                image.setImageDrawable(null);
                image.setBackgroundColor(0xFFEEEEEE);
                delete.setVisibility(GONE);
                cell.setOnClickListener(v -> {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(SortableNineGridView.this, v, holder.getAdapterPosition(), mData);
                    }
                });
                return;
            }
            String model = mData.get(position);
            image.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(getContext()).load(model).into(image);
            delete.setVisibility(VISIBLE);
            delete.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mDelegate != null && pos >= 0 && pos < mData.size()) {
                    mDelegate.onClickDeleteNinePhotoItem(SortableNineGridView.this, v, pos, mData.get(pos), mData);
                }
            });
            cell.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mDelegate != null && pos >= 0 && pos < mData.size()) {
                    mDelegate.onClickNinePhotoItem(SortableNineGridView.this, v, pos, mData.get(pos), mData);
                }
            });
        }
    }
}
