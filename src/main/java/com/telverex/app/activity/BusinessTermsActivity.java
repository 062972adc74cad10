/*
 * Shows the attachment entries returned for a given id and type as a one-column list, with
 * optional checkboxes, and returns the names of the checked entries to the caller. The star method
 * packs the id, name, type and checkbox flag into extras, and onCreate reads them back under the
 * same keys. initView sets the title and shows the confirm bar only when checkboxes are on.
 * initData starts an AttachmentBo request, and onSuccess builds the list from its response.
 * onClick then reads the checked flags from the same bean objects that were handed to the adapter.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.adapter.BusinessTermsAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentListBean;
import com.telverex.rebuild.bo.AttachmentBo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.List;

//商务条件
public class BusinessTermsActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Null until onSuccess accepts a response, which is why the confirm branch returns early on
     * null; the adapter receives this same list, so onClick reads isChecked() on the objects the
     * list shows.
     */
    private List<AttachmentBean> mAttachmentBeen; //商务条件列表

    private String mId;
    private String mName;
    private String mType;
    private boolean showCheckbox;

    /**
     * The extra keys here must match the ones read in onCreate; the caller is started with
     * startActivity and passes no request code.
     */
    public static void star(Context context, String id, String name, String type, boolean showCheckbox) {
        Intent intent = new Intent(context, BusinessTermsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("showCheckbox", showCheckbox);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_terms);
        // Without an intent the three strings stay null and showCheckbox stays false, so initView
        // hides the confirm bar and initData sends null id and type.
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
            mName = getIntent().getStringExtra("name");
            mType = getIntent().getStringExtra("type");
            showCheckbox = getIntent().getBooleanExtra("showCheckbox", false);
        }
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.business_terms_ry);
        LinearLayout mLlConfirmBtn = (LinearLayout) findViewById(R.id.confirm_btn);
        setLongTitleClickListener(R.id.title_tv, mName);
        if (showCheckbox) {  //可勾选时显示底部的确定按钮，否则不显示
            mLlConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            mLlConfirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        // When UiUtils.noticeAboutRequest returns false the list is not built and mAttachmentBeen
        // keeps its previous value, possibly null.
        if (!UiUtils.noticeAboutRequest(this, response)) {
            return;
        }
        AttachmentListBean bean = (AttachmentListBean) response.data;
        mAttachmentBeen = bean.getAttList();
        BusinessTermsAdapter adapter = new BusinessTermsAdapter(this, mAttachmentBeen, showCheckbox);
        // A span count of 1 lays the grid out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        AttachmentBo request  = new AttachmentBo(this);
        request.getAttachmentAsync(mType, mId);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                finish();
                break;
            case R.id.btn_communication_record_sure://返回选中的商务条件
                if (mAttachmentBeen == null) {
                    break;
                }
                // Each checked name is followed by two newlines; with "A" and "B" checked the
                // builder holds "A\n\nB\n\n", and the substring below trims it to "A\n\nB".
                StringBuilder sbDetailed = new StringBuilder();
                for (AttachmentBean bean : mAttachmentBeen) {
                    if (bean.isChecked()) {
                        sbDetailed.append(bean.getDisplayName());
                        sbDetailed.append("\n\n");
                    }
                }
                String strDetailed = sbDetailed.toString();
                // The trim removes exactly the two trailing newline characters and only runs when
                // XCheckUtils.isNotNull accepts the joined text; with nothing checked an empty
                // string goes back under "businessTerms".
                if (XCheckUtils.isNotNull(strDetailed)) {
                    strDetailed = strDetailed.substring(0, strDetailed.length() - 2);
                }
                Intent intent=new Intent();
                intent.putExtra("businessTerms",strDetailed);
                // The caller reads the joined text from "businessTerms" under
                // ResultCode.BUSINESS_TERMS.
                setResult(ResultCode.BUSINESS_TERMS,intent);
                finish();
                break;
            default:
                break;
        }
    }
}
