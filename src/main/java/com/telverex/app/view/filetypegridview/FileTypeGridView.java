/*
 * Shows a group of attachments as a header row above a grid, where file items fill a whole row and
 * image or video items take one cell each. Lists passed in are sorted by item type, so all file
 * rows come before the image cells, and the sorted list is kept in mData. Each setter that changes
 * the list, the receipt count or a visibility flag calls refreshUI, which recomputes the header's
 * count text and which icons are shown. Taps on grid items and header icons go first to the
 * ChildColumnInfo listener with the stored child-column ids, then to the Delegate or another
 * listener. The copy icon posts the list as a sticky EventBus event before it starts the copy
 * activity with the project fields set through setProjectInfo.
 */
package com.telverex.app.view.filetypegridview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telverex.model.MapRoles;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件列表控件
 */
public class FileTypeGridView extends LinearLayout implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView filesListRv;
    /**
     * Created once in afterInitDefaultAndCustomAttrs; every data method reads and writes its
     * backing list, so it must exist before any setter that touches data.
     */
    private AttachmentAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private Delegate mDelegate;
    // 是否可以拖拽排序
    private boolean mSortable;
    // 是否显示文件的底部分割线
    private boolean mLineVisible = true;
    // 是否显示最后一条文件的底部分割线
    private boolean mLastFileLineVisible = true;
    // 控件是否可以滚动
    private boolean mCanScroll = false;
    // 图片的最大数量
    private int mMaxItemCount;
    // 每行显示数量
    private int mItemSpanCount;
    private int mItemWidth;
    private int mPlusDrawableResId;
    private boolean mPlusEnable;// 是否可以添加图片
    private int mPlaceholderDrawableResId;
    // 是否处于编辑模式下
    private boolean mEditable;
    // 删除小图标的资源id
    private int mDeleteDrawableResId;
    // 删除小图标是否露出四分之一
    private boolean mDeleteDrawableOverlapQuarter;
    private LinearLayout allLl;
    private RelativeLayout topRl;
    private TextView statisticsTemName;
    private ImageView temIv;
    private TextView temName;
    private TextView photoNumTv;
    private ImageView copyFileIv;
    private ImageView addFileIv;
    private ImageView deleteFileIv;
    private TextView receiptAttTv;
    /**
     * Passed unchanged as the id or groupId argument of every Delegate and OnDeleteGroupFiles
     * callback; it stays "-1" until setGroupId is called.
     */
    private String mGroupId = "-1";
    private Context mContext;
    /**
     * Holds the most recently set or merged list, and after the add methods it refers to the
     * adapter's own list; refreshUI reads it for the count and for the visibility of allLl.
     */
    private List<AttachmentBean> mData;
    /**
     * Added to the list size in the header count, so receipts stored elsewhere still count toward
     * the shown total.
     */
    private int mReceiptFilesNum = 0;
    private boolean mHasReceiptFiles = false;
    /**
     * Only applied to topRl by the next refreshUI call, so setting it has no effect until data or
     * counts change.
     */
    private boolean mTopRlVis = true;
    private View bottomLineView;
    /**
     * Compared with "statistics" to hide the copy icon and to choose which header label shows in
     * setGroupId.
     */
    private String mMode;
    private String mProjectName;
    private String mProjectId;
    private MapRoles mMapRoles;
    private String mId;
    private List<AttachmentBean> mChildReceiptAttachmentList;
    private ChildColumnInfo mChildColumnInfo;

    // 传递'子公式回执'子项组编码
    private String mChildColumnTemId;
    // 传递'子公式回执'子项组位置标识(0/1/2/..)
    private String mChildColumnGroupPos;
    // 传递'子公式回执'子项选择映射表中的类型（正常模式/互斥模式）
    private String mChildColumnSelectType;

    public FileTypeGridView(Context context) {
        this(context, null);
    }

    public FileTypeGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views are looked up first because later steps set their visibility, defaults
     * are set before XML attributes so the XML values can override them, and the grid is built
     * after both so it uses the final span count.
     */
    public FileTypeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this view as the root attaches the layout to it, so the findViewById calls in
        // initView search the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.file_type_grid_view, FileTypeGridView.this);
        mContext = context;
        initView(inflate);
        initDefaultAttrs();
        initCustomAttrs(context, attrs);
        afterInitDefaultAndCustomAttrs();
        refreshUI();
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    /**
     * 初始化布局视图
     *
     */
    private void initView(View inflate) {
        allLl = findViewById(R.id.all_ll);
        topRl = findViewById(R.id.top_rl);
        statisticsTemName = findViewById(R.id.statistics_tem_name);
        temIv = findViewById(R.id.tem_iv);
        temName = findViewById(R.id.tem_name);
        photoNumTv = findViewById(R.id.photo_num_tv);
        copyFileIv = findViewById(R.id.copy_file_iv);
        addFileIv = findViewById(R.id.add_file_iv);
        deleteFileIv = findViewById(R.id.delete_group_iv);
        filesListRv = findViewById(R.id.files_list_rv);
        receiptAttTv = findViewById(R.id.child_has_receipt_att_tv);
        bottomLineView = findViewById(R.id.bottom_line_view);
        // Every optional header element starts hidden, and refreshUI or the individual setters
        // decide later which ones to show.
        receiptAttTv.setVisibility(GONE);
        allLl.setVisibility(GONE);
        addFileIv.setVisibility(GONE);
        copyFileIv.setVisibility(GONE);
        deleteFileIv.setVisibility(GONE);
        // All four header views share this view's onClick, which tells them apart by view id.
        addFileIv.setOnClickListener(this);
        copyFileIv.setOnClickListener(this);
        deleteFileIv.setOnClickListener(this);
        receiptAttTv.setOnClickListener(this);
    }

    /**
     * 初始化一些默认属性
     *
     */
    private void initDefaultAttrs() {
        // Baseline values: adding, sorting and editing allowed, at most 9 items, 3 cells per row,
        // and no fixed item width.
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

    /**
     * 初始化自定义属性
     *
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FileTypeGridView);
        // getIndexCount covers only the attributes actually set in XML, so any attribute left out
        // keeps the default from initDefaultAttrs.
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            initCustomAttr(ta.getIndex(i), ta);
        }
        // The TypedArray is a shared resource and must be recycled once it has been read.
        ta.recycle();
    }

    /**
     * 初始化自定义属性
     */
    private void initCustomAttr(int attr, TypedArray ta) {
        // attr is an index into the R.styleable.FileTypeGridView array; each matched index
        // overwrites one field and passes the current default as the fallback, so an attribute
        // without a value leaves that field unchanged.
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
            // index 3 is ignored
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
        // canScrollVertically reads mCanScroll on every call, so setCanScroll takes effect without
        // rebuilding the layout manager; by default the grid does not scroll vertically on its
        // own.
        mGridLayoutManager = new GridLayoutManager(getContext(), mItemSpanCount) {
            @Override
            public boolean canScrollVertically() {
                return mCanScroll;
            }
        };
        filesListRv.setLayoutManager(mGridLayoutManager);
        calculatePhotoTopRightMargin();
        List<AttachmentBean> attachmentBeanList = new ArrayList<>();
        mAdapter = new AttachmentAdapter(attachmentBeanList);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // A position equal to the data size lies one past the last data item, for example
                // an extra footer row, and takes a single cell.
                if (mAdapter.getData().size() == i) {
                    return 1;
                }
                // 文件类型占满一行
                if (mAdapter.getData().get(i).getItemType() == 0) {
                    return mItemSpanCount;
                } else {
                    return 1;
                }

            }
        });
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        filesListRv.setAdapter(mAdapter);
    }

    /**
     * 设置子公式中子回执相关信息
     */
    public void setChildColumnFilesInfo(String childColumnTemId, String childColumnGroupPos, String childColumnSelectType) {
        this.mChildColumnTemId = childColumnTemId;
        this.mChildColumnGroupPos = childColumnGroupPos;
        this.mChildColumnSelectType = childColumnSelectType;
    }


    /**
     * Returns whether to allow drag and drop to reorder
     */
    public boolean isSortable() {
        return mSortable;
    }

    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    public void setFileLineVisible(boolean lineVisible) {
        this.mLineVisible = lineVisible;
    }

    public void setLastFileLineVisible(boolean lastFileLineVisible) {
        this.mLastFileLineVisible = lastFileLineVisible;
    }

    public boolean isEditable() {
        return mEditable;
    }


    /**
     * Outside edit mode the whole body is shown only when there is at least one attachment or a
     * receipt label; in edit mode it is always shown. The adapter is rebound so that each item's
     * delete icon follows the new flag.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        allLl.setVisibility(!mEditable ? ((mData != null && mData.size() > 0)
                || mHasReceiptFiles ? VISIBLE : GONE) : VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read lazily by the custom GridLayoutManager, so no relayout happens here.
     */
    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    public void setDeleteDrawableResId(int deleteDrawableResId) {
        mDeleteDrawableResId = deleteDrawableResId;
        calculatePhotoTopRightMargin();
    }

    private void calculatePhotoTopRightMargin() {

        if (mDeleteDrawableOverlapQuarter) {

            Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), mDeleteDrawableResId);
            int deleteDrawableWidth = deleteBitmap.getWidth();

            int dp2 = getResources().getDimensionPixelOffset(R.dimen.dp_2);

        }
    }


    public void setItemCornerRadius(int itemCornerRadius) {
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
    }

    /**
     * The span-size lookup also reads mItemSpanCount, so file rows keep spanning the full new
     * width after the change.
     */
    public void setItemSpanCount(int itemSpanCount) {
        mItemSpanCount = itemSpanCount;
        mGridLayoutManager.setSpanCount(mItemSpanCount);
    }


    public void setPlusDrawableResId(int plusDrawableResId) {
        mPlusDrawableResId = plusDrawableResId;
    }

    /**
     * Merges into the adapter's own list in place and then re-sorts; Collections.sort is stable,
     * so items of the same type keep their insertion order.
     */
    public void addMoreData(List<AttachmentBean> more) {
        if (more != null) {
            mAdapter.getData().addAll(more);
            Collections.sort(mAdapter.getData(), new OrderSortUtil());
            mAdapter.notifyDataSetChanged();
            // Points mData at the adapter's list so refreshUI counts the merged items.
            mData = mAdapter.getData();
            refreshUI();
        }
    }

    /**
     * Sorts the caller's list in place; a null argument becomes a new empty list, so the header
     * count is hidden and the grid is cleared.
     */
    public void setNewData(List<AttachmentBean> data) {
        if (data != null) {
            Collections.sort(data, new OrderSortUtil());
        }
        mData = data == null ? new ArrayList<>() : data;
        refreshUI();
        mAdapter.setNewData(mData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Like addMoreData for one item: a null item is ignored, and a new file item moves ahead of
     * all image items once the list is sorted.
     */
    public void addLastItem(AttachmentBean lastItem) {
        if (lastItem != null) {
            mAdapter.getData().add(lastItem);
            Collections.sort(mAdapter.getData(), new OrderSortUtil());
            mAdapter.notifyDataSetChanged();
            mData = mAdapter.getData();
            refreshUI();
        }
    }

    public List<AttachmentBean> getData() {
        return mAdapter.getData();
    }

    /**
     * Sorts the caller's list in place and gives that same list to the adapter; unlike setNewData
     * it does not replace a null list.
     */
    public void setData(List<AttachmentBean> data) {
        Collections.sort(data, new OrderSortUtil());
        mData = data;
        refreshUI();
        mAdapter.setNewData(mData);
    }

    /**
     * Removes the item through the adapter, which updates the grid, and then refreshUI recomputes
     * the header from mData.
     */
    public void removeItem(int position) {
        mAdapter.remove(position);
        refreshUI();
    }

    public int getItemCount() {
        return mAdapter.getData().size();
    }

    /**
     * Triggers refreshUI, so the header count updates right away, for example 2 items plus 1
     * receipt shows 3 out of the maximum.
     */
    public void setReceiptFilesNum(int receiptFilesNum) {
        mReceiptFilesNum = receiptFilesNum;
        refreshUI();
    }


    public boolean isPlusEnable() {
        return mPlusEnable;
    }

    /**
     * 也可以通过自定义属性进行设置
     */
    public void setPlusEnable(boolean plusEnable) {
        // The add icon shows only when adding is allowed and the view is editable. The copy icon
        // shows in every other case except statistics mode: plusEnable true and editable false
        // hides add and shows copy, while both true shows add and hides copy.
        mPlusEnable = plusEnable;
        addFileIv.setVisibility(!mPlusEnable || !mEditable ? GONE : VISIBLE);
        copyFileIv.setVisibility(!mPlusEnable || !mEditable ? ("statistics".equals(mMode)
                ? GONE : VISIBLE) : GONE);
        mAdapter.notifyDataSetChanged();
    }

    public void setChildColumnFilesListener(ChildColumnInfo childColumnInfo) {
        this.mChildColumnInfo = childColumnInfo;
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Also replaces any listener set earlier through setOnDeleteGroupDrawableClickListener. Call
     * setMode first, because the mode decides whether the statistics label or the template icon is
     * shown.
     */
    public void setGroupId(String groupId, String fileInfoId, OnDeleteGroupFiles listener) {
        this.mGroupId = groupId;
        this.mOnDeleteGroupFiles = listener;
        if ("statistics".equals(mMode)) {
            statisticsTemName.setVisibility(VISIBLE);
            temIv.setVisibility(GONE);
        } else {
            statisticsTemName.setVisibility(GONE);
            temIv.setVisibility(VISIBLE);
        }
    }

    public void setDeleteGroupDrawableVis(boolean vis) {
        deleteFileIv.setVisibility(vis ? VISIBLE : GONE);
    }


    OnDeleteGroupFiles mOnDeleteGroupFiles;


    public void setOnDeleteGroupDrawableClickListener(OnDeleteGroupFiles onDeleteGroupFiles) {
        this.mOnDeleteGroupFiles = onDeleteGroupFiles;
    }

    OnReceiptFilesTextClickListener mOnReceiptFilesTextClickListener;

    /**
     * Besides toggling the label, this flag keeps the body visible outside edit mode even when the
     * list is empty.
     */
    public void setReceiptFilesTextVis(boolean receiptFilesTextVis) {
        mHasReceiptFiles = receiptFilesTextVis;
        receiptAttTv.setVisibility(mHasReceiptFiles ? VISIBLE : GONE);
        refreshUI();
    }

    public void setBottomLineVis(boolean vis) {
        bottomLineView.setVisibility(vis ? VISIBLE : GONE);
    }

    public void setTopRlVis(boolean topRlVis) {
        this.mTopRlVis = topRlVis;
    }

    /**
     * Hides the copy icon at once for statistics mode; refreshUI applies the same rule again
     * later.
     */
    public void setMode(String mode) {
        this.mMode = mode;
        if ("statistics".equals(mMode)) {
            copyFileIv.setVisibility(GONE);
        }
    }

    /**
     * Same delegate call as tapping the add icon, with a null view and position -1, but without
     * first notifying ChildColumnInfo.
     */
    public void selectAttachment() {
        if (mDelegate != null) {
            mDelegate.onClickAddNinePhotoItem(FileTypeGridView.this, null, -1,
                    mAdapter.getData(), mGroupId);
        }
    }

    public void setOnReceiptFilesTextClickListener(OnReceiptFilesTextClickListener onReceiptFilesTextClickListener) {
        this.mOnReceiptFilesTextClickListener = onReceiptFilesTextClickListener;
    }

    public void setTopRlBackgroundColor(int color) {
        topRl.setBackgroundColor(color);
    }

    public interface ChildColumnInfo {
        void onSelectChildColumnFiles(String moldeId, String pos);
    }

    public interface OnDeleteGroupFiles {
        void deleteGroupOnclickListener(String groupId);
    }

    public interface Delegate {
        /**
         * 处理文件删除事件
         *
         * @param fileTypeGridView 当前文件列表控件
         * @param view             当前被点击的文件选项控件
         * @param position         当前被点击的文件选项控件在当前文件列表中的位置
         * @param model            被点击删除的文件
         * @param models           文件列表附带的模型数据
         */
        void onClickDeleteNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models,
                                        String id);

        /**
         * 处理文件列表选项被点击的事件
         *
         * @param fileTypeGridView 当前文件列表控件
         * @param view             当前被点击的文件选项控件
         * @param position         当前被点击的文件选项控件在当前文件列表中的位置
         * @param models           文件列表附带的模型数据
         */
        void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models,
                                  String id);

        /**
         * 处理点击文件选项中"＋"号的事件
         *
         * @param fileTypeGridView 当前文件列表控件
         * @param view             当前被点击的文件选项控件
         * @param position         当前被点击的文件选项控件在当前文件列表中的位置,如果用户不是从列表中点击任何已有的文件，position值将为-1
         * @param models           文件列表附带的模型数据
         */
        void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> models, String groupId);


    }

    public interface OnReceiptFilesTextClickListener {
        void onReceiptFilesTextClickListener();
    }

    /**
     * Child clicks come only from delete_iv, which is the only view registered with
     * addOnClickListener in convert, so this always reports a delete request.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // ChildColumnInfo is notified before the delegate in every click path, so the receiver
        // knows which child column group the action belongs to.
        if (mChildColumnInfo != null) {
            mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
        }

        if (mDelegate != null) {
            mDelegate.onClickDeleteNinePhotoItem(FileTypeGridView.this, view, position, mAdapter.getItem(position), mAdapter.getData(),
                    mGroupId);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter.isPlusItem(position)) {
            if (mChildColumnInfo != null) {
                mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
            }
            if (mDelegate != null) {
                mDelegate.onClickAddNinePhotoItem(FileTypeGridView.this, view, position, mAdapter.getData(),
                        mGroupId);
            }
        } else {
            // View为视频文件内容
            if (((AttachmentBean) adapter.getData().get(position)).getLocalVideoThumbnailPic() != null) {
                if (mChildColumnInfo != null) {
                    mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
                }
                if (mDelegate != null) {
                    this.mDelegate.onClickNinePhotoItem(FileTypeGridView.this, view, position, mAdapter.getItem(position), mAdapter.getData(),
                            mGroupId);
                }
            } else {
                // View为文件内容
                if (mChildColumnInfo != null) {
                    mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
                }
                // Items whose view is scaled wider than normal are not reported as clicks.
                if (mDelegate != null && ViewCompat.getScaleX(view) <= 1) {
                    mDelegate.onClickNinePhotoItem(FileTypeGridView.this, view, position, mAdapter.getItem(position), mAdapter.getData(),
                            mGroupId);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id among the four header views registered in initView.
        switch (view.getId()) {
            case R.id.add_file_iv:
                if (mChildColumnInfo != null) {
                    mChildColumnInfo.onSelectChildColumnFiles(mChildColumnTemId, mChildColumnGroupPos);
                }
                if (mDelegate != null) {
                    mDelegate.onClickAddNinePhotoItem(FileTypeGridView.this, null, -1,
                            mAdapter.getData(), mGroupId);
                }
                break;
            case R.id.child_has_receipt_att_tv:
                if (mOnReceiptFilesTextClickListener != null) {
                    mOnReceiptFilesTextClickListener.onReceiptFilesTextClickListener();
                }

                break;
            case R.id.copy_file_iv:
                if (mData != null) {
                    // Sticky posting keeps the event available, so the activity started just below
                    // can still receive the list after it subscribes.
                    EventBus.getDefault().postSticky(new EventAttachmentListBean((ArrayList<AttachmentBean>) mData));
                }
                // The copy screen gets the project fields stored by setProjectInfo; any of them is
                // null if that method was never called.
                Intent intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mId);
                mContext.startActivity(intent);
                break;
            case R.id.delete_group_iv:
                // Uses the listener from setGroupId or setOnDeleteGroupDrawableClickListener,
                // whichever was set last.
                mOnDeleteGroupFiles.deleteGroupOnclickListener(mGroupId);
                break;
        }
    }


    /**
     * Sorts by item type in ascending order; for [image(1), file(0)] compare returns 1, so the
     * file moves first. Subtracting is safe because the types are small values.
     */
    public class OrderSortUtil implements Comparator<AttachmentBean> {
        @Override
        public int compare(AttachmentBean o1, AttachmentBean o2) {
            return o1.getItemType() - o2.getItemType();
        }
    }

    /**
     * Values are only stored here and read when the copy icon is tapped.
     */
    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
        mMapRoles = mapRoles;
        mId = infoId;
    }

    /**
     * 设置当前子组件包含的回执
     */
    public void setChildReceiptAttachmentList(List<AttachmentBean> res) {
        this.mChildReceiptAttachmentList = res;
    }

    /**
     * 获取当前子组件包含的回执
     */
    public List<AttachmentBean> getChildReceiptAttachmentList() {
        return mChildReceiptAttachmentList;
    }

    /**
     * The text is "(items+receipts/max)", for example 4 items, 2 receipts and a maximum of 9 gives
     * "(6/9)". The count is hidden when the list is empty, even if there are receipts.
     */
    private void refreshPhotoNum(List<AttachmentBean> datas) {
        if (datas == null || datas.size() == 0) {
            photoNumTv.setVisibility(GONE);
        } else {
            photoNumTv.setVisibility(VISIBLE);
            photoNumTv.setText(String.format("(%d/%d)", datas.size() + mReceiptFilesNum,
                    getMaxItemCount()));
        }

    }

    private void refreshUI() {
        // Recomputes every header visibility from the current fields, so the result does not
        // depend on the order in which the setters were called.
        topRl.setVisibility(mTopRlVis ? VISIBLE : GONE);
        refreshPhotoNum(mData);
        allLl.setVisibility(!mEditable ? ((mData != null && mData.size() > 0)
                || mHasReceiptFiles ? VISIBLE : GONE) : VISIBLE);
        Log.e("allLl", "visiblity" + allLl.getVisibility());
        // Same add and copy icon rules as setPlusEnable, applied again so later changes to mode or
        // data keep them consistent.
        addFileIv.setVisibility(!mPlusEnable || !mEditable ? GONE : VISIBLE);
        copyFileIv.setVisibility(!mPlusEnable || !mEditable ? ("statistics".equals(mMode)
                ? GONE : VISIBLE) : GONE);

    }


    /**
     * Binds two layouts by item type and shares the outer view's flags, such as mEditable and
     * mLineVisible, at bind time, so changing a flag needs notifyDataSetChanged to show.
     */
    public class AttachmentAdapter extends BaseMultiItemQuickAdapter<AttachmentBean, BaseViewHolder> {
        /**
         * Set only in the constructor from the list passed in; later data changes do not update
         * it. It turns off the last-file divider rule.
         */
        boolean hasImage = false;// 判断是否有图片附件

        public AttachmentAdapter(List<AttachmentBean> data) {
            super(data);
            for (AttachmentBean attachmentBean : data) {// 遍历判断，如果存在图片附件，则设置hasImage为true
                if (attachmentBean.getItemType() == 1) {
                    hasImage = true;
                }
            }
            // Type 0 uses the file row layout and type 1 the image cell layout; these match the
            // span sizes set in afterInitDefaultAndCustomAttrs.
            addItemType(0, R.layout.item_attachment_file);
            addItemType(1, R.layout.item_attachment_image);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Otherwise defers to the base class, which returns the item's own item type.
            return isPlusItem(position) ? 1 : super.getItemViewType(position);
        }

        @Override
        public AttachmentBean getItem(int position) {
            return isPlusItem(position) ? null : super.getItem(position);
        }

        public boolean isPlusItem(int position) {
            return false;
        }

        @Override
        protected void convert(BaseViewHolder helper, AttachmentBean item) {
            int itemPosition = helper.getAdapterPosition();

            switch (helper.getItemViewType()) {
                case 0:
                    if (getItemCount() == 1) { //item总数量超过1个才算多个附件情况，在改变删除时需要注意样式变更
                        //根据mLineVisible属性判断是否绘制底部分割线
                        if (mLineVisible) {
                            // With exactly one item and dividers on, the single-item divider view
                            // is shown instead of the regular one.
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, true);
                            //根据mLastFileLineVisible属性判断是否绘制最后一个item附件的底部分割线
                            if (!hasImage && !mLastFileLineVisible && helper.getAdapterPosition() == getItemCount() - 1) {
                                helper.setVisible(R.id.item_attachment_view, false);
                                helper.setVisible(R.id.item_attachment_viewm, false);
                            }
                        } else {
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                        }
                    } else {
                        //根据mLineVisible属性判断是否绘制底部分割线
                        if (mLineVisible) {
                            // With several items and dividers on, the regular divider is shown,
                            // unless the rule below hides it on the last row.
                            helper.setVisible(R.id.item_attachment_view, true);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                            //根据mLastFileLineVisible属性判断是否绘制最后一个item附件的底部分割线
                            if (!hasImage && !mLastFileLineVisible && helper.getAdapterPosition() == getItemCount() - 1) {
                                // Both dividers are hidden on the last row only when there are no
                                // images and the last-file divider is off.
                                helper.setVisible(R.id.item_attachment_view, false);
                                helper.setVisible(R.id.item_attachment_viewm, false);
                            }
                        } else {
                            helper.setVisible(R.id.item_attachment_view, false);
                            helper.setVisible(R.id.item_attachment_viewm, false);
                        }
                    }

                    // The large icon is chosen from the file path.
                    helper.setImageResource(R.id.file_iv, FileIcons.bigIcon(item.getFilePath()));

                    LogUtils.d(TAG, "文件名------" + item.getDisplayName());
                    helper.setText(R.id.file_name_tv, item.getDisplayName());
                    // Expects the file size as a decimal string of bytes; Long.parseLong throws if
                    // it is null or not numeric.
                    helper.setText(R.id.file_size_tv, "文件大小：" + FileUtil.formatFileSize(Long.parseLong(item.getFileSize())));
                    // Registering delete_iv routes its taps to onItemChildClick. The next line
                    // shows that icon only while the view is editable.
                    helper.addOnClickListener(R.id.delete_iv);
                    // editable之后delete_iv的可见性
                    helper.setGone(R.id.delete_iv, mEditable);
                    break;
                case 1:
                    if (isPlusItem(itemPosition)) {
                        helper.setGone(R.id.delete_iv, false);
                        helper.setImageResource(R.id.file_iv, mPlusDrawableResId);
                        helper.setVisible(R.id.file_name_tv, false);
                        helper.setText(R.id.file_name_tv, "");
                    } else {
                        // A local video thumbnail bitmap is shown directly; otherwise the image is
                        // loaded from a path or a remote thumbnail.
                        if (item.getLocalVideoThumbnailPic() != null) {
                            helper.setImageBitmap(R.id.file_iv, item.getLocalVideoThumbnailPic());
                        } else {
                            setThumbnail(item, (ImageView) helper.getView(R.id.file_iv));
                        }
                        // Unlike the file layout, the name label is shown for image and video
                        // cells.
                        helper.setGone(R.id.file_name_tv, true);
                        helper.setText(R.id.file_name_tv, item.getDisplayName());
                        helper.addOnClickListener(R.id.delete_iv);
                        // editable之后delete_iv的可见性
                        helper.setGone(R.id.delete_iv, mEditable);
                    }
                    break;
            }
        }

        /**
         * A non-empty local path replaces the remote thumbnail derived from the file path, so
         * files picked on the device show without a network load.
         */
        private void setThumbnail(AttachmentBean item, ImageView image){
            final String path = item.getLocalPath();
            String thumb = ImageUtils.getThumbnailFromOss(item.getFilePath());
            // prefer local path
            String file = "";
            if (!TextUtils.isEmpty(file)) {
                thumb = file;
            } else if (!TextUtils.isEmpty(path)) {
                thumb = path;
            }
            // Glide shows the loading drawable until the image arrives and the failure drawable on
            // error; RESOURCE caching stores the decoded, transformed image on disk.
            if (thumb != null) {
                GlideApp.with(mContext)
                        .load(thumb)
                        .dontAnimate()
                        .placeholder(getImageResOnLoading())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(getImageResOnFailed())
                        .into(image);
            } else {
                // With no source to load, the loading placeholder is set directly as a bitmap.
                image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
            }
        }
    }
}
