/*
 * Binds attachment records into a draggable list of drawing-history rows. Each row shows a
 * thumbnail or file-type icon, the name, uploader and time, and then either size and version or
 * amount, remark and related count, depending on mFromType. Selection state lives in the
 * caller-supplied mSelectFlag array, indexed by adapter position, so setSelectFlag must supply an
 * array at least as long as the data before rows bind. Taps on a row's select_layout toggle that
 * array in single or multi mode and report through OnSelectClickListener. Multi mode caps picks at
 * mMaxSelectSize.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.telverex.model.AttachmentChildBean;
import com.telverex.model.MapRoles;

import java.math.BigDecimal;
import java.util.List;

public class DrawingHistoryAdapter extends BaseItemDraggableAdapter<AttachmentChildBean, BaseViewHolder> {

    /**
     * Whether selection mode is on. With mCancel false it alone decides checkbox visibility and
     * click handling; with mCancel true it is further narrowed per row in convert.
     */
    private boolean isSelect;

    private boolean isSingle;

    private String mFromWhere;//来自哪里

    private MapRoles mMapRoles;

    private RecyclerView mRecyclerView;

    /**
     * Row that single mode treats as checked. It starts at 0, so the first tap on any other row
     * clears flag index 0 before marking the new row.
     */
    private int mSelectedPos = 0;

    /**
     * Checked state per adapter position, shared with the caller through getSelectFlag and
     * setSelectFlag and mutated in place by the click handlers.
     */
    private boolean[] mSelectFlag;

    private OnSelectClickListener mSelectClickListener;

    /**
     * When true, checkbox visibility and the click handler follow the per-row eligibility computed
     * in convert instead of the plain isSelect flag.
     */
    private boolean mCancel;

    private boolean mShowMobile;

    private String mFromType = "";

    private String mViewType;

    /**
     * Multi-select quota: a new pick is allowed only while mAllSelectSize + mChildSelectSize is
     * below mMaxSelectSize. For example, max 9, all 6 and child 3 sum to 9, so the next pick shows
     * the limit toast. Of the three, only mChildSelectSize is changed by this adapter's taps.
     */
    private int mMaxSelectSize = 0;
    private int mAllSelectSize = 0;
    private int mChildSelectSize = 0;

    public DrawingHistoryAdapter(List<AttachmentChildBean> data, RecyclerView recyclerView, boolean isSelect, boolean isSingle) {
        super(R.layout.item_drawing_history, data);
        this.isSelect = isSelect;
        this.isSingle = isSingle;
        this.mRecyclerView = recyclerView;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public void setShowMobile(boolean showMobile) {
        mShowMobile = showMobile;
    }

    /**
     * Redraws every row because checkbox visibility and click handlers depend on isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Seeds the single-mode current row only; mSelectFlag is not updated here.
     */
    public void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
    }

    public void setSelectClickListener(OnSelectClickListener selectClickListener) {
        mSelectClickListener = selectClickListener;
    }

    public void setFromType(String mFromType, String fromWhere, String mViewType) {
        this.mFromType = mFromType;
        this.mFromWhere = fromWhere;
        this.mViewType = mViewType;
    }

    public void setRolesMap(MapRoles mapRoles) {
        this.mMapRoles = mapRoles;
    }

    public void setMaxSelectSize(int maxSelectSize) {
        this.mMaxSelectSize = maxSelectSize;
    }

    public void setAllSelectSize(int allSelectSize) {
        this.mAllSelectSize = allSelectSize;
    }

    public void setChildSelectSize(int childSelectSize) {
        this.mChildSelectSize = childSelectSize;
    }

    /**
     * Returns the same array the click handlers mutate, so the caller reads live selection state.
     */
    public boolean[] getSelectFlag() {
        return mSelectFlag;
    }

    public void setSelectFlag(boolean[] selectFlag) {
        mSelectFlag = selectFlag;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentChildBean item) {

        // Per-row eligibility. With mFromType "1", only rows whose user id equals the stored user
        // id qualify. With "4" or "5", only rows whose related count is empty or "0" qualify. Any
        // other type follows isSelect unchanged. The result is read only on the mCancel paths.
        boolean mIsSelect = false;

        if ("1".equals(mFromType)) {
            if (isSelect && item.getUserId().equals(Preferences.getUserID())) {
                mIsSelect = true;
            }
        } else if ("4".equals(mFromType) || "5".equals(mFromType)) {
            if (isSelect && (TextUtils.isEmpty(item.getRelatedCounts()) || "0".equals(item.getRelatedCounts()))) {
                mIsSelect = true;
            }
        } else {
            mIsSelect = isSelect;
        }

        // The click handlers capture this bind-time position and index mSelectFlag and
        // mSelectedPos with it.
        int pos = helper.getAdapterPosition();

        // The remote path is preferred and the local path is the fallback; the chosen value only
        // decides image versus file-type icon.
        String fileUrl;
        if (!TextUtils.isEmpty(item.getFilePath())) {
            fileUrl = item.getFilePath();
        } else {
            fileUrl = item.getLocalPath();
        }
        // Images get a centered thumbnail; other files get a type icon scaled to fit inside the
        // view.
        if (ImageUtils.isImage(fileUrl)) {
            ImageView iv = ((ImageView) helper.getView(R.id.drawing_item_iv));
            iv.setScaleType(ImageView.ScaleType.CENTER);
            setThumbnail(item, iv);
        } else {
            ImageView iv = ((ImageView) helper.getView(R.id.drawing_item_iv));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(FileIcons.bigIcon(fileUrl));
        }

        // In this helper, setGone(id, true) shows the view and false hides it, so the mobile icon
        // simply follows mShowMobile.
        if (mShowMobile) {
            helper.setGone(R.id.select_mobile_iv, true);
        } else {
            helper.setGone(R.id.select_mobile_iv, false);
        }

        // The checkbox appears only for rows that can be selected: per-row eligibility under
        // mCancel, otherwise the global flag.
        if (mCancel) {
            if (mIsSelect) {
                helper.setGone(R.id.drawing_item_cb, true);
            } else {
                helper.setGone(R.id.drawing_item_cb, false);
            }
        } else {
            if (isSelect) {
                helper.setGone(R.id.drawing_item_cb, true);
            } else {
                helper.setGone(R.id.drawing_item_cb, false);
            }
        }

        // The check state is restored from the array on every bind, so a recycled view shows this
        // position's state rather than the previous row's.
        helper.setChecked(R.id.drawing_item_cb, mSelectFlag[pos]);

        helper.setText(R.id.drawing_name_tv, item.getDisplayName());

        // BigDecimal accepts plain or exponent notation such as "1.5E3" (1500), and longValue
        // drops any fraction. A null or non-numeric upload date throws here.
        String uploadDate = DateTimeUtil.dateToString(new BigDecimal(item.getUploadDate()).longValue(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);

        helper.setText(R.id.drawing_user_date_tv, "上  传  人：" + item.getUserName() + "  " + uploadDate);

        helper.setText(R.id.drawing_version_tv, item.getFileVersionName());

        // Types other than "4" and "5" show size and version and hide amount and remark.
        if (!"4".equals(mFromType) && !"5".equals(mFromType)) {
            helper.setVisible(R.id.drawing_size_tv, true);
            helper.setVisible(R.id.drawing_version_tv, true);
            helper.setGone(R.id.drawing_amount_tv, false);
            helper.setGone(R.id.drawing_beizhu_tv, false);

            // Long.valueOf needs an integer string; a value like "12.5" throws
            // NumberFormatException.
            if (item.getFileSize() != null && !TextUtils.isEmpty(item.getFileSize())) {
                helper.setText(R.id.drawing_size_tv, "文件大小：" + ToolUtils.bytes2kb(Long.valueOf(item.getFileSize())));
            }

        } else {
            // For types "4" and "5", the version view instead shows the related count in
            // full-width parentheses, e.g. "3" gives "（3）", and it is blank for empty or "0".
            helper.setGone(R.id.drawing_size_tv, false);
            helper.setGone(R.id.drawing_version_tv, true);
            helper.setText(R.id.drawing_version_tv, TextUtils.isEmpty(item.getRelatedCounts()) || "0".equals(item.getRelatedCounts()) ? "" : ("（" + item.getRelatedCounts() + "）"));
            helper.setVisible(R.id.drawing_amount_tv, true);
            helper.setVisible(R.id.drawing_beizhu_tv, true);
            helper.setText(R.id.drawing_beizhu_tv, "备        注：" + (item.getFileVersionName() == null ? "" : item.getFileVersionName()));

            // Amount is rounded to two decimals by NumberFormatUtils and suffixed with 元. Any
            // parse failure leaves it empty, so the label still shows, just without a value.
            String amount = "";
            try {
                if (!TextUtils.isEmpty(item.getAmount())) {
                    amount = String.valueOf(NumberFormatUtils.roundString(Double.parseDouble(item.getAmount()), 2) + "元");
                }
            } catch (Exception e) {

            }

            helper.setText(R.id.drawing_amount_tv, "金        额：" + amount);
            TextView amountView = helper.getView(R.id.drawing_amount_tv);
            amountView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        }

        /**
         * 单、多选 cb的选择
         * 整个View 的点击事件（包括选中的cb）
         *
         */
        if (mCancel) {

            // Only eligible rows get a handler. Others get null, so a recycled view does not keep
            // a listener from the row it showed before.
            if (mIsSelect) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Single mode: tapping the current row toggles it. Tapping another row
                        // unchecks the old one and checks the new one, so at most one flag stays
                        // true.
                        if (isSingle) {
                            if (pos == mSelectedPos) {
                                mSelectedPos = pos;
                                helper.setChecked(R.id.drawing_item_cb, !mSelectFlag[pos]);
                                mSelectFlag[pos] = !mSelectFlag[pos];
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, pos, mSelectFlag[pos]);
                                }
                            } else { // 单选模式更新成选中状态
                                // When no checkbox is found for the previous row, it is rebound
                                // instead. Its flag is cleared either way before the new row is
                                // flagged.
                                CheckBox cb = (CheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                if (cb != null) {
                                    cb.setChecked(false);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                mSelectFlag[mSelectedPos] = false;
                                mSelectedPos = pos;
                                mSelectFlag[pos] = true;
                                helper.setChecked(R.id.drawing_item_cb, true);

                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, pos, mSelectFlag[pos]);
                                }
                            }
                        } else { // 多选
                            // Multi mode: unchecking is always allowed and decrements the count.
                            // Checking is allowed only under the quota, and the listener gets the
                            // updated count.
                            if (mSelectFlag[pos]) {
                                mSelectFlag[pos] = false;
                                helper.setChecked(R.id.drawing_item_cb, false);
                                mChildSelectSize--;
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnMultiSelectListener(item, false, mChildSelectSize);
                                }
                            } else {
                                if (mAllSelectSize + mChildSelectSize < mMaxSelectSize) {
                                    mSelectFlag[pos] = true;
                                    helper.setChecked(R.id.drawing_item_cb, true);
                                    mChildSelectSize++;
                                    if (mSelectClickListener != null) {
                                        mSelectClickListener.OnMultiSelectListener(item, true, mChildSelectSize);
                                    }
                                } else {
                                    // The limit message formats mMaxSelectSize into the string
                                    // resource.
                                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
            } else {
                helper.getView(R.id.select_layout).setOnClickListener(null);
            }

        } else {
            // The same single and multi logic as above, but gated by the global isSelect for every
            // row rather than by per-row eligibility.
            if (isSelect) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isSingle) { //单选
                            if (pos == mSelectedPos) {
                                mSelectedPos = pos;
                                helper.setChecked(R.id.drawing_item_cb, !mSelectFlag[pos]);
                                mSelectFlag[pos] = !mSelectFlag[pos];
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, pos, mSelectFlag[pos]);
                                }
                            } else { // 单选模式更新成选中状态
                                CheckBox cb = (CheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                if (cb != null) {
                                    cb.setChecked(false);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                mSelectFlag[mSelectedPos] = false;
                                mSelectedPos = pos;
                                mSelectFlag[pos] = true;
                                helper.setChecked(R.id.drawing_item_cb, true);

                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, pos, mSelectFlag[pos]);
                                }
                            }
                        } else { // 多选
                            if (mSelectFlag[pos]) {
                                mSelectFlag[pos] = false;
                                helper.setChecked(R.id.drawing_item_cb, false);
                                mChildSelectSize--;
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnMultiSelectListener(item, false, mChildSelectSize);
                                }
                            } else {
                                if (mAllSelectSize + mChildSelectSize < mMaxSelectSize) {
                                    mSelectFlag[pos] = true;
                                    helper.setChecked(R.id.drawing_item_cb, true);
                                    mChildSelectSize++;
                                    if (mSelectClickListener != null) {
                                        mSelectClickListener.OnMultiSelectListener(item, true, mChildSelectSize);
                                    }
                                } else {
                                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
            } else {
                // Clears any listener left on a recycled view while selection is off.
                helper.getView(R.id.select_layout).setOnClickListener(null);
            }

        }

    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * The local path is preferred, with a fallback to a thumbnail URL that ImageUtils derives from
     * the remote path. Glide shows a default image while loading and a failure image on error, and
     * caches the decoded resource on disk. With no path, the loading placeholder is set directly.
     */
    private void setThumbnail(AttachmentChildBean data, ImageView imageView) {
        {
            String filePath = data.getLocalPath();
            String thumbnail = ImageUtils.getThumbnailFromOss(data.getFilePath());
            if (!TextUtils.isEmpty("")) {
                filePath = "";
            } else if (TextUtils.isEmpty(filePath)) {
                filePath = thumbnail;
            }
            if (filePath != null) {
                GlideApp.with(mContext).load(filePath).dontAnimate()
                        .placeholder(getImageResOnLoading())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(getImageResOnFailed())
                        .into(imageView);
            } else {
                imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
            }
        }
    }

    /**
     * The single callback gets the position and its new state. The multi callback gets the new
     * state and the updated mChildSelectSize.
     */
    public interface OnSelectClickListener {
        void OnSingleSelectListener(AttachmentChildBean attachmentChildBean, int pos, boolean isSelected);//单选

        void OnMultiSelectListener(AttachmentChildBean attachmentChildBean, boolean isSelected, int childSelectCounts);//多选

    }
}
