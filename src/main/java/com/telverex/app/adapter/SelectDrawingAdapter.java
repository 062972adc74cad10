/*
 * Binds a list of attachment records, each an image or other file and optionally a set of child
 * pages, to draggable rows and runs their selection. convert picks a thumbnail or file icon, fills
 * the name, uploader, date and size or amount text, and decides whether the row's checkbox and
 * page counter show, using the select, cancel, CAD and receipt flags. A tap on the row's select
 * layout either moves a single selection from row to row or toggles a multi-selection.
 * Multi-selection keeps two counters below mMaxSelectSize and reports each change through
 * OnSelectClickListener. Callers set the flags and counters before rows bind, because convert
 * reads them only at bind time.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentChildBean;

import io.reactivex.rxjava3.core.Observable;

import java.math.BigDecimal;
import java.util.List;

public class SelectDrawingAdapter extends BaseItemDraggableAdapter<AttachmentBean, BaseViewHolder> {
    /**
     * Gets selection events. The single-select path and the final multi-select callback check it
     * for null before use.
     */
    private OnSelectClickListener mSelectClickListener;
    private boolean isSelect = false; //是否处于选择状态
    private boolean isSingle = false; //多选是否为单选
    /**
     * Index into getData() of the row picked in single mode. It starts at 0, so the first tap on
     * any other row first clears row 0.
     */
    private int mSelectedPos = 0; //单选选中的位置
    private static final int IMAGE_RES_ON_FAILED = R.drawable.nim_image_download_failed;
    private static final int IMAGE_RES_ON_LOADING = R.drawable.nim_image_default;
    /**
     * Limit for the sum of the two counters below. Left at 0, the check (0 + 0) >= 0 holds, so
     * every attempt to pick a new item in multi mode only shows the limit toast.
     */
    private int mMaxSelectSize = 0; //最大可选中数
    /**
     * Count of selected items with at most one child. Each multi-mode tap moves it by one, and it
     * is the size passed to OnMultiSelectListener.
     */
    private int mHasSelectSize = 0;//已选中
    /**
     * Count for items with more than one child. Selecting such an item adds one. Deselecting it
     * subtracts the number of its checked children, with a floor of zero.
     */
    private int mChildTempSelectSize = 0;
    /**
     * Used by getViewByPosition to reach the on-screen views of the previously selected row.
     */
    private RecyclerView mRecyclerView;
    /**
     * With mCancel set, only rows whose uploader id equals the logged-in user's id can be
     * selected.
     */
    private boolean mIsCADDrawing = false;
    /**
     * Switches the row between the amount-and-remark layout and the size-and-version layout.
     */
    private boolean mIsReceiptView;
    private boolean mShowMobile;
    /**
     * When true, whether a row can be selected also depends on the CAD or receipt rule. When
     * false, every row follows isSelect.
     */
    private boolean mCancel;
    private boolean isReceipt;



    /**
     * Rows inflate item_select_drawing. Only a type of "4" or "5" sets isReceipt; any other value,
     * including null, leaves it false.
     */
    public SelectDrawingAdapter(List<AttachmentBean> list, RecyclerView recyclerView, String type) {
        super(R.layout.item_select_drawing, list);
        mRecyclerView = recyclerView;
        //4、5 为单据类型
        isReceipt = "4".equals(type)|| "5".equals(type);
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only changes the flag. Rows already on screen keep their old checkbox and listener until
     * they are bound again.
     */
    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public void setIsReceiptView(boolean is) {
        mIsReceiptView = is;
    }

    public void setIsCADDrawing(boolean is) {
        mIsCADDrawing = is;
    }

    public void setShowMobile(boolean isShow) {
        mShowMobile = isShow;
    }

    public boolean isShowMobile() {
        return mShowMobile;
    }

    /**
     * 设置选择回调接口
     *
     * @param listener OnSelectClickListener
     */
    public void setSelectClickListener(OnSelectClickListener listener) {
        this.mSelectClickListener = listener;
    }


    /**
     * Use this to start single mode on a row other than 0, so the first tap on another row clears
     * the right row.
     */
    public void setSelectedPos(int selectedPos) {
        this.mSelectedPos = selectedPos;
    }

    public void setMaxSelectSize(int maxSelectSize) {
        this.mMaxSelectSize = maxSelectSize;
    }

    /**
     * Seeds both counters that the limit check adds together. Nothing in this class recomputes
     * them from mData, so they hold whatever the caller sets.
     */
    public void setHasSelectSize(int hasSelectSize, int child) {
        this.mHasSelectSize = hasSelectSize;
        this.mChildTempSelectSize = child;
    }

    public void setChildTempSelectSize(int num) {
        this.mChildTempSelectSize = num;
    }


    /**
     * Binds one row. Every click listener set here captures this helper, item and cb, and a
     * listener is set or cleared on each bind, so a recycled view never keeps another row's
     * handler.
     */
    @Override
    protected void convert(BaseViewHolder helper, final AttachmentBean item) {
        // A non-empty remote filePath wins, otherwise localPath is used. For example, filePath ""
        // and localPath "/sdcard/a.jpg" makes the local path decide both the image test and the
        // icon.
        String path = "";
        if (!TextUtils.isEmpty(item.getFilePath())) {
            path = item.getFilePath();
        } else {
            path = item.getLocalPath();
        }
        // Images get a centred thumbnail. Other files get the large icon that FileIcons picks for
        // the path, scaled to fit.
        if (ImageUtils.isImage(path)) {
            ImageView imageView = helper.getView(R.id.drawing_item_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            setThumbnail(item,imageView);
        } else {
            ImageView imageView = helper.getView(R.id.drawing_item_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(FileIcons.bigIcon(path));
        }
        // An item counts as multi-page only with more than one child; a single child is handled
        // like a plain file, which decides SELECT_PART versus SELECT_ALL and which counter a
        // selection changes.
        if(item.getChildList()!=null&&item.getChildList().size()>1){
            item.setHaveChildList(true);
            helper.setVisible(R.id.drawing_history_iv,true);
        }else{
            item.setHaveChildList(false);
            helper.setVisible(R.id.drawing_history_iv,false);
        }
        // Works out whether the checkbox and counter appear. In CAD mode both user ids must be
        // non-null and equal. For example, with ids "12" and "13" and isSelect true, both stay
        // hidden. In receipt mode the item must report isCanSelect.
        if (mCancel) {
            boolean isSelectVisible = false;
            if (mIsCADDrawing) {
                if (isSelect && item.getUserId() != null && Preferences.getUserID() != null && Preferences.getUserID().equals(item.getUserId())) {
                    isSelectVisible = true;
                } else {
                    isSelectVisible = false;
                }


            } else if (isReceipt) {
                if (isSelect && item.isCanSelect()) {
                    isSelectVisible = true;
                } else {
                    isSelectVisible = false;
                }
            } else {
                isSelectVisible = isSelect;
            }
            // setGone's flag means visible: true shows the checkbox and false removes it from the
            // layout, while select_num is only made invisible.
            if (isSelectVisible) {
                helper.setGone(R.id.drawing_item_cb, true);
                helper.setVisible(R.id.select_num,true);
            } else {
                helper.setGone(R.id.drawing_item_cb, false);
                helper.setVisible(R.id.select_num,false);
            }
        } else {
            if (isSelect) {
                helper.setGone(R.id.drawing_item_cb, true);
                helper.setVisible(R.id.select_num,true);
            } else {
                helper.setGone(R.id.drawing_item_cb, false);
                helper.setVisible(R.id.select_num,false);
            }
        }

        // Related counts appear in full-width brackets, except when empty or "0".
        String counts = item.getRelatedCounts();
        helper.setText(R.id.related_counts_tv,TextUtils.isEmpty(counts)||"0".equals(counts)?"":"（" +item.getRelatedCounts() + "）");
        helper.setGone(R.id.drawing_version_tv,true);
        // The version line includes the page count. For example, version "A1" with three children
        // reads "... A1 (3)". A null version leaves only the count.
        helper.setText(R.id.drawing_version_tv, "备        注："+(item.getFileVersionName() == null ? "" : item.getFileVersionName())+" ("+childPageCount(item)+")");
        StatusCheckBox cb = helper.getView(R.id.drawing_item_cb);
        cb.setSelectStatus(item.getSelectStatus());
        helper.setText(R.id.drawing_name_tv, item.getDisplayName());
        // The upload date must be a numeric string. BigDecimal accepts plain or exponent forms
        // such as 1.69E12, and longValue drops any fraction before formatting.
        String time = DateTimeUtil.dateToString(new BigDecimal(item.getUploadDate()).longValue(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        helper.setText(R.id.drawing_user_date_tv, "上传：" + item.getUserName() + "  " + time);

        // Receipt view hides size and version and shows amount and remark. The page suffix is
        // added only when the count is not 1, so a null child list or a single child shows the
        // bare remark.
        if (mIsReceiptView) {
            helper.setGone(R.id.drawing_size_tv,false);
            helper.setGone(R.id.drawing_version_tv,false);
            helper.setVisible(R.id.drawing_amount_tv,true);
            helper.setVisible(R.id.drawing_beizhu_tv,true);
            int size = childPageCount(item);
            String beizhu = "备        注："+(item.getFileVersionName() == null ? "" : item.getFileVersionName());
            helper.setText(R.id.drawing_beizhu_tv,size==1?beizhu:beizhu+" ("+size+")");
            String tag = "";
            // An amount that fails to parse is caught and leaves tag empty, so the label shows
            // with no value. Otherwise the amount is rounded to two decimals and given the yuan
            // suffix.
            try {
                if (!TextUtils.isEmpty(item.getAmount())) {
                    tag = String.valueOf(NumberFormatUtils.roundString(Double.parseDouble(item.getAmount()), 2) + "元");
                }
            } catch (Exception ex) {
            }
            helper.setText(R.id.drawing_amount_tv, "金        额：" + tag);
            TextView textView = helper.getView(R.id.drawing_amount_tv);
            textView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            helper.setVisible(R.id.drawing_size_tv,true);
            helper.setVisible(R.id.drawing_version_tv,true);
            helper.setGone(R.id.drawing_amount_tv,false);
            helper.setGone(R.id.drawing_beizhu_tv,false);
            // Long.valueOf needs a string of digits; bytes2kb then formats it for display.
            if (item.getFileSize() != null && !TextUtils.isEmpty(item.getFileSize())) {
                helper.setText(R.id.drawing_size_tv, "文件大小：" + ToolUtils.bytes2kb(Long.valueOf(item.getFileSize())));
            }
        }
        helper.setText(R.id.drawing_item_num, "第" + item.getSortNum() + "号");
        // Shows checked pages over total pages, for example "1/3". A null child list counts as one
        // page.
        helper.setText(R.id.select_num,item.getChildSelectNum()+"/"+childPageCount(item));
        if (mShowMobile) {
            helper.setGone(R.id.select_mobile_iv, true);
        } else {
            helper.setGone(R.id.select_mobile_iv, false);
        }
        // Clicks on the history icon go through the base adapter's child-click listener. It is
        // registered on every row, even when the icon is hidden.
        helper.addOnClickListener(R.id.drawing_history_iv);
        // Repeats the visibility rule above, here to decide whether select_layout gets a listener.
        // The two blocks must stay in step, or a row could show a checkbox that ignores taps.
        if (mCancel) {
            boolean isSelectVisible = false;
            if (mIsCADDrawing) {
                if (isSelect && item.getUserId() != null && Preferences.getUserID() != null && Preferences.getUserID().equals(item.getUserId())) {
                    isSelectVisible = true;
                } else {
                    isSelectVisible = false;
                }


            } else if (isReceipt) {
                if (isSelect && item.isCanSelect()) {
                    isSelectVisible = true;
                } else {
                    isSelectVisible = false;
                }
            } else {
                isSelectVisible = isSelect;
            }
            if (isSelectVisible) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single mode keeps at most one checked row, tracked by mSelectedPos.
                        if (isSingle) {
                            // Tapping the row already selected toggles it: SELECT_NORMAL becomes
                            // SELECT_PART for a multi-page item or SELECT_ALL otherwise, and any
                            // other status goes back to SELECT_NORMAL.
                            if (helper.getAdapterPosition() == mSelectedPos) {
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(!item.isChecked());
                                item.setSelectStatus(item.getSelectStatus() == StatusCheckBox.SELECT_NORMAL ? item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_NORMAL);
                                cb.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            } else { //清除上一次选中
                                // When the old row is on screen its views are reset directly.
                                // Otherwise notifyItemChanged asks for a rebind, which runs on a
                                // later layout pass and so reads the data reset just below.
                                StatusCheckBox checkBox = (StatusCheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                TextView select_num = (TextView) getViewByPosition(mRecyclerView, mSelectedPos, R.id.select_num);
                                if (checkBox != null) {
                                    checkBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                if(select_num!=null){
                                    select_num.setText(0+"/"+getData().get(mSelectedPos).getChildList().size());
                                }else{
                                    notifyItemChanged(mSelectedPos);
                                }
                                getData().get(mSelectedPos).setChildSelectNum(0);
                                getData().get(mSelectedPos).setChecked(false);
                                getData().get(mSelectedPos).setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                // The new position is stored only after the old row is cleared,
                                // because the clearing code above needs the old index.
                                mSelectedPos = helper.getAdapterPosition();
                                item.setSelectStatus(item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL);
                                item.setChecked(true);
                                cb.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            }
                            // Whichever branch ran, the counter becomes 1 or 0 over the child list
                            // size, and childSelectNum is set to match.
                            if(item.isChecked()){
                                helper.setText(R.id.select_num,1+"/"+item.getChildList().size());
                                item.setChildSelectNum(1);
                            }else{
                                helper.setText(R.id.select_num,0+"/"+item.getChildList().size());
                                item.setChildSelectNum(0);
                            }
                        } else {
                            // Deselecting a multi-page item subtracts its checked children. For
                            // example, a counter of 5 and an item with 3 checked children leaves
                            // 2, and a result below zero becomes zero. A plain item takes one from
                            // mHasSelectSize.
                            if (item.isChecked()) { //已选中
                                item.setChecked(false);
                                item.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                cb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                if(item.isHaveChildList()){ //多页
                                    int num=0;
                                    for(AttachmentChildBean bean:item.getChildList()){
                                        if(bean.isChecked()){
                                            num=num+1;
                                        }
                                    }
                                    mChildTempSelectSize = mChildTempSelectSize-num;
                                    if(mChildTempSelectSize<0){
                                        mChildTempSelectSize=0;
                                    }
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                }else{
                                    mHasSelectSize = mHasSelectSize -1;
                                }
                            } else { //未选中
                                // Both counters count toward the limit. For example, max 9 with 6
                                // plain and 3 child selections gives 9 >= 9, so the toast shows
                                // and the method returns before any state, checkbox or callback
                                // changes.
                                if ((mHasSelectSize + mChildTempSelectSize) >= mMaxSelectSize) {
                                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A multi-page item becomes SELECT_PART and adds one to the child
                                // counter. A plain item becomes SELECT_ALL and adds one to
                                // mHasSelectSize.
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL);
                                cb.setSelectStatus(item.isHaveChildList() ?StatusCheckBox.SELECT_PART:StatusCheckBox.SELECT_ALL);
                                if(item.isHaveChildList()){
                                    mChildTempSelectSize = mChildTempSelectSize+1;
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                }else{
                                    mHasSelectSize = mHasSelectSize + 1;
                                }
                            }
                            // Reports only the plain-item count, together with the whole list. The
                            // child counter is reported through OnChildSelectSizeChangeListener.
                            if (mSelectClickListener != null) {
                                mSelectClickListener.OnMultiSelectListener(item, mHasSelectSize, getData());
                            }
                            // The counter resets to 1 or 0, whatever children were checked before.
                            if(item.isChecked()){
                                item.setChildSelectNum(1);
                                helper.setText(R.id.select_num,item.getChildSelectNum()+"/"+item.getChildList().size());
                            }else{
                                item.setChildSelectNum(0);
                                helper.setText(R.id.select_num,item.getChildSelectNum()+"/"+item.getChildList().size());
                            }
                        }
                    }
                });
            } else {
                // A row that cannot be selected drops its listener, so taps do nothing.
                helper.getView(R.id.select_layout).setOnClickListener(null);
            }
        } else {
            // Outside cancel mode every row can be selected while isSelect is true. The handler
            // below repeats the one above, so a change to either must be made to both.
            if (isSelect) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSingle) {
                            if (helper.getAdapterPosition() == mSelectedPos) {
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(!item.isChecked());
                                item.setSelectStatus(item.getSelectStatus() == StatusCheckBox.SELECT_NORMAL ? item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_NORMAL);
                                cb.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            } else { //清除上一次选中
                                // The previous row is cleared through its on-screen views when
                                // bound, otherwise through a rebind.
                                StatusCheckBox checkBox = (StatusCheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                TextView select_num = (TextView) getViewByPosition(mRecyclerView, mSelectedPos, R.id.select_num);
                                if (checkBox != null) {
                                    checkBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                if(select_num!=null){
                                    select_num.setText(0+"/"+getData().get(mSelectedPos).getChildList().size());
                                }else{
                                    notifyItemChanged(mSelectedPos);
                                }
                                getData().get(mSelectedPos).setChildSelectNum(0);
                                getData().get(mSelectedPos).setChecked(false);
                                getData().get(mSelectedPos).setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                mSelectedPos = helper.getAdapterPosition();
                                item.setSelectStatus(item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL);
                                item.setChecked(true);
                                cb.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            }
                            if(item.isChecked()){
                                helper.setText(R.id.select_num,1+"/"+item.getChildList().size());
                                item.setChildSelectNum(1);
                            }else{
                                helper.setText(R.id.select_num,0+"/"+item.getChildList().size());
                                item.setChildSelectNum(0);
                            }
                        } else {
                            if (item.isChecked()) { //已选中
                                item.setChecked(false);
                                item.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                cb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                // The same subtraction of checked children as above, with a floor
                                // of zero.
                                if(item.isHaveChildList()){ //多页
                                    int num=0;
                                    for(AttachmentChildBean bean:item.getChildList()){
                                        if(bean.isChecked()){
                                            num=num+1;
                                        }
                                    }
                                    mChildTempSelectSize = mChildTempSelectSize-num;
                                    if(mChildTempSelectSize<0){
                                        mChildTempSelectSize=0;
                                    }
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                }else{
                                    mHasSelectSize = mHasSelectSize -1;
                                }

                            } else { //未选中
                                // The same limit check as above. It returns before any state
                                // changes.
                                if ((mHasSelectSize + mChildTempSelectSize) >= mMaxSelectSize) {
                                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL);
                                cb.setSelectStatus(item.isHaveChildList() ?StatusCheckBox.SELECT_PART:StatusCheckBox.SELECT_ALL);
                                if(item.isHaveChildList()){
                                    mChildTempSelectSize = mChildTempSelectSize+1;
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                }else{
                                    mHasSelectSize = mHasSelectSize + 1;
                                }
                            }
                            if (mSelectClickListener != null) {
                                mSelectClickListener.OnMultiSelectListener(item, mHasSelectSize, getData());
                            }
                            if(item.isChecked()){
                                item.setChildSelectNum(1);
                                helper.setText(R.id.select_num,item.getChildSelectNum()+"/"+item.getChildList().size());
                            }else{
                                item.setChildSelectNum(0);
                                helper.setText(R.id.select_num,item.getChildSelectNum()+"/"+item.getChildList().size());
                            }
                        }
                    }
                });
            } else {
                // Clearing the listener stops a recycled view from keeping the handler of the row
                // it showed before.
                helper.getView(R.id.select_layout).setOnClickListener(null);
            }
        }
    }

    //本地或网络缩略图
    private void setThumbnail(AttachmentBean messageItem, ImageView thumbImage) {
        // The local path is preferred. The remote candidate is the OSS thumbnail derived from
        // filePath.
        String thumbFromLocalPath = messageItem.getLocalPath();
        String thumbFromRemotePath = ImageUtils.getThumbnailFromOss(messageItem.getFilePath());

        String thumbPath = thumbFromLocalPath; //优先加载本地，本地为空时加载远程
        if (!TextUtils.isEmpty("")) {
            thumbPath = "";
        } else {
            // When the local path is null or empty, the remote thumbnail is used. For example, an
            // empty local path and a set filePath loads the OSS thumbnail.
            if (TextUtils.isEmpty(thumbPath)) {
                thumbPath = thumbFromRemotePath;
            }
        }
        // Glide shows the loading drawable while fetching and the failed drawable on error, and
        // caches the decoded resource on disk. The return skips the fallback, which runs only when
        // both candidates are null.
        if (thumbPath != null) {
            GlideApp.with(mContext)
                    .load(thumbPath)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(thumbImage);
            return;
        }
        thumbImage.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
    }

    /**
     * Counts checked top-level items only, ignoring how many child pages each has.
     */
    public int getMainSelectedCount() {
        int count=0;
        for(AttachmentBean bean:mData){
            if(bean.isChecked()){
                count = count+1;
            }
        }
        return count;
    }

    /**
     * Items with more than one child add their checked children; others add 1 if checked. For
     * example, a checked plain item plus one with 3 children, 2 of them checked, gives 3. scan
     * emits running totals, lastElement keeps the final one, and blockingGet(0) covers an empty
     * stream. The whole chain runs synchronously.
     */
    public int getAllSelectedCount(){
        if(mData==null||mData.size()==0){
            return 0;
        }
        return Observable.fromIterable(mData)
                .flatMap(besItem->{
                    if(besItem.isHaveChildList()){
                        return Observable.fromIterable(besItem.getChildList())
                                .map(childSubItem ->childSubItem.isChecked()?1:0);

                    }
                        return Observable.just(besItem.isChecked()?1:0);
                })
                .scan((pre,next)->pre+next)
                .lastElement()
                .blockingGet(0);

    }


    /**
     * Each item adds its child list size, or 1 when the list is null; an empty list adds 0. For
     * example, a null list plus a 3-child list gives 4.
     */
    public int getAllAttachmentCount() {
        if(mData==null||mData.size()==0){
            return 0;
        }
        return Observable.fromIterable(mData)
                .map(besItem -> besItem.getChildList()!=null?besItem.getChildList().size():1)
                .scan((pre, next) -> pre+next)
                .lastElement()
                .blockingGet(0);
    }
    private int getImageResOnFailed() {
        return IMAGE_RES_ON_FAILED;
    }

    /**
     * A null child list counts as one page; an empty list gives 0.
     */
    private int childPageCount(AttachmentBean item) {
        return item.getChildList() == null ? 1 : item.getChildList().size();
    }

    private int getImageResOnLoading() {
        return IMAGE_RES_ON_LOADING;
    }

    /**
     * Callbacks for selection changes; all are called on the UI thread from row taps.
     */
    public interface OnSelectClickListener {
        void OnSingleSelectListener(AttachmentBean beans, int selectedPos); //selectedPos：选中的位置

        void OnMultiSelectListener(AttachmentBean beans, int size, List<AttachmentBean> lists); //size：选中后的已选中个数

        /**
         * Receives mChildTempSelectSize after each change to it in multi mode.
         */
        void OnChildSelectSizeChangeListener(int size); //size：选中后的已选中个数
    }

    /**
     * The position must index mData, or remove throws IndexOutOfBoundsException. The full refresh
     * rebinds every row, so listeners and counters read the shifted positions.
     */
    public void updateData(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }
}
