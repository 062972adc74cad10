/*
 * Shows the bill attachments a caller passes in, reloaded from the server, and tells the caller
 * what the user removed. onCreate reads the attachment list and edit flag from the intent.
 * initData then joins their ids, posts them, and on success refills the list with the server's
 * attachments and binds it to a vertical RecyclerView through ColumnReceiptAttachmentRVAdapter.
 * The adapter's delete callback drops every attachment of a directory and updates the deleted-name
 * list. The title bar's back button returns the current list and the deleted names with RESULT_OK.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ColumnReceiptAttachmentRVAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.RequestCode;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetBillAttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildColumnReceiptAttachmentTableActivity extends TitleBaseFragmentActivity {
    private RecyclerView receiptTableRv;
    /**
     * Passed to the adapter; false when the intent has no "isEdit" extra.
     */
    private boolean mEditable;
    /**
     * The same list object that was deserialized from the intent. It is refilled in place after
     * loading, shrunk by deletes, and returned to the caller.
     */
    private List<AttachmentBean> mAttachmentBeanList;
    /**
     * Names collected on delete and returned as "delVerNameList"; this stays null until a load
     * succeeds.
     */
    private ArrayList<String> mDelVerNameList;
    /**
     * Distinct version names of the loaded attachments, captured once after loading, used as the
     * baseline for spotting versions that vanish.
     */
    private ArrayList<String> mAllVerNameList;
    private ArrayList<String> mNewDataVerNameList;

    /**
     * Starts for a result with RequestCode.CHILD_COLUMN_RECEIPT_ATT, which the caller must match in
     * onActivityResult. The cast to Serializable throws if the list type is not Serializable. Both
     * overloads put the same extras.
     */
    public static void start(Activity context, List<AttachmentBean> attachments, boolean editable) {
        Intent starter = new Intent(context, ChildColumnReceiptAttachmentTableActivity.class);
        starter.putExtra("receiptFile",(Serializable) attachments);
        starter.putExtra("isEdit",editable);
        context.startActivityForResult(starter,RequestCode.CHILD_COLUMN_RECEIPT_ATT);
    }

    /**
     * Here the result goes to the fragment's onActivityResult, not to its host activity's.
     */
    public static void start(Fragment fragment, List<AttachmentBean> attachments, boolean editable) {
        Intent starter = new Intent(fragment.getContext(), ChildColumnReceiptAttachmentTableActivity.class);
        starter.putExtra("receiptFile", (Serializable) attachments);
        starter.putExtra("isEdit", editable);
        fragment.startActivityForResult(starter,RequestCode.CHILD_COLUMN_RECEIPT_ATT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_column_receipt_attachment_table_layout);
        // initIntent must run before initData, which reads mAttachmentBeanList.
        initIntent();
        initView();
        initActionBar(getWindow().getDecorView(), "票据", R.drawable.ic_go_back, -1, -1);
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The "receiptFile" extra must be present and non-empty, because initData iterates it and
        // later reads element 0.
        mAttachmentBeanList = (List<AttachmentBean>) intent.getSerializableExtra("receiptFile");
        mEditable = intent.getBooleanExtra("isEdit", false);
    }

    private void initView() {
        receiptTableRv = (RecyclerView) findViewById(R.id.receipt_table_rv);
    }

    private void initData() {
        StringBuilder selectedBillId = new StringBuilder();
        // Joins the ids with commas and no trailing separator, e.g. ids 7, 9, 12 give "7,9,12".
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            selectedBillId.append(mAttachmentBeanList.get(i).getId());
            if (i != mAttachmentBeanList.size() - 1) {
                selectedBillId.append(",");
            }
        }
        PostRequest<CommonResponse<GetBillAttachmentBean>> request = OkGo.<CommonResponse<GetBillAttachmentBean>>post(Urls.GET_BILL_ATTACHMENT).tag(this);
        request.params("choosedDrawingBillIds", selectedBillId.toString())
                .params("operatorId",Preferences.getUserID())
        .execute(new JsonDialogCallBack<CommonResponse<GetBillAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetBillAttachmentBean>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog, SUCCESS builds the list, and any other
                    // status shows the server message; SUCCESS with null data changes nothing.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ChildColumnReceiptAttachmentTableActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        GetBillAttachmentBean data = response.body().data;
                        if (data != null) {
                            // Read from the original first attachment before clear() below. Each
                            // fetched bean then gets this group id and bill flag "1".
                            String templateEnclosureGroupId = mAttachmentBeanList.get(0).getWorkTemplateEnclosureGroupId();
                            Map dirIdMap = new HashMap();
                            for(int i=0;i<data.getAttachmentList().size();i++){
                                AttachmentBean bean = data.getAttachmentList().get(i);
                                bean.setWorkTemplateEnclosureGroupId(templateEnclosureGroupId);
                                bean.setBillFlag("1");
                                dirIdMap.put(bean.getDirId(),bean.getDirName());
                            }

                            // Clearing and refilling keeps the same list object that
                            // onLeftButtonClick later returns.
                            mAttachmentBeanList.clear();
                            mAttachmentBeanList.addAll(data.getAttachmentList());

                            ColumnReceiptAttachmentRVAdapter adapter = new ColumnReceiptAttachmentRVAdapter(ChildColumnReceiptAttachmentTableActivity.this);
                            // Vertical linear layout with horizontal scrolling turned off.
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ChildColumnReceiptAttachmentTableActivity.this, RecyclerView.VERTICAL, false) {
                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }
                            };
                            adapter.setDirNameMap(data.getAttNameMap());
                            adapter.setData(mAttachmentBeanList);
                            adapter.setEditable(mEditable);
                            //所有的版本名称
                            mDelVerNameList = new ArrayList<>();
                            mAllVerNameList = new ArrayList<>();
                            // Collects each version name once, in first-seen order, e.g. versions
                            // A, A, B give [A, B].
                            for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                                String verName = mAttachmentBeanList.get(i).getFileVersionName();
                                if (!mAllVerNameList.contains(verName)) {
                                    mAllVerNameList.add(verName);
                                }
                            }
                            adapter.setOnDeleteFileGroupClickListener(new ColumnReceiptAttachmentRVAdapter.OnDeleteFileGroupClickListener() {
                                @Override
                                public void onDeleteFileGroupClickListener(String dirId) {
                                    // Walks backwards so that removing index i does not shift rows
                                    // still to be visited. Every bean's dirId must be non-null for
                                    // equals.
                                    for (int i = mAttachmentBeanList.size() - 1; i > -1; i--) {
                                        String dirId1 = mAttachmentBeanList.get(i).getDirId();
                                        String fileVer = mAttachmentBeanList.get(i).getDirName();
                                        if (dirId1.equals(dirId)) {
                                            // The first pass records the dir name of each removed
                                            // row, once each.
                                            if (!mDelVerNameList.contains(fileVer)) {
                                                mDelVerNameList.add(fileVer);
                                            }
                                            mAttachmentBeanList.remove(i);
                                        }
                                    }
                                    // Rebuilt on every delete from the rows that remain.
                                    mNewDataVerNameList = new ArrayList<>();
                                    for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                                        String verName = mAttachmentBeanList.get(i).getFileVersionName();
                                        if (!mNewDataVerNameList.contains(verName)) {
                                            mNewDataVerNameList.add(verName);
                                        }
                                    }
                                    // Any baseline version with no remaining row is appended, e.g.
                                    // baseline [A, B] with only A rows left adds B.
                                    for (int i = 0; i < mAllVerNameList.size(); i++) {
                                        String verName = mAllVerNameList.get(i);
                                        if (!mNewDataVerNameList.contains(verName)) {
                                            // 能执到这里说明该原始数据版本被该用户删除了
                                            mDelVerNameList.add(verName);
                                        }
                                    }
                                    // Hands the shrunk list back to the adapter after both passes.
                                    adapter.setData(mAttachmentBeanList);
                                }
                            });
                            receiptTableRv.setLayoutManager(layoutManager);
                            receiptTableRv.setAdapter(adapter);
                        }
                    }else{
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        // If the load never succeeded, "receiptAtt" carries the list as passed in and
        // "delVerNameList" is null.
        Intent i = new Intent();
        i.putExtra("receiptAtt", (Serializable) mAttachmentBeanList);
        i.putExtra("delVerNameList", mDelVerNameList);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
