/*
 * Binds attachment records to rows of a draggable list. Image files get a thumbnail and other
 * files get a file-type icon, along with name, uploader and date, then either size and version or,
 * in receipt mode, count, remark and amount. The select mode, given at construction or through
 * setSelectMode, decides whether each row shows a checkbox or a sort handle, and in single mode
 * checking one row unchecks the rest. The constructor saves every item's checked flag so
 * restoreSelectStatus can put those flags back later. Click, long-click and checkbox listeners are
 * optional and are only called when set.
 */
package com.telverex.rebuild.ui.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentChildBean;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DrawingHistoryAdapter extends BaseItemDraggableAdapter<AttachmentChildBean, BaseViewHolder> {

    /**
     * Values for the select-mode int. Only SINGLE and MULTIPLE let rows be checked through
     * canSelect, while SORT only shows the drag handle.
     */
    public static final int SELECT_MODE_NONE = 170;
    public static final int SELECT_MODE_SINGLE = 171;
    public static final int SELECT_MODE_MULTIPLE = 172;
    public static final int SELECT_MODE_SORT = 173;
    /**
     * When true, the checkbox is shown on every row whatever the mode, though the single-mode
     * unchecking still follows selectMode.
     */
    private boolean selectedForce = false;

    @IntDef({SELECT_MODE_NONE, SELECT_MODE_SINGLE, SELECT_MODE_MULTIPLE, SELECT_MODE_SORT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectMode {
    }

    public interface OnItemClickListener {
        void onClick(AttachmentChildBean bean, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(AttachmentChildBean bean, int position);
    }

    /**
     * Counts checked items across the whole data list, not just the visible rows. blockingGet runs
     * the filter synchronously on the calling thread, and an empty list gives 0.
     */
    public int getSelectedCount() {
        List<AttachmentChildBean> selectedList = Observable.fromIterable(getData())
                .filter(AttachmentChildBean::isChecked)
                .toList()
                .blockingGet();
        return selectedList.size();
    }

    /**
     * All rows are redrawn because checkbox and handle visibility are decided per row in convert.
     */
    public void setSelectMode(@SelectMode int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public interface OnSelectClickListener {
        void onSelect(AttachmentChildBean bean, int position, boolean checked);
    }

    private OnSelectClickListener mSelectClickListener;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private @SelectMode int selectMode;
    /**
     * Checked flag of each item at construction, indexed like originItems, which
     * restoreSelectStatus reads back.
     */
    private final Boolean[] originCheckedCache;
    /**
     * Items in their original order at construction, matching originCheckedCache by index.
     */
    private final List<AttachmentChildBean> originItems;
    private boolean receipt = false;

    /**
     * Zips originItems with originCheckedCache in order, so item n gets the flag saved at index n.
     * Only the beans change and the adapter is not notified, so the caller must refresh the list
     * to show the restored boxes. Items added after construction are not touched.
     */
    public void restoreSelectStatus() {
        Observable.zip(
                Observable.fromIterable(originItems),
                Observable.fromArray(originCheckedCache),
                (item, hasSelected) -> {
                    item.setChecked(hasSelected);
                    return item;
                }
        ).subscribe();
    }

    private boolean canSelect() {
        return selectMode == SELECT_MODE_SINGLE || selectMode == SELECT_MODE_MULTIPLE;
    }

    public void setCanSelectedForce() {
        this.selectedForce = true;
    }

    public DrawingHistoryAdapter(List<AttachmentChildBean> data, int selectMode) {
        super(R.layout.item_drawing_history, data);
        this.selectMode = selectMode;

        originCheckedCache = new Boolean[data.size()];
        originItems = new ArrayList<>(data);
        // Each flag is written at the item's indexOf position in data, which matches its place in
        // the originItems copy made just above.
        Observable.fromIterable(data).subscribe(item -> originCheckedCache[data.indexOf(item)] = item.isChecked());
    }

    public void setSelectClickListener(OnSelectClickListener listener) {
        mSelectClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setIsReceipt(boolean isReceipt) {
        this.receipt = isReceipt;
    }


    @Override
    protected void convert(BaseViewHolder helper, AttachmentChildBean item) {
        // A row is checkable only when the adapter mode allows selection and the item itself
        // permits it.
        boolean canSelect = canSelect() && item.isCanSelect();

        // The remote file path is preferred, and the local path is used only when the remote one
        // is empty. This path decides image versus icon, while setThumbnail picks its own source.
        String itemPath = TextUtils.isEmpty(item.getFilePath()) ? item.getLocalPath() : item.getFilePath();
        if (ImageUtils.isImage(itemPath)) {
            ImageView imag = helper.getView(R.id.drawing_item_iv);
            imag.setScaleType(ImageView.ScaleType.CENTER);
            setThumbnail(item, imag);
        } else {
            ImageView imag = helper.getView(R.id.drawing_item_iv);
            imag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int defaultIcon = FileIcons.bigIcon(itemPath);
            imag.setImageResource(defaultIcon);

        }

        // setGone takes a show flag here, so the drag handle appears only in SORT mode and the
        // checkbox below only when forced or checkable.
        helper.setGone(R.id.select_mobile_iv, selectMode == SELECT_MODE_SORT);

        helper.setGone(R.id.drawing_item_cb, selectedForce || canSelect);
        helper.setChecked(R.id.drawing_item_cb, item.isChecked());
        helper.getView(R.id.drawing_item_cb).setOnClickListener(v -> {
            CheckBox checkBox = (CheckBox) v;
            // The checkbox has already toggled by the time this runs, so its new state is read and
            // copied to the bean.
            boolean isChecked = checkBox.isChecked();

            item.setChecked(isChecked);
            checkBox.setChecked(isChecked);

            // In single mode every item is cleared, this one is re-checked and all rows are
            // redrawn so the other checkboxes lose their ticks. In multiple mode only this bean
            // changes and nothing is redrawn.
            if (selectMode == SELECT_MODE_SINGLE && isChecked) {
                Observable.fromIterable(getData())
                        .doOnNext(drawingItem -> drawingItem.setChecked(false))
                        .subscribe();
                item.setChecked(true);
                notifyDataSetChanged();
            }
            if (mSelectClickListener != null) {
                // getAdapterPosition is read at click time, so the position reflects moves made
                // after binding.
                mSelectClickListener.onSelect(item, helper.getAdapterPosition(), isChecked);
            }
        });

        helper.setText(R.id.drawing_name_tv, item.getDisplayName());
        // Going through BigDecimal accepts a decimal or exponent form of the date value. longValue
        // then drops any fraction before formatting, so 1500.9 becomes 1500.
        String uploadDate = DateTimeUtil.dateToString(new BigDecimal(item.getUploadDate()).longValue(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        helper.setText(R.id.drawing_user_date_tv, "上  传  人：" + item.getUserName() + "  " + uploadDate);
        helper.setText(R.id.drawing_version_tv, item.getFileVersionName());
        // Receipt rows hide the size, reuse the version view for the related count, and show
        // remark and amount lines instead.
        if (receipt) {
            helper.setGone(R.id.drawing_size_tv, false);
            helper.setGone(R.id.drawing_version_tv, true);
            String version = item.getRelatedCounts();
            // The count is wrapped in full-width parentheses unless it is empty or "0", so "3"
            // becomes "（3）" and "0" becomes blank.
            if (!TextUtils.isEmpty(version) && !"0".equals(item.getRelatedCounts())) {
                version = "（" + item.getRelatedCounts() + "）";
            } else {
                version = "";
            }
            helper.setText(R.id.drawing_version_tv, version);
            helper.setVisible(R.id.drawing_amount_tv, true);
            helper.setVisible(R.id.drawing_beizhu_tv, true);
            // In receipt mode the file version name is shown as the remark, and null is shown as
            // blank.
            helper.setText(R.id.drawing_beizhu_tv, "备        注：" + (item.getFileVersionName() == null ? "" : item.getFileVersionName()));
            String amount = "";
            try {
                if (!TextUtils.isEmpty(item.getAmount())) {
                    // The amount is parsed as a double and rounded to two decimal places before
                    // the unit is appended. An empty amount leaves the text blank.
                    amount = NumberFormatUtils.roundString(Double.parseDouble(item.getAmount()), 2) + "元";
                }
            } catch (Exception e) {
                // an unparseable amount is shown as empty
            }
            helper.setText(R.id.drawing_amount_tv, "金        额：" + amount);
            ((TextView) helper.getView(R.id.drawing_amount_tv)).setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            helper.setVisible(R.id.drawing_size_tv, true);
            helper.setVisible(R.id.drawing_version_tv, true);
            helper.setGone(R.id.drawing_amount_tv, false);
            helper.setGone(R.id.drawing_beizhu_tv, false);
            // The size string is parsed as a byte count for bytes2kb. When it is null or empty,
            // the view keeps whatever text it already had.
            if (item.getFileSize() != null && !TextUtils.isEmpty(item.getFileSize())) {
                helper.setText(R.id.drawing_size_tv, "文件大小：" + ToolUtils.bytes2kb(Long.parseLong(item.getFileSize())));
            }
        }


        // Listeners are attached again on every bind and look up the adapter position at click
        // time. With no listener set, the tap does nothing.
        helper.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(item, helper.getAdapterPosition());
            }
        });

        helper.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(item, helper.getAdapterPosition());
            }
            // The long press is consumed even when no listener is set.
            return true;
        });
    }

    private void setThumbnail(AttachmentChildBean item, ImageView thumbImage) {
        final String path = item.getLocalPath();

        String url = ImageUtils.getThumbnailFromOss(item.getFilePath());
        String thumbKey = "";
        // With thumbKey empty as set above, thumbUrl is the local path when that is non-empty, and
        // otherwise the thumbnail URL derived from the remote path.
        String thumbUrl = !TextUtils.isEmpty(thumbKey) ? "" : (TextUtils.isEmpty(path) ? url : path);
        // When neither source gives a URL, the default image is drawn directly without Glide.
        if (thumbUrl != null) {
            GlideApp.with(mContext)
                    .load(thumbUrl)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(thumbImage);
        } else {
            thumbImage.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }
}
