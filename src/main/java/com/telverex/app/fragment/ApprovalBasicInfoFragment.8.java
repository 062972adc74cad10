package com.telverex.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
                                                                       FilesListView.FliesListOnClickListener,
                                                                       BottomDialogFragment.OnBottomDialogClickListener,
                                                                       ApprovalColumnAdapter.ApprovalColumnListener,
                                                                       View.OnClickListener {

    private Context mContext;
    private AllResourcesData mAllResourcesData;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private boolean mBaseInfoEditable = false;
    CustomDialog mDialog;

    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position,
                                     AttachmentBean model, List<AttachmentBean> models, String fileType) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // Posted sticky so the image viewer can still read the list after it starts and
        // subscribes; it must be posted before the activity is launched.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        // The result comes back to this fragment with request code 0x35.
        startActivityForResult(intent, 0x35);
    }

    private void setStatisticsAndUI(Intent statisticsIntent) {
        mStatisticsParentWorkTemplateId = statisticsIntent.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = statisticsIntent.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = statisticsIntent.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = statisticsIntent.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = statisticsIntent.getStringExtra("baseInfo");

        mStatisticsNames = statisticsIntent.getStringExtra("names");

        // A missing extra comes back as null, so an empty parent id resets every statistics field
        // to "" and hides the row instead of keeping stale or null values.
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds ="";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }

        // Runs on both branches because the row visibility has just changed.
        refreshDownPartLineVis();

    }

    private void setLineVisible(View view, int isVisibility) {
        // Only 0 hides the view; any other value shows it.
        if (isVisibility == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();

    // Collects the weather sample columns into one bean; all but the first weather row are removed from the list
    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        // Walks backwards so removing index i does not shift entries that have not been visited
        // yet.
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            String columnTypes = mRelatedColumnList.get(i).getSampleColumnId();
            // Only sample column "1" rows are folded into the weather bean; rows with other titles
            // are left untouched.
            if ("1".equals(columnTypes)) {
                String name = mRelatedColumnList.get(i).getTitle();
                if ("\u5929\u6c14".equals(name)) {
                    // This title stays in the list, while the other matched titles are removed
                    // after copying.
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("\u98ce\u529b".equals(name)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u98ce\u5411".equals(name)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u9ad8\u6e29\u5ea6".equals(name)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u4f4e\u6e29\u5ea6".equals(name)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6e7f\u5ea6".equals(name)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }
        // The bean is a field and is never reset here, so values from an earlier call remain
        // unless a later row overwrites them.
        return mFormatWeatherBean;
    }

    // Orders the entries by their numeric work template node id; ids that are not numbers map to ""
    public ArrayList<RelatedInfo> formatApprovalList(List<RelatedInfo> relatedInfoList) {
        ArrayList<Integer> orderList = new ArrayList<>();
        ArrayList<RelatedInfo> resultList = new ArrayList<>();

        for (RelatedInfo relatedInfo : relatedInfoList) {
            String workTemplateNodeId = relatedInfo.getWorkTemplateNodeId();

            // An id that is not a number, including "" and null, sorts as -1 and therefore comes
            // first.
            int result = -1;
            try {
                result = Integer.parseInt(workTemplateNodeId);
            } catch (Exception e) {
            }
            // Each id value is kept once, so entries that share an id form one group and keep
            // their input order.
            if (!orderList.contains(result)) {
                orderList.add(result);
            }
        }

        // Ascending bubble sort; for example [3, -1, 1] becomes [-1, 1, 3].
        for (int i = 0; i < orderList.size() - 1; i++) {
            for (int j = 0; j < orderList.size() - 1 - i; j++) {
                if (orderList.get(j) > orderList.get(j + 1)) {
                    int temp = orderList.get(j);
                    orderList.set(j, orderList.get(j + 1));
                    orderList.set(j + 1, temp);
                }
            }
        }

        for (Integer result : orderList) {
            String s = String.valueOf(result);

            if ("-1".equals(s)) {
                s = "";
            }

            for (RelatedInfo relatedInfo : relatedInfoList) {
                // An entry is kept only if its id equals the decimal text of its parsed value or
                // is empty, so ids such as "07" or null are not returned.
                if (s.equals(relatedInfo.getWorkTemplateNodeId())) {
                    resultList.add(relatedInfo);
                }
            }
        }

        return resultList;
    }

    private int mColumnContentAddPosition;
    private TimePickerView mTimePickerView;

    private void initTimePicker(final int position) {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 1 January 2000 to 31 December
        // 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }

                // Reads the field rather than the parameter, so mColumnContentAddPosition must be
                // set before the picker is shown; a null date stores "".
                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                // position is passed through unchanged.
                getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                    position);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("\u6e05\u7a7a")
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // The pattern matches the picker's year-to-minute columns with no seconds; a new formatter
        // on each call avoids sharing SimpleDateFormat's mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public interface OnCheckColumnContentListener {
        void onCheckColumnContentListener(boolean isEmptyFlag);
    }

    public void checkColumnEmptyBeforeSubmitData(OnCheckColumnContentListener listener, boolean isCheckFlag) {
        // true while no required column is left empty
        boolean emptyFlag = true;
        // Columns are checked only for a template that the current user operates and may edit;
        // otherwise nothing counts as empty.
        if (isApprovalTemplate && Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                // Preset and child rows are never checked.
                if ("pre".equals(bean.getColumnType()) ||
                    "child".equals(bean.getColumnType()) ||
                    "childTitle".equals(bean.getColumnType())) {
                    continue;
                } else {
                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
                        if (TextUtils.isEmpty(bean.getContent())) {
                            emptyFlag = false;
                        }
                    } else if (RelatedColumnListBean.isCustomColumn(bean)) {
                        // Explain-type custom columns may be left empty.
                        continue;
                    } else if ("1".equals(bean.getSampleColumnId())) {
                        // Weather sample columns are not required.
                        continue;
                    } else {
                        if (TextUtils.isEmpty(bean.getContent())) {
                            emptyFlag = false;
                        }
                    }
                }
            }
        }

        // && binds tighter than ||, so the prompt appears when something is empty and either the
        // operator may edit or isCheckFlag is set.
        if (!emptyFlag && (Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable || isCheckFlag)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
            String appOrLaunch;
            // isCheckFlag selects which action word goes into the prompt text.
            if (isCheckFlag) {
                appOrLaunch = "\u7533\u8bf7";
            } else {
                appOrLaunch = "\u53d1\u5e03";
            }

            builder.setTitle("\u63d0    \u793a")
                   .setMessage("\u6709\u680f\u76ee\u672a\u586b\u5199\uff0c\u786e\u5b9a" + appOrLaunch + "\uff1f").setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On cancel the listener is never called.
                    mDialog.dismiss();
                }
            }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is only ever given true; confirming proceeds despite the empty
                    // columns.
                    listener.onCheckColumnContentListener(true);
                    mDialog.dismiss();
                }
            });
            // Stored in the field so both button handlers can dismiss this dialog.
            mDialog = builder.create();
            mDialog.show();
        } else {
            listener.onCheckColumnContentListener(true);
        }

    }
}
