/*
 * Shows the files of one folder in a paged four-column grid so the user can pick files to merge
 * into a main file, then posts the picked ids to the server. Each page comes from getData, and
 * setRefreshView or setLoadMoreView remove the main file from it before setView fills
 * mAttachmentBeanList, the list the adapter is given. That list keeps a fixed shape: index 0 is
 * the main file, index 1 is a blank row acting as select-all, and fetched files start at index 2.
 * Taps go through onItemSelectListener, refreshUI keeps select-all and the bottom buttons in step,
 * and merger sends the checked ids and returns RESULT_OK on success.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.adapter.AttachmentGridForMergerAdapter;
import com.telverex.app.adapter.DrawingHistoryAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentChildBean;
import com.telverex.model.AttachmentListPageBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own listener for clicks, pull-to-refresh, load-more and grid item selection, and
 * every one of these callbacks reads or writes the same mAttachmentBeanList and paging fields, so
 * a change to that list's layout affects all of them.
 */
public class AttachmentGridForMergerActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, AttachmentGridForMergerAdapter.OnItemSelectListener {

    /**
     * Static, so one list is shared by every instance; onCreate replaces it with a new empty list
     * each time this screen is created.
     */
    public static ArrayList<Activity> mActivityArrayList;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the grid: index 0 is the main file, index 1 the select-all row, and files
     * fetched from the server follow from index 2.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList = new ArrayList<>();
    private ArrayList<SourBasicInfo> mBasicInfoList = new ArrayList<>();
    private AttachmentGridForMergerAdapter mAdapter;
    ArrayList<AttachmentBean> mSelectChatFileList = new ArrayList<>();
    /**
     * Page to request next; onRefresh resets it to 1, onLoadMore increments it, and a failed
     * load-more steps it back.
     */
    private int mPageNo = 1;
    /**
     * Rows asked for per page; a page shorter than this ends paging.
     */
    private int mPageSize = 22;
    /**
     * Decides whether setView replaces the list (refresh) or appends to it (load more).
     */
    private boolean isRefresh = true;
    private RelativeLayout mBottomRl;
    private TextView mPreviewTv;
    private TextView mBottomSend;
    /**
     * Rebuilt on each preview tap with the checked files in grid order.
     */
    private ArrayList<AttachmentBean> selectAttachmentBeanList;
    private String isNorm;
    private String mStatisticsName;
    private String mProjectName;
    private String mInfoId;
    private String mSortFlag;
    private ImageView mSelectIvelectIv;
    private MapRoles mMapRoles;
    private String uploadDateSortFlag;
    private String readFlag;
    private boolean mIsReceiptView;
    /**
     * Target of the merge, pinned at index 0 of the grid.
     */
    private AttachmentBean mMainAttachmentBean;
    /**
     * Id of the main file, sent as aimId and used to drop the main file from every fetched page.
     */
    private String mMainId;
    private String mProjectId;
    private String mType;
    /**
     * Sent as moduleType when merging; the value "26" also sets mIsReceiptView.
     */
    private String viewType;
    private String mId;
    /**
     * When true, getData sends readFlag "1"; otherwise the flag is sent empty.
     */
    private boolean isToView;

