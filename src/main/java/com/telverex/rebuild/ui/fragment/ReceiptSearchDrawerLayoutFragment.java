/*
 * Holds the filter form for a receipt search: a name field, a remark picked from a server-loaded
 * dropdown, and a start and end date chosen in a wheel picker. Initial values come from the
 * fragment arguments. Each view's value is mirrored in a matching field: the name through a text
 * watcher, the remark through the popup callback, and the dates through the picker callback. The
 * reset button clears all of these fields. The search button hands the five current values to the
 * listener registered with setListener. The remark dropdown is loaded from the server on every
 * tap, and a placeholder row is inserted first.
 */
package com.telverex.rebuild.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.FileVersionListBean;
import com.telverex.rebuild.ui.utils.TextWatcherAfterChanged;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReceiptSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Receives the five filter values when the search button is tapped. It is only assigned
     * through setListener, so that call must come before the user can press search.
     */
    OnSearchClickListener mSearchClickListener;
    /**
     * Current filter values. Each one is kept in step with its view, and these fields, not the
     * view texts, are what onClick passes to the listener.
     */
    private String searchName;
    private String searchRemarks;
    /**
     * Only the remark popup sets this id; typing into the remarks field does not change it.
     */
    private String searchRemarksId;
    private String searchStartDate;
    private String searchEndDate;
    /**
     * Directory id sent as the dirId parameter when the remark list is fetched. It is read on
     * every creation, whatever isFirstOpen says.
     */
    private String mFileDirId;

    /**
     * Its measured width sets the width of each date picker.
     */
    private RelativeLayout bgRl;
    private ImageView mDeleteStartTimeIv;
    private ImageView mDeleteEndTimeIv;
    private EditText mSearchReceiptNameEt;
    private EditText mSearchReceiptRemarksEt;
    private TextView mSearchReceiptStartDateTv;
    private TextView mSearchReceiptEndDateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_search_drawerlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The filter values are restored from arguments only when isFirstOpen is true. Otherwise
        // the fields keep what they already hold, which is null on a new instance.
        if (bundle.getBoolean("isFirstOpen", false)) {
            searchName = bundle.getString("name", "");
            searchRemarks = bundle.getString("remarks", "");
            searchRemarksId = bundle.getString("remarksId", "");
            searchStartDate = bundle.getString("startDate", "");
            searchEndDate = bundle.getString("endDate", "");
        }
        mFileDirId = bundle.getString("fileDirId", "");

        // initView must run first because initData writes into the views it looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        view.findViewById(R.id.cost_select_time_rl).setOnClickListener(this);
        bgRl = view.findViewById(R.id.bg_cl);
        Button btnReset = view.findViewById(R.id.cost_reset_btn);
        Button btnSearch = view.findViewById(R.id.cost_search_btn);
        mDeleteStartTimeIv = view.findViewById(R.id.delete_start_time_iv);
        mDeleteEndTimeIv = view.findViewById(R.id.delete_end_time_iv);
        // Each delete icon is shown only when its date is non-empty, so a restored date can be
        // cleared straight away.
        if (!TextUtils.isEmpty(searchStartDate)) {
            mDeleteStartTimeIv.setVisibility(View.VISIBLE);
        } else {
            mDeleteStartTimeIv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(searchEndDate)) {
            mDeleteEndTimeIv.setVisibility(View.VISIBLE);
        } else {
            mDeleteEndTimeIv.setVisibility(View.GONE);
        }
        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        mDeleteStartTimeIv.setOnClickListener(this);
        mDeleteEndTimeIv.setOnClickListener(this);

        mSearchReceiptNameEt = view.findViewById(R.id.search_receipt_name_et);
        mSearchReceiptRemarksEt = view.findViewById(R.id.search_receipt_remarks_et);
        mSearchReceiptStartDateTv = view.findViewById(R.id.search_receipt_start_date_et);
        mSearchReceiptEndDateTv = view.findViewById(R.id.search_receipt_end_date_et);
        // The remarks field acts as a button: tapping it loads and shows the remark dropdown
        // instead of relying on typed text.
        mSearchReceiptRemarksEt.setOnClickListener(this);
        mSearchReceiptStartDateTv.setOnClickListener(this);
        mSearchReceiptEndDateTv.setOnClickListener(this);
    }

    private void initData() {
        mSearchReceiptNameEt.setText(searchName);
        mSearchReceiptRemarksEt.setText(searchRemarks);
        mSearchReceiptStartDateTv.setText(searchStartDate);
        mSearchReceiptEndDateTv.setText(searchEndDate);

        // The watcher is attached after the initial setText, so restoring the name does not fire
        // it. From then on every edit, and the reset's clear, rewrites searchName.
        mSearchReceiptNameEt.addTextChangedListener(new TextWatcherAfterChanged(s -> searchName = s.toString()));
    }

    public void setListener(OnSearchClickListener listener) {
        mSearchClickListener = listener;
    }

    public interface OnSearchClickListener {
        /**
         * The arguments arrive in this order: name, remark title, remark id, start date, end date.
         * Values that are unset are empty strings, or null when never initialised.
         */
        void OnSearchClick(String name, String remarks, String remarksId, String startDate, String endDate);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_receipt_remarks_et) {
            // "-1" means the popup was dismissed without a selection
            getFileVersionDataList((title, remarkId) -> {
                // Picking the placeholder row arrives here as an empty title and id. That is not
                // "-1", so it clears the remark filter.
                if (!"-1".equals(remarkId)) {
                    mSearchReceiptRemarksEt.setText(title);
                    searchRemarks = title;
                    searchRemarksId = remarkId;
                }
            }, mSearchReceiptRemarksEt);
        } else if (i == R.id.search_receipt_start_date_et) {
            // The second argument decides which date field the picker's result is written to.
            initTimePicker("", "start");
        } else if (i == R.id.search_receipt_end_date_et) {
            initTimePicker("", "end");
        } else if (i == R.id.cost_reset_btn) {
            dataReset();
        } else if (i == R.id.cost_search_btn) {
            // The name comes from the watcher-updated field, and the remark comes only from a
            // popup pick.
            mSearchClickListener.OnSearchClick(searchName, searchRemarks, searchRemarksId, searchStartDate, searchEndDate);
        } else if (i == R.id.delete_start_time_iv) {
            // Clearing a date empties both the field and the text view, then hides its own delete
            // icon.
            searchStartDate = "";
            mSearchReceiptStartDateTv.setText(searchStartDate);
            mDeleteStartTimeIv.setVisibility(View.GONE);
        } else if (i == R.id.delete_end_time_iv) {
            searchEndDate = "";
            mSearchReceiptEndDateTv.setText(searchEndDate);
            mDeleteEndTimeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every filter field and view and hides both delete icons. Clearing the name view also
     * fires the watcher, which sets searchName to the same empty string.
     */
    private void dataReset() {
        searchName = "";
        searchRemarks = "";
        searchRemarksId = "";
        searchStartDate = "";
        searchEndDate = "";

        mSearchReceiptNameEt.setText("");
        mSearchReceiptRemarksEt.setText("");
        mSearchReceiptStartDateTv.setText("");
        mSearchReceiptEndDateTv.setText("");
        mDeleteStartTimeIv.setVisibility(View.GONE);
        mDeleteEndTimeIv.setVisibility(View.GONE);
    }

    //获取文件版本列表
    private void getFileVersionDataList(GetFileVersion getFileVersion, EditText editText) {
        // Posts the logged-in user's id and the current directory id. The request is tagged with
        // this fragment so OkGo can group it under that tag.
        PostRequest<CommonResponse<FileVersionListBean>> request = OkGo.<CommonResponse<FileVersionListBean>>post(Urls.SHOW_FILE_VERSION_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mFileDirId);
        request.execute(new JsonDialogCallBack<CommonResponse<FileVersionListBean>>(mBaseContext) {
            @Override
            public void onSuccess(Response<CommonResponse<FileVersionListBean>> response) {
                // A null response ends the callback without any feedback.
                if (response == null) {
                    return;
                }
                // The body status picks the branch. INVALID opens the InvalidUtil dialog, SUCCESS
                // builds the dropdown, and anything else passes the server message to
                // setToastText.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil((Activity) mBaseContext).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    List<String> mCategoryList = new ArrayList<>();
                    List<FileVersionListBean.VersionListBean> versionList = response.body().data.getVersionList();
                    // A null or empty version list shows no popup and leaves the remark unchanged.
                    if (versionList != null && versionList.size() > 0) {
                        // The soft keyboard for the remarks field is hidden before the dropdown is
                        // anchored below it.
                        InputMethodManager manager = (InputMethodManager) (mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE));
                        if (manager != null) {
                            if (editText != null) {
                                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        }
                        // A placeholder row with an empty id goes in at index 0, so a popup
                        // position maps straight to versionList. For example, position 2 is
                        // versionList.get(2), the second server entry.
                        FileVersionListBean.VersionListBean bean = new FileVersionListBean.VersionListBean();
                        bean.setName("请选择");
                        bean.setId("");
                        versionList.add(0, bean);
                        for (int i = 0; i < versionList.size(); i++) {
                            mCategoryList.add(versionList.get(i).getName());
                        }
                        SpinnerAdapter adapter = new SpinnerAdapter(mBaseContext);
                        adapter.refreshData(mCategoryList, 0);
                        SpinnerPopWindow mSpinnerPopWindow = new SpinnerPopWindow(mBaseContext);
                        mSpinnerPopWindow.setFocusable(true);
                        mSpinnerPopWindow.setAdapter(adapter);
                        mSpinnerPopWindow.setItemListener(position -> {
                            // The placeholder row reports an empty name and id, which the caller
                            // uses to clear the remark.
                            if (position == 0) {
                                getFileVersion.OnGetFileVersion("", "");
                            } else {
                                getFileVersion.OnGetFileVersion(versionList.get(position).getName(), versionList.get(position).getId());
                            }
                        });
                        // The popup matches the field's width and drops 2 pixels below it.
                        mSpinnerPopWindow.setWidth(editText.getWidth());
                        mSpinnerPopWindow.setAnimationStyle(R.style.AnimDown);
                        mSpinnerPopWindow.showAsDropDown(editText, 0, 2);
                        // Dismissal always reports the "-1" sentinel, including right after a row
                        // is picked. The caller ignores it, so a pick is not undone.
                        mSpinnerPopWindow.setOnDismissListener(() -> {
                            getFileVersion.OnGetFileVersion("-1", "-1");
                        });
                    }
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Callback for the remark dropdown: the first argument is the display name and the second is
     * the id. Both are empty for the placeholder row and "-1" on dismissal.
     */
    interface GetFileVersion {
        void OnGetFileVersion(String typeName, String typeId);
    }

    //初始化时间选择器
    private void initTimePicker(String date, String currentType) {
        //选中时间
        Calendar endDate = Calendar.getInstance();
        //开始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January. The 11 in the end bound is
        // December, which gives a selectable range from the start of 2000 to the end of 2100.
        startDate.set(2000, 0, 1);
        //结束时间
        Calendar endDate2 = Calendar.getInstance();
        endDate2.set(2100, 11, 31);
        // A new picker is built on every tap. currentType chooses which field it writes: "start"
        // or "end" each update their own date, text view and delete icon, and any other value
        // updates nothing.
        TimePickerView pvTime = new TimePickerView.Builder(mBaseContext, (date1, v) -> {//选中事件回调
            String time = "";
            // A null date is turned into an empty string, which clears the chosen field and hides
            // its delete icon.
            if (date1 != null) {
                time = getTime(date1);
            }
            if ("start".equals(currentType)) {
                searchStartDate = time;
                mSearchReceiptStartDateTv.setText(searchStartDate);
                if (!TextUtils.isEmpty(searchStartDate)) {
                    mDeleteStartTimeIv.setVisibility(View.VISIBLE);
                } else {
                    mDeleteStartTimeIv.setVisibility(View.GONE);
                }
            } else if ("end".equals(currentType)) {
                searchEndDate = time;
                mSearchReceiptEndDateTv.setText(searchEndDate);
                if (!TextUtils.isEmpty(searchEndDate)) {
                    mDeleteEndTimeIv.setVisibility(View.VISIBLE);
                } else {
                    mDeleteEndTimeIv.setVisibility(View.GONE);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)//取消按钮文字颜色
                .setSubmitColor(0xFF0062FF)//确定按钮文字颜色
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)//是否循环滚动
                .setDate(endDate)//默认选中当前时间
                .setRangDate(startDate, endDate2)//起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .setWidth(bgRl.getWidth())
                .build();
        // The picker width is taken from bgRl's width at the moment of the tap.
        pvTime.show();
    }

    //日期字符串
    private String getTime(Date date) {
        // Output is a four-digit year, a two-digit month and a two-digit day joined by hyphens,
        // formatted in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }
}
