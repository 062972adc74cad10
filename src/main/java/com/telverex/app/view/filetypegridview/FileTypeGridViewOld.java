/*
 * Shows a list of AttachmentBean entries in a RecyclerView grid. File entries (item type 0) fill a
 * whole row with an icon, name and size, and image entries (type 1) share grid cells. A trailing
 * add cell is appended while editing and adding are on and the count is below the maximum.
 * Construction applies defaults, then styled XML attributes, then builds the GridLayoutManager and
 * the inner AttachmentAdapter from the resulting values. Every data setter sorts the list so that
 * file entries come before image entries. Cell and delete clicks become Delegate callbacks
 * carrying the group id, each preceded by a ChildColumnInfo notice with the stored child column
 * ids.
 */
package com.telverex.app.view.filetypegridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own adapter listener: the adapter's item clicks and delete-button child clicks are
 * routed back into this view, which forwards them to the registered callbacks.
 */
public class FileTypeGridViewOld extends RecyclerView implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private GridLayoutManager mGridLayoutManager;
    private AttachmentAdapter mAdapter;
    private Delegate mDelegate;
    /**
     * Optional listener notified before every Delegate callback; it stays null until
     * setChildColumnFilesListener is called.
     */
    private ChildColumnInfo mChildColumnInfo;
    /**
     * Stored by setChildColumnFilesInfo; only temId and groupPos are passed on to ChildColumnInfo,
     * so mChildColumnSelectType is kept but never forwarded here.
     */
    private String mChildColumnTemId,mChildColumnGroupPos,mChildColumnSelectType;

    private int mPlaceholderDrawableResId;
    private int mPlusDrawableResId;
    private boolean mPlusEnable;
    private boolean mSortable;
    private boolean mEditable;
    /**
     * 是否显示文件分隔线
     */
    private boolean mLineVisible = true;
    private boolean mLastFileLineVisible = true;
    /**是否可滑动*/
    private boolean mCanScroll=false;

    /**
     * Passed unchanged to every Delegate callback so the receiver can tell grids apart; it stays
     * "-1" until setGroupId is called.
     */
    private String mGroupId = "-1";

    private int mDeleteDrawableResId;
    private boolean mDeleteDrawableOverlapQuarter;
    /**
     * Upper bound on data entries for which the add cell is still offered; reaching it hides the
     * add cell but does not stop data from being added through the setters.
     */
    private int mMaxItemCount;
    /**
     * Column count of the grid and the span a file row takes, so a file row always fills exactly
     * one full row.
     */
    private int mItemSpanCount;
    private int mItemWidth;

    public FileTypeGridViewOld(Context context) {
        this(context, null);
    }

    public FileTypeGridViewOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: defaults first, then XML attributes override them, and only then are the
     * layout manager and adapter built, because they read the resolved span count and flags.
     */
    public FileTypeGridViewOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultAttrs();
        initCustomAttrs(context, attrs);
        afterInitDefaultAndCustomAttrs();
    }

    private void initDefaultAttrs() {
        mPlusEnable = true;
        mSortable = true;
        mEditable = true;
        mDeleteDrawableResId = R.drawable.bga_pp_ic_delete;
        mDeleteDrawableOverlapQuarter = false;
        mMaxItemCount = 9;
        mItemSpanCount = 3;
        mItemWidth = 0;
        mPlusDrawableResId = R.drawable.ic_add_file;
        mPlaceholderDrawableResId = R.drawable.bga_pp_ic_holder_light;
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        // Only attributes actually present in the XML are visited, so any attribute that is absent
        // keeps the value set by initDefaultAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FileTypeGridView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            initCustomAttr(attr, ta);
        }
        // The TypedArray must be recycled once all values have been copied into fields.
        ta.recycle();
    }

    /**
     * Maps each styleable index to the field it overrides, using the current field value as the
     * fallback. Index 3 is read but deliberately left unused.
     */
    private void initCustomAttr(int attr, TypedArray ta) {
        if (attr == 9) {
            mPlusEnable = ta.getBoolean(attr, mPlusEnable);
        } else if (attr == 10) {
            mSortable = ta.getBoolean(attr, mSortable);
        } else if (attr == 0) {
            mDeleteDrawableResId = ta.getResourceId(attr, mDeleteDrawableResId);
        } else if (attr == 1) {
            mDeleteDrawableOverlapQuarter = ta.getBoolean(attr, mDeleteDrawableOverlapQuarter);
        } else if (attr == 6) {
            mMaxItemCount = ta.getInteger(attr, mMaxItemCount);
        } else if (attr == 4) {
            mItemSpanCount = ta.getInteger(attr, mItemSpanCount);
        } else if (attr == 8) {
            mPlusDrawableResId = ta.getResourceId(attr, mPlusDrawableResId);
        } else if (attr == 3) {
            // 该属性不做处理
        } else if (attr == 7) {
            mPlaceholderDrawableResId = ta.getResourceId(attr, mPlaceholderDrawableResId);
        } else if (attr == 2) {
            mEditable = ta.getBoolean(attr, mEditable);
        } else if (attr == 5) {
             mItemWidth = ta.getDimensionPixelSize(attr, mItemWidth);
        }
    }

    private void afterInitDefaultAndCustomAttrs() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The anonymous subclass reads mCanScroll on every scroll check, so setCanScroll takes
        // effect without rebuilding the layout manager.
        mGridLayoutManager = new GridLayoutManager(getContext(), mItemSpanCount) {
            @Override
            public boolean canScrollVertically() {
                return mCanScroll;
            }
        };
        setLayoutManager(mGridLayoutManager);

        calculatePhotoTopRightMargin();

        // The adapter starts empty; data is supplied later through setNewData, setData,
        // addMoreData or addLastItem.
        List<AttachmentBean> mData= new ArrayList<AttachmentBean>();
        mAdapter = new AttachmentAdapter(mData);

        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // A position equal to the data size is the add cell, which takes one span like an
                // image. With 3 spans and data [file, image, image], the file fills row one, and
                // the two images plus the add cell share row two.
                if (mAdapter.getData().size() == position) {
                    return 1;
                } else {
                    // File entries take mItemSpanCount spans. The field is read on each call, so
                    // setItemSpanCount also widens file rows.
                    if (mAdapter.getData().get(position).getItemType() == 0) {
                        return mItemSpanCount;
                    } else {
                        return 1;
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        setAdapter(mAdapter);
    }
    /**
     * 点击删除，添加，查看子栏目文件
     */
    public void setChildColumnFilesInfo(String temId, String groupPos, String selectType) {
        this.mChildColumnTemId = temId;
        this.mChildColumnGroupPos = groupPos;
        this.mChildColumnSelectType = selectType;
    }

    public boolean isSortable() {
        return mSortable;
    }

    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    public void setFileLineVisible(boolean lineVisible) { mLineVisible = lineVisible; }

    public void setLastFileLineVisible(boolean lastFileLineVisible) { mLastFileLineVisible = lastFileLineVisible;}

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        // A full refresh is needed because editability changes both whether the add cell exists
        // and whether delete buttons show.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置是否可滑动
     */
    public void setCanScroll(boolean canScroll) { this.mCanScroll = canScroll; }

    public void setDeleteDrawableResId(int deleteDrawableResId) {
        mDeleteDrawableResId = deleteDrawableResId;
        calculatePhotoTopRightMargin();
    }

    private void calculatePhotoTopRightMargin() {
        if (mDeleteDrawableOverlapQuarter) {
            BitmapFactory.decodeResource(getResources(), mDeleteDrawableResId).getWidth();
            getResources().getDimensionPixelOffset(R.dimen.dp_2);
        }
    }

    public void setItemCornerRadius(int itemCornerRadius) {
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        // No refresh is triggered here; the add cell's presence reflects the new limit only after
        // the next notify or rebind.
        mMaxItemCount = maxItemCount;
    }

    public void setItemSpanCount(int itemSpanCount) {
        mItemSpanCount = itemSpanCount;
        // Updates the live layout manager as well as the field, so the new column count applies
        // immediately.
        mGridLayoutManager.setSpanCount(mItemSpanCount);
    }

    public void setPlusDrawableResId(int plusDrawableResId){
        mPlusDrawableResId = plusDrawableResId;
    }

    public void addMoreData(List<AttachmentBean> moreData) {
        if (moreData != null) {
            // Appends to the adapter's own list and then re-sorts all of it, so new file entries
            // move ahead of existing images.
            mAdapter.getData().addAll(moreData);
            Collections.sort(mAdapter.getData(), new OrderSortUtil());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setNewData(List<AttachmentBean> newData) {
        if (newData != null) {
            // Sorts the caller's list in place; a null list becomes an empty list, which leaves
            // only the add cell when it is enabled.
            Collections.sort(newData, new OrderSortUtil());
        }
        mAdapter.setNewData(newData == null ? new ArrayList<AttachmentBean>() : newData);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 选择文件添加单条数据
     */
    public void addLastItem(AttachmentBean itemData) {
        if (itemData != null) {
            // Same append, re-sort and full refresh as addMoreData, for a single entry; a null
            // entry is ignored.
            mAdapter.getData().add(itemData);
            Collections.sort(mAdapter.getData(), new OrderSortUtil());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's live list, not a copy, so changes made by the caller affect what the
     * grid shows.
     */
    public List<AttachmentBean> getData() {
        return mAdapter.getData();
    }

    public void setData(List<AttachmentBean> listBeans) {
        // Requires a non-null list, because Collections.sort throws on null; the list is sorted in
        // place before the adapter takes it.
        Collections.sort(listBeans, new OrderSortUtil());
        mAdapter.setNewData(listBeans);
    }

    public void removeItem(int postion) {
        // Delegates to the adapter's remove, which takes the position within the data list.
        mAdapter.remove(postion);
    }

    /**
     * Counts data entries only; unlike the adapter's count, it excludes the add cell.
     */
    public int getItemCount() {
        return mAdapter.getData().size();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mChildColumnInfo != null) {
            mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
        }
        if (mDelegate != null) {
            mDelegate.onClickDeleteNinePhotoItem(FileTypeGridViewOld.this, view, position, mAdapter.getItem(position), mAdapter.getData(), mGroupId);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The add cell has no data entry, so only the list is passed on and not a model.
        if (mAdapter.isPlusItem(position)) {
            if (mChildColumnInfo != null) {
                mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
            }
            if (mDelegate != null) {
                mDelegate.onClickAddNinePhotoItem(FileTypeGridViewOld.this, view, position, mAdapter.getData(), mGroupId);
            }
        }else {
            // Entries with a local video thumbnail report a click unconditionally. Other entries
            // report it only when the view's horizontal scale is at most 1, so a cell that is
            // currently scaled up does not fire.
            if (((AttachmentBean) adapter.getData().get(position)).getLocalVideoThumbnailPic()!=null) {
                if (mChildColumnInfo != null) {
                    mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
                }
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(FileTypeGridViewOld.this, view, position, mAdapter.getItem(position), mAdapter.getData(), mGroupId);
                }
            } else {
                if (mChildColumnInfo != null) {
                    mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
                }
                if (mDelegate != null && ViewCompat.getScaleX(view) <= 1f) {
                    mDelegate.onClickNinePhotoItem(FileTypeGridViewOld.this, view, position, mAdapter.getItem(position), mAdapter.getData(), mGroupId);
                }
            }
        }
    }

    public boolean isPlusEnable() {
        return mPlusEnable;
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        // Refreshes because toggling adding changes the item count by one whenever the add cell
        // would otherwise be shown.
        mAdapter.notifyDataSetChanged();
    }

    public void setChildColumnFilesListener(ChildColumnInfo childColumnInfo) {
        this.mChildColumnInfo = childColumnInfo;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setGroupId(String groupId){
        this.mGroupId = groupId;
    }

    /**
     * Implemented by the hosting screen to handle delete, add and open requests; the view itself
     * never changes its data in response to a click.
     */
    public interface Delegate {
        /**
         * 点击删除附件的回调
         *
         * @param ninePhotoLayout FileTypeGridViewOld
         * @param position        点击附件的位置
         * @param model           被删除的附件
         */
        void onClickDeleteNinePhotoItem(FileTypeGridViewOld ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String groupId);


        /**
         * 点击添加的回调
         *
         * @param ninePhotoLayout FileTypeGridViewOld
         * @param position        点击的位置
         * @param models          当前的附件列表
         */
        void onClickAddNinePhotoItem(FileTypeGridViewOld ninePhotoLayout, View view, int position, List<AttachmentBean> models, String groupId);

        /**
         * 点击附件的回调
         *
         * @param ninePhotoLayout FileTypeGridViewOld
         * @param position        点击附件的位置
         * @param model           点击的附件
         * @param models          当前的附件列表
         */
        void onClickNinePhotoItem(FileTypeGridViewOld ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String groupId);

    }

    /**
     * Receives the child column ids stored by setChildColumnFilesInfo before any Delegate callback
     * runs.
     */
    public interface ChildColumnInfo {
        void onSelectChildColumnFiles(String temId, String groupPos);
    }

    /**
     * Multi-type adapter: type 0 binds item_attachment_file and type 1 binds
     * item_attachment_image, and the add cell reuses type 1.
     */
    public class AttachmentAdapter extends BaseMultiItemQuickAdapter<AttachmentBean, BaseViewHolder> {

        /**
         * Set only from the list passed to the constructor, so later data changes do not update
         * it.
         */
        boolean hasImage = false;

        public AttachmentAdapter(List<AttachmentBean> data) {
            super(data);
            for (AttachmentBean attachmentBean : data) {
                if (attachmentBean.getItemType() == 1) {
                    hasImage = true;
                }
            }
            addItemType(0, R.layout.item_attachment_file);
            addItemType(1, R.layout.item_attachment_image);
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add cell. With a maximum of 9, four entries give a count of 5,
            // and nine entries give 9 with no add cell.
            if (mEditable && mPlusEnable && super.getItemCount() < mMaxItemCount) {
                return super.getItemCount() + 1;
            }
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The add cell has no AttachmentBean to report a type, so it is forced to type 1 to
            // reuse the image layout.
            if(isPlusItem(position)) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public AttachmentBean getItem(int position) {
            // Returns null for the add cell, so convert receives a null item there and the add
            // branch must not touch it.
            if (isPlusItem(position)) {
                return null;
            }
            return super.getItem(position);
        }

        public boolean isPlusItem(int position) {
            // Uses the same condition as getItemCount, so the add cell is always the final adapter
            // position whenever it exists.
            return mEditable && mPlusEnable && super.getItemCount() < mMaxItemCount && position == getItemCount() - 1;
        }


        @Override
        protected void convert(BaseViewHolder helper, AttachmentBean item) {
            int position = helper.getAdapterPosition();
            int viewType = helper.getItemViewType();

            switch (viewType) {
                case 0:
                    // The count includes the add cell, so a value of 1 means a single file and no
                    // add cell. That single row shows the alternate divider item_attachment_viewm
                    // instead of item_attachment_view.
                    if (getItemCount() == 1) {
                        if (mLineVisible) {
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, true);
                            // Hides both dividers on the last row only when there are no images
                            // and the last-line flag is off. The row counts as last only when
                            // there is no add cell after it.
                            if (!hasImage && !mLastFileLineVisible && helper.getAdapterPosition() == getItemCount()-1) {
                                helper.setVisible(R.id.item_attachment_view, false);
                                helper.setVisible(R.id.item_attachment_viewm, false);
                            }
                        }else{
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                        }
                    } else {
                        if (mLineVisible) {
                            helper.setVisible(R.id.item_attachment_view, true);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                            if (!hasImage && !mLastFileLineVisible && helper.getAdapterPosition() == getItemCount()-1) {
                                helper.setVisible(R.id.item_attachment_view, false);
                                helper.setVisible(R.id.item_attachment_viewm, false);
                            }
                        }else{
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                        }
                    }

                    helper.setImageResource(R.id.file_iv, FileIcons.bigIcon(item.getFilePath()));

                    LogUtils.d(TAG,"文件名------"+item.getDisplayName());
                    helper.setText(R.id.file_name_tv, item.getDisplayName());
                    // getFileSize must hold a decimal number of bytes, because Long.parseLong
                    // throws on null or non-numeric text.
                    helper.setText(R.id.file_size_tv, "文件大小："+FileUtil.formatFileSize(Long.parseLong(item.getFileSize())));

                    helper.addOnClickListener(R.id.delete_iv);

                    // setGone shows the view when its flag is true, so the delete button is
                    // visible only while editing.
                    helper.setGone(R.id.delete_iv, mEditable);
                    break;
                case 1:
                    if (isPlusItem(position)) {
                        // The add cell has no delete button and no caption. Its text is cleared so
                        // a recycled holder does not keep an old file name.
                        helper.setGone(R.id.delete_iv, false);
                        helper.setImageResource(R.id.file_iv, mPlusDrawableResId);
                        helper.setVisible(R.id.file_name_tv, false);
                        helper.setText(R.id.file_name_tv, "");
                    } else {
                        // A local video thumbnail bitmap is used directly; otherwise the image is
                        // loaded by path through Glide.
                        if (item.getLocalVideoThumbnailPic()!=null) {
                            helper.setImageBitmap(R.id.file_iv,item.getLocalVideoThumbnailPic());
                        }else{
                            setThumbnail(item, (ImageView) helper.getView(R.id.file_iv));
                        }
                        helper.setGone(R.id.file_name_tv, true);
                        helper.setText(R.id.file_name_tv, item.getDisplayName());

                        helper.addOnClickListener(R.id.delete_iv);
                        // 不可编辑时不显示删除按钮
                        helper.setGone(R.id.delete_iv, mEditable);
                    }
                    break;
            }
        }

        /**
         * 设置附件图片的缩略图
         */
        private void setThumbnail(AttachmentBean item, ImageView imageView) {
            String thumbPath = "";
            // Prefers the local path and falls back to the remote thumbnail URL derived from the
            // file path when the local path is empty.
            String path = item.getLocalPath();

            String url = ImageUtils.getThumbnailFromOss(item.getFilePath());

            if (!TextUtils.isEmpty(thumbPath)) { // 优先加载缩略图
                path = thumbPath;
            } else if (TextUtils.isEmpty(path)) { // 本地路径为空时加载远程缩略图
                path = url;
            }
            // Glide shows the loading drawable as a placeholder and the failure drawable on error.
            // When no path resolves, the loading drawable is set directly as a bitmap.
            if (path != null) {
                GlideApp
                        .with(mContext)
                        .load(path)
                        .dontAnimate()
                        .placeholder(getImageResOnLoading())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(getImageResOnFailed()).into(imageView);
            } else {
                imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
            }

        }

        /**
         * 加载失败时显示的图片
         */
        private int getImageResOnFailed() {
            return R.drawable.nim_image_download_failed;
        }

        private int getImageResOnLoading() {
            return R.drawable.nim_image_default;
        }
}

    /**
     * Orders entries by item type ascending, so type 0 files come before type 1 images.
     * Collections.sort is stable, so entries of the same type keep their relative order.
     */
    public class OrderSortUtil implements Comparator<AttachmentBean> {
        @Override
        public int compare(AttachmentBean a, AttachmentBean b) {
            // Plain subtraction is enough here because the item types are small values such as 0
            // and 1, so the difference cannot overflow.
            int ret = a.getItemType() - b.getItemType();
            return ret;
        }

    }
}
