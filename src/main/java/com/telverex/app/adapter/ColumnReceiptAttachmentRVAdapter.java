/*
 * Shows attachments grouped by directory as a list of small tables. The outer adapter makes one
 * row per distinct directory id, and each row hosts a nested ColumnReceiptAttachmentItemAdapter
 * with a header line plus one line per attachment. On every bind the outer adapter filters that
 * directory's beans and runs formatTextWidth. That pass writes numbering, merge flags and version
 * totals onto the beans themselves, and measures column widths into four shared fields. The beans
 * and widths then go to a fresh inner adapter, which only reads them, so formatTextWidth must run
 * before each group's setTextWidth and setData. Tapping a name opens the image preview for that
 * group, and in edit mode a delete icon reports the directory id to the registered listener.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.view.RecyclerViewHorizontalScrollView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ColumnReceiptAttachmentRVAdapter extends RecyclerView.Adapter<ColumnReceiptAttachmentRVAdapter.ReceiptViewHolder> {
    private final Context mContext;
    /**
     * Held by reference; formatTextWidth writes its display fields into these same bean objects.
     */
    private List<AttachmentBean> mAttachmentBeanList = new ArrayList<>();
    /**
     * Distinct non-empty directory ids in first-seen order; there is one outer row per entry, and
     * getFileId rebuilds it.
     */
    private ArrayList<String> mFileId = new ArrayList<>();
    /**
     * Looked up by directory id for the row title; a missing key gives a null title.
     */
    private HashMap<String, String> mNameMap = new HashMap<>();                    // 目录的名字map
    /**
     * When true, each group row shows a delete icon; it starts false.
     */
    private boolean mEditable;

    public ColumnReceiptAttachmentRVAdapter(Context context) {
        mEditable = false;
        this.mContext = context;
    }

    /**
     * Takes effect on the next bind, since no refresh is triggered here.
     */
    public void setEditable(boolean mEditable) {
        this.mEditable = mEditable;
    }

    /**
     * Must be set before an editable row's delete icon is tapped, because the click handler calls
     * it without a null check.
     */
    private OnDeleteFileGroupClickListener mOnDeleteFileGroupClickListener;

    public void setOnDeleteFileGroupClickListener(OnDeleteFileGroupClickListener mOnDeleteFileGroupClickListener) {
        this.mOnDeleteFileGroupClickListener = mOnDeleteFileGroupClickListener;
    }

    /**
     * Group ids are rebuilt before notifying, so getItemCount and onBindViewHolder see the new
     * groups; beans with an empty directory id fall into no group and are not shown.
     */
    public void setData(List<AttachmentBean> mFileList) {
        this.mAttachmentBeanList = mFileList;
        getFileId();
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; call it before setData, or before the next bind, for titles to use the new
     * map.
     */
    public void setDirNameMap(HashMap<String, String> mNameMap) {
        this.mNameMap = mNameMap;
    }

    /**
     * For dir ids [a, "", b, a] this yields [a, b]; the list is replaced rather than cleared.
     */
    private void getFileId() {
        mFileId = new ArrayList<>();
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (!this.mFileId.contains(mAttachmentBeanList.get(i).getDirId()) && !TextUtils.isEmpty(mAttachmentBeanList.get(i).getDirId())) {
                mFileId.add(mAttachmentBeanList.get(i).getDirId());
            }
        }
    }

    @NonNull
    @Override
    public ReceiptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_receipt_attachment_layout, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptViewHolder holder, int position) {
        // Collects this group's beans in list order. The group is non-empty because its id came
        // from these beans in getFileId, as long as the list has not changed since setData.
        final ArrayList<AttachmentBean> mChildAttachmentBeanList = new ArrayList<>();
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (mFileId.get(position).equals(mAttachmentBeanList.get(i).getDirId())) {                   //筛选出该目录下的附件
                mChildAttachmentBeanList.add(mAttachmentBeanList.get(i));
            }
        }
        // Recomputes numbering, merge flags, totals and the four width fields for this group
        // alone; the widths are handed to the inner adapter below, before the next bind overwrites
        // them.
        formatTextWidth(mChildAttachmentBeanList, mNameMap.get(mChildAttachmentBeanList.get(0).getDirId()));
        // A new inner adapter and layout manager are made on every bind, so nothing from a
        // recycled row's previous group carries over.
        ColumnReceiptAttachmentItemAdapter mColumnReceiptAttachmentItemAdapter = new ColumnReceiptAttachmentItemAdapter();
        // Vertical layout whose manager refuses horizontal scrolling itself.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mColumnReceiptAttachmentItemAdapter.setData(mChildAttachmentBeanList);
        mColumnReceiptAttachmentItemAdapter.setDirNameMap(mNameMap);
        mColumnReceiptAttachmentItemAdapter.setTextWidth(mReceiptNameW, mReceiptRemarkW, mReceiptAmountW, mReceiptSameVerAmountW);
        holder.receiptTableRv.setLayoutManager(mLinearLayoutManager);
        holder.receiptTableRv.setAdapter(mColumnReceiptAttachmentItemAdapter);
        holder.titleTv.setText(mNameMap.get(mChildAttachmentBeanList.get(0).getDirId()));
        // The click listener is set or cleared in both branches because holders are recycled
        // between editable and read-only binds.
        if (mEditable) {
            holder.deleteGroupIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDeleteFileGroupClickListener.onDeleteFileGroupClickListener(mChildAttachmentBeanList.get(0).getDirId());
                }
            });
            holder.deleteGroupIv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteGroupIv.setOnClickListener(null);
            holder.deleteGroupIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct directory id, not per attachment.
        return mFileId.size();
    }

    /**
     * Column widths in pixels for name, remark, amount and version total; written by
     * formatTextWidth for the group being bound and read right away by the inner adapter.
     */
    private int mReceiptNameW;
    private int mReceiptRemarkW;
    private int mReceiptAmountW;
    private int mReceiptSameVerAmountW;

    /**
     * Prepares one group for display in several passes over the same list. It numbers beans by
     * fileVersionId and flags multi-bean versions so they look like one merged block. It totals
     * amounts of adjacent equal versions onto the first bean of each run. Finally it sets each
     * column width to the widest of its header and row texts.
     */
    private void formatTextWidth(ArrayList<AttachmentBean> list, String dirName) {
        ArrayList<String> versionId = new ArrayList<>();                 // 存放不同的id
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getFileVersionId();
            if (!TextUtils.isEmpty(id) && !versionId.contains(id)) {
                versionId.add(id);
            }
        }
        // Counts stay parallel to versionId by index.
        ArrayList<Integer> versionCount = new ArrayList<>();            // 每个id出现的数量
        for (int i = 0; i < versionId.size(); i++) {
            String tempId = versionId.get(i);
            versionCount.add(0);
            for (int j = 0; j < list.size(); j++) {
                String tempId2 = list.get(j).getFileVersionId();
                if (tempId.equals(tempId2)) {
                    int preInt = versionCount.get(i);
                    versionCount.set(i, ++preInt);
                }
            }
        }
        // Example: three beans with version v get positions 1, 2, 3. The first hides its bottom
        // line, the middle hides both remark text and bottom line, and the last hides only the
        // remark text. The remark therefore appears once and the block closes with a single bottom
        // line; with two beans there is no middle case.
        for (int i = 0; i < versionCount.size(); i++) {                  /* 找到id相同且数量大于1的id，根据id来找到list中的属性 */
            if (versionCount.get(i) > 1) {
                String tempId3 = versionId.get(i);
                int position = 0;                                         /* 同一id内的序号 */
                for (int j = 0; j < list.size(); j++) {
                    AttachmentBean bean = list.get(j);
                    String tempId4 = bean.getFileVersionId();
                    if (tempId3.equals(tempId4)) {
                        bean.setSameVerPosition(++position);
                        if (position == 1) {
                            bean.setDismissDownLine(true);
                        } else if (position == versionCount.get(i)) {
                            bean.setDismissVerText(true);
                        } else {
                            bean.setDismissVerText(true);
                            bean.setDismissDownLine(true);
                        }
                    }
                }
            } else {
                String singleId = versionId.get(i);                       /* 只出现一次的id，序号为1 */
                for (int j = 0; j < list.size(); j++) {
                    if (singleId.equals(list.get(j).getFileVersionId())) {
                        list.get(j).setSameVerPosition(1);
                    }
                }
            }
        }
        // Versionless beans share one running counter, so they are numbered 1, 2, 3 in list order
        // even when versioned beans sit between them.
        int otherCount = 0;             /* 给id为null的数据和为“”的数据从1开始加序号 */
        for (int i = 0; i < list.size(); i++) {
            AttachmentBean bean = list.get(i);
            String id = bean.getFileVersionId();
            String id2 = bean.getFileVersionId();
            if (TextUtils.isEmpty(id) && TextUtils.isEmpty(id2)) {
                otherCount++;
                bean.setSameVerPosition(otherCount);
            }
        }
        // Walking backwards, a run of adjacent beans with equal ids passes its running total down
        // to the lower index and blanks the row above it. Example: ids A, A, B with amounts 10,
        // 20, 5 end as A (2) 30, A blank, B (1) 5. Equal ids that are not adjacent keep separate
        // totals.
        String previousId = "";              /* 从最大下标开始将相同id的金额和数量相叠加，第一个数量为本身 */
        for (int i = list.size() - 1; i > -1; i--) {
            AttachmentBean bean = list.get(i);
            String id = bean.getFileVersionId();
            String amount = bean.getAmount();
            if (TextUtils.isEmpty(id)) {
                id = "-1";                   /* 将id为空的数据编号定为-1，并对其单独处理 */
            }
            // A new id starts a run with this bean's own amount and a count of 1.
            if (!id.equals(previousId)) {
                list.get(i).setSameVerAmount(amount);
                list.get(i).setSameVerAmountSize("1");
            }
            // Versionless beans never merge: each keeps its own amount, and a blank or "0" amount
            // shows no total at all.
            if ("-1".equals(id)) {
                list.get(i).setSameVerAmount(amount);
                if (!TextUtils.isEmpty(amount) && !"0".equals(amount)) {
                    list.get(i).setSameVerAmountSize(String.valueOf(1));
                } else {
                    list.get(i).setSameVerAmountSize("");
                    list.get(i).setSameVerAmount("");
                }
            } else if (id.equals(previousId)) {
                // i + 1 is in range here because previousId only equals id after at least one
                // later bean has been visited.
                String preAmount = list.get(i + 1).getSameVerAmount();
                String preCount = list.get(i + 1).getSameVerAmountSize();
                list.get(i).setSameVerAmount(ComputeUtil.addString(preAmount, amount, 2));
                list.get(i).setSameVerAmountSize(ComputeUtil.addString(preCount, "1", 0));
                list.get(i + 1).setSameVerAmount("");
                list.get(i + 1).setSameVerAmountSize("");
            }
            previousId = id;
        }
        // Feeds only the header width below; the inner adapter recomputes the same sum for
        // display.
        String amountSum = "0";         /* 将所有金额相加 */
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getAmount())) {
                amountSum = ComputeUtil.addString(list.get(i).getAmount(), amountSum, 2);
            }
        }
        // The trailing "12" on each sample adds the width of two digits to the measured label.
        int column1 = getWidth("票据名称");                                         // 票据名称宽度
        int column2 = getWidth("备注12");                                           // 备注宽度
        int column3 = getWidth("金额（元）12");                                     // 金额宽度
        // Built from the bean count and the raw sum, matching the header's total cell.
        int column4 = getWidth("（" + list.size() + "）∑ " + amountSum + "12");    // 总计宽度

        this.mReceiptNameW = column1;
        this.mReceiptRemarkW = column2;
        this.mReceiptAmountW = column3;
        this.mReceiptSameVerAmountW = column4;
        /* 每列宽度取该列所有文字宽度中的最大值 */
        for (int i = 0; i < list.size(); i++) {
            AttachmentBean bean = list.get(i);
            // Each column keeps the larger of its current width and this row's text, and the field
            // is updated every pass, so after the loop each holds the maximum over the header and
            // all rows.
            int currentTextWidth = getWidth(bean.getSameVerPosition() + 1 + "." + bean.getDisplayName());
            column1 = column1 > currentTextWidth ? column1 : getWidth(bean.getSameVerPosition() + 1 + "." + bean.getDisplayName());
            this.mReceiptNameW = column1;

            // A null or empty remark measures 0 and never widens the column.
            int currentTextWidth2 = getWidth(bean.getFileVersionName());
            column2 = column2 > currentTextWidth2 ? column2 : getWidth(bean.getFileVersionName());
            this.mReceiptRemarkW = column2;

            int currentTextWidth3 = getWidth(NumberFormatUtils.numberWithN0(bean.getAmount(), 2));
            column3 = column3 > currentTextWidth3 ? column3 : getWidth(NumberFormatUtils.numberWithN0(bean.getAmount(), 2));
            this.mReceiptAmountW = column3;

            int currentTextWidth4 = getWidth(NumberFormatUtils.numberWithN0(bean.getSameVerAmount(), 2));
            column4 = column4 > currentTextWidth4 ? column4 : getWidth(NumberFormatUtils.numberWithN0(bean.getSameVerAmount(), 2));
            this.mReceiptSameVerAmountW = column4;
        }
    }

    /**
     * 得到文字所需的控件宽度：文字宽度乘以屏幕密度再加40
     *
     * @param mFileName 控件中的文字
     */
    private int getWidth(String mFileName) {
        // Empty or null text returns 0, without the 40-pixel padding.
        if (TextUtils.isEmpty(mFileName)) return 0;
        // A default Paint measures at its own default text size, not the TextView's; for example,
        // a 50-pixel measure at density 2.0 gives 140.
        Paint textPaint = new Paint();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(mFileName, 0, mFileName.length(), textBounds);
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (textBounds.width() * density) + 40;
    }

    /**
     * 进入图片预览页面
     *
     * @param mChildDataList 文件数组
     * @param position       位置
     * @param isCanEdit      是否编辑
     * @param isSelect       是否选择
     * @param tag            预览标记
     */
    private void showImagePreview(@NonNull final ArrayList<AttachmentBean> mChildDataList, final int position, final boolean isCanEdit, final boolean isSelect, String tag) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The list travels as a sticky EventBus event rather than an Intent extra; sticky events
        // stay posted, so the preview activity can still receive it after it starts and registers.
        EventBus.getDefault().postSticky(new EventAttachmentListBean((mChildDataList)));
        intent.putExtra("position", position);
        intent.putExtra("edit", isCanEdit);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("previewTag", tag);
        intent.putExtra("isReceipt", true);
        mContext.startActivity(intent);
    }

    /**
     * Receives the directory id of the group whose delete icon was tapped.
     */
    public interface OnDeleteFileGroupClickListener {
        void onDeleteFileGroupClickListener(String dirId);
    }

    /**
     * Holds one directory group's title, delete icon and nested table list.
     */
    public class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView receiptTableRv;
        private ImageView deleteGroupIv;
        private RecyclerViewHorizontalScrollView childHsl;
        private RelativeLayout bgRl;
        private TextView titleTv;

        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);
            this.receiptTableRv = itemView.findViewById(R.id.receipt_table_rv);
            this.deleteGroupIv = itemView.findViewById(R.id.delete_group_iv);
            this.childHsl = itemView.findViewById(R.id.child_hsl);
            this.bgRl = itemView.findViewById(R.id.bg_cl);
            this.titleTv = itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Renders one directory's table: position 0 is a header row, and position n shows bean n - 1.
     * It only reads the numbering, flags, totals and widths that formatTextWidth already wrote.
     */
    public class ColumnReceiptAttachmentItemAdapter extends RecyclerView.Adapter<ColumnReceiptAttachmentItemAdapter.ReceiptItemViewHolder> {
        ArrayList<AttachmentBean> mChildAttachmentBeanList = new ArrayList<>();
        private HashMap<String, String> mNameMap = new HashMap<>();
        /**
         * Pixel widths copied from the outer adapter by setTextWidth and applied to every row, so
         * header and body columns line up.
         */
        private int mReceiptNameW;
        private int mReceiptRemarkW;
        private int mReceiptAmountW;
        private int mReceiptSameVerAmountW;

        @NonNull
        @Override
        public ReceiptItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_column_receipt_att_layout, parent, false);
            return new ReceiptItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReceiptItemViewHolder holder, int position) {
            if (position == 0) {
                // The header total is recomputed here from raw amounts, and it shows "0" when the
                // formatted sum is empty.
                String amountSum = "0";         /* 将所有金额相加 */
                for (int i = 0; i < mChildAttachmentBeanList.size(); i++) {
                    if (!TextUtils.isEmpty(mChildAttachmentBeanList.get(i).getAmount())) {
                        amountSum = ComputeUtil.addString(mChildAttachmentBeanList.get(i).getAmount(), amountSum, 2);
                    }
                }
                holder.tv1.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                // Widths are set on every bind because holders are recycled; the layout params are
                // changed in place.
                ViewGroup.LayoutParams layoutParams = holder.tv1.getLayoutParams();
                layoutParams.width = mReceiptNameW;
                holder.tv2.getLayoutParams().width = mReceiptRemarkW;
                holder.tv3.getLayoutParams().width = mReceiptAmountW;
                holder.tv4.getLayoutParams().width = mReceiptSameVerAmountW;
                holder.tv1.setText("票据名称");
                holder.tv2.setText("备注");
                holder.tv3.setText("金额（元）");
                String numberWithN0 = NumberFormatUtils.numberWithN0(amountSum, 2);
                if (TextUtils.isEmpty(numberWithN0)) {
                    holder.tv4.setText(String.format("（%s）∑%s", mChildAttachmentBeanList.size(), "0"));
                } else {
                    holder.tv4.setText(String.format("（%s）∑%s", mChildAttachmentBeanList.size(), numberWithN0));
                }
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                // Body rows use the theme color for the clickable name and hide the top line that
                // only the header shows.
                holder.tv1.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.topLine.setVisibility(View.GONE);
                holder.tv1.getLayoutParams().width = mReceiptNameW;
                holder.tv2.getLayoutParams().width = mReceiptRemarkW;
                holder.tv3.getLayoutParams().width = mReceiptAmountW;
                holder.tv4.getLayoutParams().width = mReceiptSameVerAmountW;
                AttachmentBean bean = mChildAttachmentBeanList.get(position - 1);
                holder.tv1.setText(String.format("%s. %s", bean.getSameVerPosition(), bean.getDisplayName()));
                // The remark is shown only on the first bean of a multi-bean version.
                if (bean.isDismissVerText()) holder.tv2.setText("");
                else holder.tv2.setText(bean.getFileVersionName());
                holder.tv3.setText(NumberFormatUtils.numberWithN0(bean.getAmount(), 2));
                String sameVerAmount = NumberFormatUtils.numberWithN0(bean.getSameVerAmount(), 2);
                String sameVerAmountSize = bean.getSameVerAmountSize();
                String str;
                // A total appears only on rows the merge pass left with a count; other rows show
                // an empty cell. Example: count "2" with formatted total T gives "（2）∑T".
                if (!TextUtils.isEmpty(sameVerAmountSize)) {
                    str = "" + String.format("（%s）", sameVerAmountSize);
                    if (!TextUtils.isEmpty(sameVerAmount)) {
                        str += String.format("∑%s", sameVerAmount);
                    } else {
                        str += String.format("∑%s", "0");
                    }
                } else {
                    str = "" + "";
                }
                holder.tv4.setText(str);
                // Bottom lines of the remark and total columns are hidden inside a merged version
                // block so it reads as one cell; the name and amount lines stay.
                if (bean.isDismissDownLine()) {
                    holder.tv2BottomLine.setVisibility(View.GONE);
                    holder.tv4BottomLine.setVisibility(View.GONE);
                } else {
                    holder.tv2BottomLine.setVisibility(View.VISIBLE);
                    holder.tv4BottomLine.setVisibility(View.VISIBLE);
                }
                holder.tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is into this group's list, which is the list the preview
                        // receives, with editing and selection off and tag "1".
                        showImagePreview(mChildAttachmentBeanList, position - 1, false, false, "1");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header.
            return mChildAttachmentBeanList.size() + 1;
        }

        /**
         * Stores the reference passed in; the outer adapter builds a fresh list on each bind.
         */
        public void setData(ArrayList<AttachmentBean> dataList) {
            this.mChildAttachmentBeanList = dataList;
            notifyDataSetChanged();
        }

        public void setDirNameMap(HashMap<String, String> mNameMap) {
            this.mNameMap = mNameMap;
        }

        /**
         * Must be called before the rows bind, since it does not refresh on its own.
         */
        public void setTextWidth(int mReceiptNameW, int mReceiptRemarkW, int mReceiptAmountW, int mReceiptSameVerAmountW) {
            this.mReceiptNameW = mReceiptNameW;
            this.mReceiptRemarkW = mReceiptRemarkW;
            this.mReceiptAmountW = mReceiptAmountW;
            this.mReceiptSameVerAmountW = mReceiptSameVerAmountW;
        }


        /**
         * In onBindViewHolder, tv1 to tv4 hold name, remark, amount and version total; topLine and
         * the tv2 and tv4 bottom lines are toggled per row.
         */
        public class ReceiptItemViewHolder extends RecyclerView.ViewHolder {
            private TextView tv1;
            private TextView tv2;
            private TextView tv3;
            private TextView tv4;
            private View tv1EndLine;
            private View tv2EndLine;
            private View tv3EndLine;
            private View tv4EndLine;
            private View tv1BottomLine;
            private View tv2BottomLine;
            private View tv3BottomLine;
            private View tv4BottomLine;
            private View leftLine;
            private View topLine;

            public ReceiptItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.tv1 = itemView.findViewById(R.id.tv1);
                this.tv2 = itemView.findViewById(R.id.tv2);
                this.tv3 = itemView.findViewById(R.id.tv3);
                this.tv4 = itemView.findViewById(R.id.tv4);
                this.tv1EndLine = itemView.findViewById(R.id.tv1_end_line);
                this.tv2EndLine = itemView.findViewById(R.id.tv2_end_line);
                this.tv3EndLine = itemView.findViewById(R.id.tv3_end_line);
                this.tv4EndLine = itemView.findViewById(R.id.tv4_end_line);
                this.tv1BottomLine = itemView.findViewById(R.id.tv1_bottom_line);
                this.tv2BottomLine = itemView.findViewById(R.id.tv2_bottom_line);
                this.tv3BottomLine = itemView.findViewById(R.id.tv3_bottom_line);
                this.tv4BottomLine = itemView.findViewById(R.id.tv4_bottom_line);
                this.leftLine = itemView.findViewById(R.id.left_line);
                this.topLine = itemView.findViewById(R.id.top_line);
            }
        }
    }
}
