/*
 * Shows the remarks of one directory, fetched from the server, and lets the user add, rename,
 * delete or reorder them. onCreate reads dirId and projectId from the intent, wires the views and
 * fetches the list. The top-right button opens a bottom sheet that switches the list into sort
 * mode or multi-delete mode, recorded in currentStatus; the cancel and confirm buttons then act on
 * that mode. Row icons and the add button open a CustomDialog through showItemClickDialog. Every
 * server call that returns SUCCESS refetches the list, which rebuilds mAdapter and returns the
 * screen to normal mode.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.RemarksEditAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.FileVersionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own buttons and bottom-sheet items, and as the adapter's
 * child-click listener for the per-row check box, edit and delete icons.
 */
public class RemarksEditActivity extends TitleBaseFragmentActivity implements View.OnClickListener,BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rv;
    /**
     * Stays null until a fetch returns at least one row, and is set back to null when a fetch
     * returns none; the sort and remove menu items do nothing while it is null.
     */
    private RemarksEditAdapter mAdapter;
    /**
     * Created again, together with mItemTouchHelper, each time sort mode is entered from the
     * bottom sheet.
     */
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    private Button cancelBtn;
    private Button confirmBtn;
    /**
     * "" means normal mode, "mobile" means drag-to-sort mode and "delete" means multi-select
     * delete mode; the cancel and confirm buttons branch on it.
     */
    private String currentStatus = "";
    private Dialog mBottomDialog;
    /**
     * Reassigned by every showItemClickDialog call; the dialog's buttons dismiss through this
     * field, so they close the most recently built dialog.
     */
    private CustomDialog mDialog;
    /**
     * Obtained when an item dialog is shown and read later by the delayed keyboard toggles.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Either may be null if the caller left out the extra; they are passed unchanged into request
     * params: dirId to list, add and rename, and projectId to add, rename and delete.
     */
    private String dirId,projectId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // initIntent must run before initData because the fetch sends dirId; initView must run
        // before it too, because the fetch callback attaches the adapter to rv.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_edit_layout);

        initActionBar(getWindow().getDecorView(), "备注管理", R.drawable.ic_go_back, -1, R.drawable.ic_add_blue);

        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        dirId = getIntent().getStringExtra("dirId");
        projectId = getIntent().getStringExtra("projectId");
    }

    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_rename_remark_dialog, null);
        EditText nameEditEt = (EditText) layout.findViewById(R.id.dialog_select_named);
        ImageView clearNameIv = (ImageView) layout.findViewById(R.id.clear_name_iv);

        clearNameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditEt.setText("");
            }
        });
        showItemClickDialog(null,layout,"add","添加",-1);
    }

    private void initView() {
        // Repurposes the action bar's r0 button as a "more" button routed to onClick, where it
        // opens the bottom sheet.
        ImageButton rightBtn = (ImageButton) findViewById(R.id.btn_actionbar_r0);
        rightBtn.setImageResource(R.drawable.ic_more_blue);
        rightBtn.setVisibility(View.VISIBLE);
        rv = (RecyclerView) findViewById(R.id.rv);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Only the layout manager is set here; an adapter is attached once the first fetch returns
        // rows.
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        getFileVersionDataList();
    }

    @Override
    public void onClick(View v) {
        // Ids are joined with a trailing comma and trimmed before sending. For example, ids a, b
        // and c build "a,b,c," and substring(0, length-1) gives "a,b,c".
        String strIds = "";
        switch (v.getId()) {
            case R.id.btn_actionbar_r0:
                showBottomDialog();
                break;
            // Tapping the sheet's outer layout, outside its items, closes the sheet.
            case R.id.dialog_layout_ll:
                mBottomDialog.dismiss();
                break;
            case R.id.select_sorting_tv://排序
                mBottomDialog.dismiss();
                if (mAdapter == null) return;
                currentStatus = "mobile";
                confirmBtn.setText("确认");
                // A new helper is attached on each entry into sort mode; rows are dragged by their
                // select_mobile_iv view.
                mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
                mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
                mItemTouchHelper.attachToRecyclerView(rv);

                // 开启拖拽
                mAdapter.setShowMobile(true);
                mAdapter.enableDragItem(mItemTouchHelper, R.id.select_mobile_iv, false);
                // Setting the same adapter again makes the RecyclerView rebind every row, so the
                // drag handles appear.
                rv.setAdapter(mAdapter);
                break;
            case R.id.select_remove_tv://移除
                mBottomDialog.dismiss();
                if (mAdapter == null) return;
                // The confirm button becomes "删除" and the adapter shows per-row check boxes whose
                // state is toggled in onItemChildClick.
                currentStatus = "delete";
                confirmBtn.setText("删除");
                mAdapter.setDelete(true);
                
                LayoutInflater.from(this).inflate(R.layout.layout_rename_dialog, null);
                break;
            case R.id.select_cancel_tv://取消
                mBottomDialog.dismiss();
                break;
            // Leaves the current mode without contacting the server; in normal mode it closes the
            // activity instead.
            case R.id.cancel_btn://取消
                confirmBtn.setText("确认");
                if ("mobile".equals(currentStatus)) {
                    currentStatus = "";
                    mAdapter.setShowMobile(false);
                } else if ("delete".equals(currentStatus)) {
                    currentStatus = "";
                    mAdapter.setDelete(false);
                } else {
                    finish();
                }
                break;
            case R.id.confirm_btn://确认
                // Sends the id of every row in its current, possibly dragged, order, so the server
                // receives the new sequence.
                if ("mobile".equals(currentStatus)) {
                    currentStatus = "";
                    mAdapter.setShowMobile(false);
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        strIds += mAdapter.getData().get(i).getId() + ",";
                    }
                    if (!TextUtils.isEmpty(strIds)) resortRemark(strIds.substring(0,strIds.length()-1));
                } else if ("delete".equals(currentStatus)) {
                    currentStatus = "";
                    mAdapter.setDelete(false);
                    //选中项的id以逗号分隔拼接
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        FileVersionListBean.VersionListBean bean = mAdapter.getData().get(i);
                        if (bean.isSelect()) strIds += bean.getId() + ",";
                    }
                    if (!TextUtils.isEmpty(strIds)) deleteRemark(strIds.substring(0,strIds.length()-1));
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //显示底部dialog
    private void showBottomDialog() {
        mBottomDialog = new Dialog(this, R.style.position_dialog_theme);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_remarks, null);
        LinearLayout parent = (LinearLayout) contentView.findViewById(R.id.dialog_layout_ll);
        TextView tvSorting = (TextView) contentView.findViewById(R.id.select_sorting_tv);
        TextView tvRemove = (TextView) contentView.findViewById(R.id.select_remove_tv);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.select_cancel_tv);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        mBottomDialog.setContentView(contentView);
        parent.setOnClickListener(this);
        tvSorting.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // 获取Dialog的窗口
        Window dialogWindow = mBottomDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Clearing the decor view's padding lets the sheet's content reach both screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Posts operatorId and dirId and is the single refresh path called after every successful
     * edit. INVALID opens the InvalidUtil dialog, SUCCESS rebuilds the list and any other status
     * toasts the server message; a null response is ignored.
     */
    private void getFileVersionDataList(){

        PostRequest request = (PostRequest) OkGo.post(Urls.SHOW_FILE_VERSION_LIST)
                .tag(this)
                .params("operatorId",  Preferences.getUserID())
                .params("dirId",dirId)
        ;
        request.execute(new JsonDialogCallBack<CommonResponse<FileVersionListBean>>(this){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<FileVersionListBean>> response) {
                if(response != null){
                    if("INVALID".equals(response.body().status)){
                        InvalidUtil invalidUtil= new InvalidUtil(RemarksEditActivity.this);
                        invalidUtil.showDialog();
                    }else if("SUCCESS".equals(response.body().status)){
                        List<FileVersionListBean.VersionListBean> mData = new ArrayList<>();
                        List<FileVersionListBean.VersionListBean> data = response.body().data.getVersionList();
                        // An empty or missing list clears the adapter and rows and returns to
                        // normal mode; a non-empty list replaces them.
                        if(data != null && data.size() > 0){
                            // A new adapter is built on every fetch, so the child-click listener
                            // must be registered again each time.
                            mAdapter = new RemarksEditAdapter(data,rv,false);
                            mAdapter.setOnItemChildClickListener(RemarksEditActivity.this);
                            rv.setAdapter(mAdapter);
                            mAdapter.setNewData(data);

                            // Any sort or delete mode active before the refresh is discarded here,
                            // along with the adapter's mode flags.
                            currentStatus = "";
                            mAdapter.setDelete(false);
                            mAdapter.setShowMobile(false);
                        } else {
                            mAdapter = null;
                            rv.setAdapter(null);
                            currentStatus = "";
                        }
                    }else {
                        setToastText(response.body().message);
                    }
                }
            }

        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()){
            case R.id.cb://删除单个的多选框点击
                FileVersionListBean.VersionListBean bean = (FileVersionListBean.VersionListBean) adapter.getData().get(position);
                // Toggles the row's select flag and redraws only that row; confirm in delete mode
                // later reads these flags.
                bean.setSelect(!bean.isSelect());
                mAdapter.notifyItemChanged(position);
                break;
            case R.id.edit_iv://备注编辑
                View layout = LayoutInflater.from(this).inflate(R.layout.layout_rename_remark_dialog, null);
                EditText nameEditEt = (EditText) layout.findViewById(R.id.dialog_select_named);
                ImageView clearNameIv = (ImageView) layout.findViewById(R.id.clear_name_iv);
                // The field is prefilled with the current name and the cursor is placed after its
                // last character, so the user can edit it straight away.
                nameEditEt.setText(((FileVersionListBean.VersionListBean) adapter.getData().get(position)).getName());
                nameEditEt.setFocusable(true);
                nameEditEt.requestFocus();
                nameEditEt.setSelection(((FileVersionListBean.VersionListBean) adapter.getData().get(position)).getName().length());

                clearNameIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nameEditEt.setText("");
                    }
                });
                showItemClickDialog(adapter,layout,"rename","编辑",position);
                break;
            case R.id.delete_iv://备注删除
                // No layout is passed; the dialog shows only the confirmation message chosen by
                // type.
                showItemClickDialog(adapter,null,"delete","提示",position);
                break;
            default:
                break;
        }
    }

    /**
     * type selects the dialog's message and the positive button's action. "add" requires non-empty
     * text, "rename" sends whatever text is present, and "delete" sends the single row id through
     * the same deleteRemark used for batch deletes. adapter and position are read only by "rename"
     * and "delete".
     */
    private void showItemClickDialog(final BaseQuickAdapter adapter, final View layout, final String type, String title, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(RemarksEditActivity.this);
        builder.setTitle(title)
                .addView(layout)
                .setMessage("delete".equals(type) ? "确认删除该备注？" : null)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int q) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int op) {
                        // The dialog is dismissed before the action runs, so the dismiss
                        // listener's keyboard check fires even when "add" returns early on empty
                        // text.
                        mDialog.dismiss();
                        switch (type){
                            case "add":
                                EditText nameEditEt = (EditText) layout.findViewById(R.id.dialog_select_named);
                                if(TextUtils.isEmpty(nameEditEt.getText().toString())){
                                    ToastUtils.showToast(RemarksEditActivity.this,"请输入需要添加的备注");
                                    return;
                                }
                                addRemark(nameEditEt.getText().toString(),dirId,projectId);
                                break;
                            case "rename":
                                EditText nameEditEt1 = (EditText) layout.findViewById(R.id.dialog_select_named);
                                renameRemark(((FileVersionListBean.VersionListBean) adapter.getData().get(position)).getId(),nameEditEt1.getText().toString());
                                break;
                            case "delete":
                                deleteRemark(((FileVersionListBean.VersionListBean) adapter.getData().get(position)).getId());
                                break;
                            default:
                                break;
                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();

        // Runs for every dialog type, including delete. After 200 ms, giving the dialog time to
        // appear, toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        //如果输入法在窗口上已经显示，则隐藏，反之则显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        },200);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Waits 200 ms after dismissal before measuring the visible frame. For example,
                // with screenHeight 2000 and r.bottom 1200 the gap is 800, so the keyboard is
                // toggled closed; with r.bottom 1950 the gap is 50 and nothing happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        //取屏幕显示区域
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //屏幕高度与可见区域底部相差大于100像素时认为输入法已弹出
                        if (BaseApplication.screenHeight - r.bottom > 100) {
                            if (inputMethodManager != null) {
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                    }
                }, 200);
            }
        });
    }
    //添加备注
    private void addRemark(String name, String dirId, String projectId) {
        PostRequest request = (PostRequest) OkGo.post(Urls.ADD_NEW_VERSION)
                .tag(this)
                .params("operatorId",  Preferences.getUserID())
                .params("dirId",dirId)
                .params("projectId",projectId)
                .params("name",name)
        ;

        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(RemarksEditActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        getFileVersionDataList();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    //重命名备注
    private void renameRemark(String id, String name) {

        PostRequest request = (PostRequest) OkGo.post(Urls.RENAME_VERSION)
                    .tag(this)
                    .params("operatorId",  Preferences.getUserID())
                    .params("dirId",dirId)
                    .params("id",id)
                    .params("name",name)
                    .params("projectId",projectId)
                ;

        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(RemarksEditActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        getFileVersionDataList();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }

    //删除备注
    private void deleteRemark(String ids) {

        PostRequest request = (PostRequest) OkGo.post(Urls.DELETE_VERSION)
                .tag(this)
                .params("operatorId",  Preferences.getUserID())
                .params("ids",ids)
                .params("projectId",projectId)
        ;
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<CustomBean>> response) {
                if(response != null){
                    if("INVALID".equals(response.body().status)){
                        InvalidUtil invalidUtil= new InvalidUtil(RemarksEditActivity.this);
                        invalidUtil.showDialog();
                    }else if("SUCCESS".equals(response.body().status)){
                        setToastText(response.body().message);
                        getFileVersionDataList();
                    }else {
                        setToastText(response.body().message);
                    }
                }
            }

        });
    }

    //备注排序
    private void resortRemark(String ids) {
        PostRequest request = (PostRequest) OkGo.post(Urls.RESORT_VERSION)
                    .tag(this)
                    .params("operatorId",  Preferences.getUserID())
                    .params("ids",ids)
                ;

        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(RemarksEditActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        // The refetch replaces the locally dragged rows with the server's list,
                        // which is also how a failed reorder would show up on screen.
                        getFileVersionDataList();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
}