    /**
     * The bean must not be null, because initIntent reads its id straight away. The caller gets
     * RequestCode.MERGER_FILES_SUCCESS back, with RESULT_OK only after a merge succeeds.
     */
    public static void start(Activity activity, AttachmentBean bean, boolean isToView, String type, String id, String viewType) {
        Intent intent = new Intent(activity, AttachmentGridForMergerActivity.class);
        intent.putExtra("attachmentBean", bean);
        intent.putExtra("isToView", isToView);
        intent.putExtra("mType", type);
        intent.putExtra("fileID", id);
        intent.putExtra("viewType", viewType);
        activity.startActivityForResult(intent, RequestCode.MERGER_FILES_SUCCESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attachment_grid_for_merger);
        mActivityArrayList = new ArrayList<>();

        // Order matters: initIntent fills mMainId, mId and mType, which getData at the end of
        // initData needs, and initView finds mRefreshLayout and the bottom buttons that the load
        // callbacks and refreshUI use.
        initIntent();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mMainAttachmentBean = (AttachmentBean) intent.getSerializableExtra("attachmentBean");
        mMainId = mMainAttachmentBean.getId();

        // start never puts "readFlag", so this stays null when launched through start; getData
        // builds its own readFlag from isToView instead.
        readFlag = intent.getStringExtra("readFlag");
        mType = intent.getStringExtra("mType");
        mId = intent.getStringExtra("fileID");
        viewType = intent.getStringExtra("viewType");
        //是否来自收文夹
        mIsReceiptView = "26".equals(viewType);
        isToView = intent.getBooleanExtra("isToView", false);
    }

    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.select_drawing_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //title
        TextView titleTv = (TextView) findViewById(R.id.base_title_tv);
        mSelectIvelectIv = (ImageView) findViewById(R.id.base_image_2);
        ImageView backIv = (ImageView) findViewById(R.id.base_back_iv);

        //底部选择
        mBottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
        mPreviewTv = (TextView) findViewById(R.id.preview_tv);
        mBottomSend = (TextView) findViewById(R.id.send_tv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleTv.setText("文件归并");
        // The bottom bar is always shown here; refreshUI enables its buttons only once at least
        // one file is checked.
        mBottomRl.setVisibility(View.VISIBLE);

        mPreviewTv.setOnClickListener(this);
        mPreviewTv.setOnClickListener(this);
        mBottomSend.setOnClickListener(this);

    }

