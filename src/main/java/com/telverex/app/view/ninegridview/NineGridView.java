package com.telverex.app.view.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片控件：最多 9 张，一张时占两格宽，其余每行 3 张，点击交给适配器
 */
public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo);

        Bitmap getCacheImage(String url);
    }

    private static final int MAX_SIZE = 9;
    private static ImageLoader sImageLoader;

    private final int mGridSpacing;
    private NineGridViewClickAdapter mAdapter;
    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private int mColumnCount;
    private int mRowCount;
    private int mGridWidth;
    private int mGridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> infos = adapter.getImageInfo();
        mImageInfo = infos.size() > MAX_SIZE ? infos.subList(0, MAX_SIZE) : infos;
        int count = mImageInfo.size();
        mColumnCount = count == 4 ? 2 : 3;
        mRowCount = (count + mColumnCount - 1) / mColumnCount;
        removeAllViews();
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> mAdapter.onImageItemClick(getContext(), NineGridView.this, index, mImageInfo));
            addView(imageView);
            display(imageView, mImageInfo.get(i));
        }
        requestLayout();
    }

    private void display(ImageView imageView, ImageInfo info) {
        if (sImageLoader != null) {
            sImageLoader.onDisplayImage(getContext(), imageView, info);
        } else {
            Glide.with(getContext()).load(info.getThumbnailUrl()).into(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int count = mImageInfo.size();
        int height = 0;
        if (count > 0) {
            mGridWidth = (totalWidth - mGridSpacing * 2) / 3;
            if (count == 1) {
                mGridWidth = mGridWidth * 2 + mGridSpacing;
            }
            mGridHeight = mGridWidth;
            height = mGridHeight * mRowCount + mGridSpacing * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();
            int spec = MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / mColumnCount;
            int column = i % mColumnCount;
            int left = (mGridWidth + mGridSpacing) * column + getPaddingLeft();
            int top = (mGridHeight + mGridSpacing) * row + getPaddingTop();
            child.layout(left, top, left + mGridWidth, top + mGridHeight);
        }
    }
}