    private void initData() {
        mAdapter = new AttachmentGridForMergerAdapter(mAttachmentBeanList, this, this, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AttachmentGridForMergerActivity.this, 4);
        // Rows 0 (main file) and 1 (select-all) span all four columns so each sits on its own
        // line; every file from index 2 takes one column, giving four files per row.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 1 || position == 0) {
                    return 4; //占四列
                } else {
                    return 1;
                }
            }
        };
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // First load: isRefresh is true and mPageNo is 1, so the reply takes the refresh path that
        // builds the two header rows.
        getData();
    }

    private void merger() {
        // Collects a comma-separated id list of the checked files from index 2 on; rows 0 and 1
        // are skipped because they are the main file and select-all.
        String str = "";
        for (int j = 0; j < mAttachmentBeanList.size(); j++) {

            // 第0项为主文件，第1项为全选项
            if (j == 0 || j == 1) {

            } else {
                if (mAttachmentBeanList.get(j).isChecked()) {
                    List<AttachmentChildBean> childList = mAttachmentBeanList.get(j).getChildList();
                    // A file with more than one child entry contributes every child id instead of
                    // its own; with one child or none only its own id is used. Example: checked A
                    // with children c1 and c2, plus checked B with one child, give "c1,c2,B,"
                    // before trimming.
                    if (childList.size() > 1) {
                        for (int i = 0; i < childList.size(); i++) {
                            String id = childList.get(i).getId();
                            String s = id + ",";
                            str = str + s;
                        }
                    } else {
                        String s = mAttachmentBeanList.get(j).getId() + ",";
                        str = str + s;
                    }
                }
            }
        }
        // Drops the trailing comma, so "c1,c2,B," becomes "c1,c2,B"; an empty string is left as
        // is.
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        // aimId is the main file the others merge into, replacedIds the collected ids, and
        // moduleType the viewType passed to start.
        OkGo.<CommonResponse<AttachmentListPageBean>>post(Urls.DRAWINGS_REPLACE)
                .tag(this)
                .params("aimId", mMainId)
                .params("operatorId", Preferences.getUserID())
                .params("replacedIds", str)
                .params("moduleType", viewType)
                .execute(new JsonDialogCallBack<CommonResponse<AttachmentListPageBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AttachmentListPageBean>> response) {
                        if (response != null) {
                            // INVALID shows InvalidUtil's dialog; SUCCESS shows a toast, returns
                            // RESULT_OK to the caller and closes; any other status shows the
                            // server's message and leaves the screen open.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AttachmentGridForMergerActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText("归并成功!");
                                AttachmentGridForMergerActivity.this.setResult(RESULT_OK);
                                AttachmentGridForMergerActivity.this.finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                        }
                        mRefreshLayout.finishLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<CommonResponse<AttachmentListPageBean>> response) {
                        super.onError(response);
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Only preview_tv and send_tv are handled; clicks from other views that use this listener
        // reach default and do nothing.
        switch (view.getId()) {
            case R.id.preview_tv:
                intentToAttachmentShowActivity();
                break;
            case R.id.send_tv:
                merger();

                break;

            default:
                break;
        }
    }

    /**
     * 刷新按钮状态
     */
    private void refreshUI() {
        // Counts the files from index 2 (itemCount) and the checked ones among them (checkCount);
        // the two header rows are left out.
        int checkCount = 0;
        int itemCount = 0;
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (i == 0 || i == 1) {

            } else {
                itemCount++;
                if (mAttachmentBeanList.get(i).isChecked()) {
                    checkCount++;
                }
            }
        }
        // Select-all follows the files: on when every file is checked, off otherwise. With only
        // the header rows both counts are 0, so it is first set on, then the checkCount of 0
        // branch below turns it off again.
        if (checkCount == itemCount) {
            mAttachmentBeanList.get(1).setChecked(true);
        } else {
            mAttachmentBeanList.get(1).setChecked(false);
            mAdapter.notifyItemChanged(1);
        }

        // Shows the checked count on the send button, e.g. 2 of 5 files checked gives 归并（2）.
        mBottomSend.setText(String.format("归并（%d）", checkCount));

        // Preview and merge are enabled only with at least one checked file, so the send button
        // cannot start merger with an empty id list.
        if (checkCount > 0) {
            mPreviewTv.setEnabled(true);
            mBottomSend.setEnabled(true);
        } else {
            mAttachmentBeanList.get(1).setChecked(false);
            mPreviewTv.setEnabled(false);
            mBottomSend.setEnabled(false);
            mAdapter.notifyItemChanged(1);
        }
    }

    //**跳转到ShowActivity展示文件**
    public void intentToAttachmentShowActivity() {

        selectAttachmentBeanList = new ArrayList<>();
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (mAttachmentBeanList.get(i).isChecked() && i != 1 & i != 0) {

                selectAttachmentBeanList.add(mAttachmentBeanList.get(i));
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The list reaches ImageViewGlideActivity as a sticky EventBus event posted before
        // startActivity, so it is already waiting when that screen subscribes; the intent carries
        // only flags.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(selectAttachmentBeanList));
        intent.putExtra("position", 0);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        intent.putExtra("isSingle", false);
        intent.putExtra("previewTag", 1);
        intent.putExtra("isReceipt", false);
        startActivity(intent);
    }


    @Override
    public void onItemSelectListener(int position) {
        // Taps change selection only while the adapter reports its check circles visible through
        // getCirVis; otherwise they are ignored.
        if (mAdapter.getCirVis()) {
            boolean b = mAttachmentBeanList.get(position).isChecked();
            // Toggles the tapped row. Row 0 can be toggled too, but merger, refreshUI and the
            // preview list all skip its flag.
            mAttachmentBeanList.get(position).setChecked(!b);

            // 第1项为全选项
            if (position == 1) {
                // Copies select-all's new state to every row except 0, so the main file is never
                // selected in bulk; row 1 is simply rewritten with its own value.
                for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                    boolean checked = mAttachmentBeanList.get(position).isChecked();
                    if (i != 0) {
                        mAttachmentBeanList.get(i).setChecked(checked);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
            mAdapter.notifyItemChanged(position);

            // Recomputes select-all from the files, e.g. unchecking one file after select-all
            // turns select-all off again and lowers the send count by one.
            refreshUI();
        }
    }


    @Override
    public void onItemShowChildrenClickListener(int position) {
        List<AttachmentChildBean> attachmentChild = mAttachmentBeanList.get(position).getChildList();
        // Opens a dialog listing the tapped file's child entries, the same entries merger sends
        // instead of the file's id when there is more than one.
        showHistoryDialog(attachmentChild);

    }

    /**
     * 显示历史记录的Dialog
     *
     * @param attachmentChild
     */
    private void showHistoryDialog(List<AttachmentChildBean> attachmentChild) {
        // Builds a dialog anchored at the bottom of the screen that lists the children with
        // DrawingHistoryAdapter.
        Dialog dialog = new Dialog(this, R.style.position_dialog_theme);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the grid's parent with attachToRoot false, so the view is not added
        // there and is placed by setContentView below.
        View view = inflater.inflate(R.layout.dialog_drawing_history, (ViewGroup) mRecyclerView.getParent(), false);
        TextView title = (TextView) view.findViewById(R.id.history_drawing_title);
        title.setText("归并");
        RecyclerView mRv = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        RelativeLayout mFoot = (RelativeLayout) view.findViewById(R.id.history_select_foot);
        TextView previewTv = (TextView) view.findViewById(R.id.history_preview_tv);
        TextView sendTv = (TextView) view.findViewById(R.id.history_send_tv);
        TextView allSelectTv = (TextView) view.findViewById(R.id.all_select_tv);
        final StatusCheckBox allSelectCb = (StatusCheckBox) view.findViewById(R.id.all_select_cb);

        previewTv.setEnabled(false);
        sendTv.setOnClickListener(this);
        previewTv.setOnClickListener(this);
        allSelectTv.setOnClickListener(this);
        allSelectCb.setOnClickListener(this);
        // The selection footer and the select-all controls are hidden, leaving a plain list whose
        // rows open a preview.
        mFoot.setVisibility(View.GONE);
        allSelectTv.setVisibility(View.GONE);
        allSelectCb.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A local adapter that shadows the grid's mAdapter field inside this method; calls below
        // go to the dialog's adapter, not the grid's.
        DrawingHistoryAdapter mAdapter = new DrawingHistoryAdapter(null, mRv, false, false);
        mAdapter.setFromType("1","","");
        mAdapter.setRolesMap(mMapRoles);
        mAdapter.setNewData(attachmentChild);
        mRv.setItemAnimator(new DefaultItemAnimator());
        mRv.setLayoutManager(linearLayoutManager);
        mAdapter.setCancel(true);
        boolean[] aa = new boolean[attachmentChild.size()];
        for (int i = 0; i < attachmentChild.size(); i++) {
            aa[i] = false;
        }
        // One select flag per child; a new boolean array starts all false.
        mAdapter.setSelectFlag(new boolean[attachmentChild.size()]);
        mAdapter.notifyDataSetChanged();
        mAdapter.setShowMobile(false);
        mAdapter.isFirstOnly(true);
        mRv.setAdapter(mAdapter);


        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
        //获得窗体对象
        Window window = dialog.getWindow();
        //得到LayoutParams对象
        if (window != null) {
            // Anchors the dialog to the bottom edge with no decor padding, full screen width and
            // half the screen height, e.g. a 1080x2340 screen gives a 1080x1170 window.
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams itemParams = window.getAttributes();
            itemParams.width = ImageUtils.getScreenWidthPixels(this);
            itemParams.height = ImageUtils.getScreenHeightPixels(this) / 2;
            window.setAttributes(itemParams);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rebuilds the whole child list as AttachmentBean objects, copying id, paths,
                // size, name, version, amount and uploader fields, so the preview can page through
                // every child and open at the tapped position.
                ArrayList<AttachmentBean> list = new ArrayList<>();
                for (AttachmentChildBean childBean : attachmentChild) {
                    AttachmentBean bean = new AttachmentBean();
                    bean.setId(childBean.getId());
                    bean.setChecked(childBean.isChecked());
                    bean.setFilePath(childBean.getFilePath());
                    bean.setLocalPath(childBean.getLocalPath());
                    bean.setFileSize(childBean.getFileSize());
                    bean.setDisplayName(childBean.getDisplayName());
                    bean.setDirId(childBean.getDirId());
                    bean.setFileVersionId(childBean.getFileVersionId());
                    bean.setFileVersionName(childBean.getFileVersionName());
                    bean.setAmount(childBean.getAmount());
                    bean.setUserId(childBean.getUserId());
                    bean.setUserName(childBean.getUserName());
                    list.add(bean);
                }
                // Read-only preview with previewTag "2"; isSelect is false, so no result is
                // awaited.
                showImagePreview(list, position, false, false, "2");
            }
        });

    }

    /**
     * 文件预览
     *
     * @param list      文件列表
     * @param position  预览位置
     * @param edit      是否可编辑
     * @param isSelect  是否选择文件
     * @param previewTag
     */
    private void showImagePreview(ArrayList<AttachmentBean> list, int position, boolean edit, boolean isSelect,String previewTag) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // Same sticky-event hand-off as the grid preview, but isReceipt here follows
        // mIsReceiptView instead of being fixed at false.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(list));
        intent.putExtra("position", position);
        intent.putExtra("edit", edit);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("isSingle", false);
        intent.putExtra("previewTag", previewTag);
        intent.putExtra("isReceipt", mIsReceiptView);
        // A result (RequestCode.PICTURE_PREVIEW) is only expected when the preview is opened for
        // selecting files.
        if (isSelect) {
            startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1 and marks the reply to replace the list, which
        // rebuilds the header rows.
        isRefresh = true;
        mPageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more asks for the next page and marks the reply to be appended; onError undoes the
        // increment if the request fails.
        isRefresh = false;
        mPageNo++;
        getData();
    }

    /**
     * 获取文件列表
     */
    private void getData() {

        String isRead = "";
        if (isToView) {
            isRead = "1";
        } else {
            isRead = "";
        }
        String sortFlagSub = "";
        String uploadFlagSub = "";
        // mSortFlag picks which sort parameter is sent: "1" or "2" go in sortFlag, "3" or "4" in
        // uploadDateSortFlag, and any other value, or no flag, sends both empty.
        if (!TextUtils.isEmpty(mSortFlag)) {
            if ("1".equals(mSortFlag) || "2".equals(mSortFlag)) {
                uploadFlagSub = "";
                sortFlagSub = mSortFlag;
            } else if ("3".equals(mSortFlag) || "4".equals(mSortFlag)) {
                sortFlagSub = "";
                uploadFlagSub = mSortFlag;
            } else {
                uploadFlagSub = "";
                sortFlagSub = "";
            }
        } else {
            uploadFlagSub = "";
            sortFlagSub = "";
        }
        String mTypeSub = mType;
        // A type of "11" is sent to the server as isNorm "2"; every other type is sent unchanged.
        if ("11".equals(mType)) {
            mTypeSub = "2";
        }
        // The folder id from start's id argument is sent with the literal prefix "floder;", along
        // with mPageNo and mPageSize; the time range and name filters are sent empty.
        OkGo.<CommonResponse<AttachmentListPageBean>>post(Urls.SELECT_DRAWINGS_PAGE)
                .tag(this)
                .params("dirId", "floder;" + mId)
                .params("operatorId", Preferences.getUserID())
                .params("isNorm", mTypeSub)
                .params("uploadDateSortFlag", uploadFlagSub)
                .params("sortFlag", sortFlagSub)
                .params("readFlag", isRead)
                .params("startTimeStr", "")
                .params("endTimeStr", "")
                .params("displayName", "")
                .params("fileVersionId", "")
                .params("pageNo", mPageNo)
                .params("pageSize", mPageSize)
                .execute(new JsonDialogCallBack<CommonResponse<AttachmentListPageBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AttachmentListPageBean>> response) {
                        if (response != null) {
                            // INVALID shows InvalidUtil's dialog; SUCCESS with data goes to the
                            // refresh or load-more builder chosen by isRefresh; SUCCESS without
                            // data only stops the spinners; other statuses stop them and show the
                            // server's message.
                            if ("INVALID".equals(response.body().status)) {
                                mRefreshLayout.finishRefresh();
                                new InvalidUtil(AttachmentGridForMergerActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (isRefresh) {
                                        setRefreshView(response.body().data);
                                    } else {
                                        setLoadMoreView(response.body().data);
                                    }
                                } else {
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.finishLoadMore();
                                }
                            } else {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore(false);
                                setToastText(response.body().message);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<CommonResponse<AttachmentListPageBean>> response) {
                        super.onError(response);
                        // A failed load-more steps mPageNo back, e.g. a failed request for page 3
                        // leaves it at 2 so the next load-more asks for page 3 again; a failed
                        // refresh stays at page 1.
                        if (!isRefresh) {
                            mPageNo--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void setRefreshView(AttachmentListPageBean body) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setNoMoreData(false);
        int counts = 0;
        try {
            // countX is the server's total as text; if it does not parse, counts stays 0 and only
            // the short-page test can end paging.
            counts = Integer.parseInt(body.getAttList().getCountX());
        } catch (Exception e) {

        }
        // Paging ends when this first page is short or already holds the whole total, e.g. total
        // "22" with 22 rows returned. The test uses the raw page, before the main file is removed
        // and the header rows are added.
        if (body.getAttList().getList().size() < mPageSize || counts == body.getAttList().getList().size()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }

        List<AttachmentBean> refreshListTemp = body.getAttList().getList();
        if (refreshListTemp != null) {
            // Walks backward so removing a row does not shift rows still to be checked; every row
            // with the main file's id is dropped because that file is pinned at index 0 instead.
            for (int i = refreshListTemp.size() - 1; i > -1; i--) {
                AttachmentBean bean = refreshListTemp.get(i);
                if (mMainId.equals(bean.getId())) {
                    refreshListTemp.remove(i);
                }
            }
        }

        // Builds the fixed header: the main bean at index 0 and a blank unchecked bean at index 1
        // that serves as select-all. The span lookup, merger, refreshUI and onItemSelectListener
        // all rely on these two positions.
        body.getAttList().getList().add(0, mMainAttachmentBean);

        AttachmentBean bean = new AttachmentBean();
        bean.setChecked(false);
        body.getAttList().getList().add(1, bean);
        setView(body);
    }

    private void setLoadMoreView(AttachmentListPageBean body) {
        int counts = 0;
        try {
            counts = Integer.parseInt(body.getAttList().getCountX());
        } catch (Exception e) {

        }
        // Paging ends on a short page or when the adapter's item count plus this page equals the
        // total, e.g. total 44, adapter count 22 and 22 new rows.
        if (body.getAttList().getList().size() < mPageSize || counts == mAdapter.getItemCount() + body.getAttList().getList().size()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        List<AttachmentBean> refreshListTemp = body.getAttList().getList();
        if (refreshListTemp != null) {
            for (int i = refreshListTemp.size() - 1; i > -1; i--) {
                AttachmentBean bean = refreshListTemp.get(i);
                if (mMainId.equals(bean.getId())) {
                    refreshListTemp.remove(i);
                }
            }
        }
        setView(body);
    }

    private void setView(AttachmentListPageBean body) {

        List<AttachmentBean> list = body.getAttList().getList();

        // Refresh replaces the list: each bean gets its suffix from its file path and a normal
        // select status, keeps the checked flag it arrived with, and the list is handed to the
        // adapter again.
        if (isRefresh) {
            mAttachmentBeanList.clear();
            for (AttachmentBean bean : list) {
                bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                bean.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                mAttachmentBeanList.add(bean);
            }
            mAdapter.setData(mAttachmentBeanList);
        } else {
            ArrayList<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (AttachmentBean attachmentBean : list) {
                attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                // Appended rows take the current select-all state, so new pages arrive checked
                // (SELECT_ALL) when select-all is on.
                if (mAttachmentBeanList.get(1).isChecked()) {
                    attachmentBean.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    attachmentBean.setChecked(true);
                } else {
                    attachmentBean.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    attachmentBean.setChecked(false);
                }

                mAttachmentBeanList.add(attachmentBean);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Both paths end by recounting, so select-all, the send count and the button states match
        // the new list; pages appended while select-all is on arrive checked, so select-all stays
        // on.
        refreshUI();
    }
}
