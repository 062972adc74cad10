/*
 * Lets the user write or edit one of three texts tied to a record (infoId): a rectification
 * suggestion (type "1"), a review (type "2") or, for any other type, a reply report. startActivity
 * packs the type, record id, preset text and project id into the intent; onCreate picks the title,
 * then initData loads the saved text from the server and wires an 80-character counter. Confirm
 * posts the text to the endpoint for the current type and returns RESULT_OK to the caller only on
 * a SUCCESS status. Business terms picked in DocumentActivity come back through onActivityResult
 * and are inserted into the text field.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SuggestionAndReview;

public class AddSuggestionActivity extends TitleBaseFragmentActivity implements View.OnClickListener{

    /**
     * Intent extra keys shared by startActivity (writer) and onCreate/initData (readers);
     * PROJECT_ID is also forwarded to DocumentActivity under the same key.
     */
    private static final String TYPE="type";
    private static final String INFO_ID="infoId";
    private static final String EDIT_CONTENT="content";
    private static final String PROJECT_ID="projectId";
    private EditText mEditContent;
    private TextView mSecondTitleTv;
    private TextView mContentNumTv;
    /**
     * Record id sent as infoId by the load request and by all three save requests.
     */
    private String mInfoId="";
    /**
     * The "1" default is overwritten in onCreate by the TYPE extra; if the extra is absent the
     * value becomes null, which every type check here routes to the reply-report case.
     */
    private String mType="1";
    private String mProjectId;

    /**
     * Opens this screen from a fragment with RequestCode.ADD_DEFICIENCY_SUGGESTION. The fragment
     * gets RESULT_OK only after the server accepts the save.
     */
    public static void startActivity(Fragment fragment,String type, String infoId, String content,String projectId) {
        Intent intent=new Intent();
        intent.putExtra(TYPE, type);
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(EDIT_CONTENT, content);
        intent.putExtra(PROJECT_ID, projectId);
        // The fragment must be attached to an activity here, since its activity is used as the
        // context for the explicit intent.
        intent.setClass(fragment.getActivity(), AddSuggestionActivity.class);
        // Started from the fragment rather than its activity, so the result is delivered to the
        // fragment's own onActivityResult.
        fragment.startActivityForResult(intent,RequestCode.ADD_DEFICIENCY_SUGGESTION);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deficiency_suggestion);
        // mType must be set before initView/initData and before any click, because the title,
        // hint, loaded field and save endpoint all branch on it.
        mType=getIntent().getStringExtra(TYPE);
        String title=null;
        if ("1".equals(mType)){
            title="整改意见";
        }else if ("2".equals(mType)){
            title="复查意见";
        }else {
            title="回复意见";
        }
        initActionBar(getWindow().getDecorView(), title, R.drawable.ic_go_back,-1, -1);
        initView();
        // initView must run first: initData writes to the views it looks up.
        initData();
    }

    private void initView() {
        mEditContent=findViewById(R.id.edit_content_et);
        mSecondTitleTv=findViewById(R.id.second_title_tv);
        mContentNumTv=findViewById(R.id.content_num_tv);
        Button mConfirmBtn=findViewById(R.id.confirm_btn);
        LinearLayout mSelectTermLl=findViewById(R.id.select_term_ll);
        Button mCancelBtn=findViewById(R.id.cancel_btn);
        mConfirmBtn.setOnClickListener(this);
        mSelectTermLl.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void initData() {
        mInfoId=getIntent().getStringExtra(INFO_ID);
        String content=getIntent().getStringExtra(EDIT_CONTENT);
        mProjectId=getIntent().getStringExtra(PROJECT_ID);
        // The preset text is applied before the TextWatcher is attached, so it does not update the
        // counter, which starts at "(0/80)".
        mEditContent.setText(content);
        String hint="";
        String secondTitle="";
        if ("1".equals(mType)){
            hint="请输入整改意见";
            secondTitle="整改意见";
        }else if ("2".equals(mType)){
            hint="请输入复查意见";
            secondTitle="复查意见";
        }else {
            hint="请输入回复意见";
            secondTitle="回复意见";
        }
        mEditContent.setHint(hint);
        mSecondTitleTv.setText(secondTitle);
        mContentNumTv.setText("(0/80)");
        // The load is asynchronous; if it succeeds with data, the server text replaces the preset
        // content and, with the watcher attached by then, updates the counter.
        getSuggestion();
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after typing 12 characters the counter reads "(12/80)".
                mContentNumTv.setText("("+s.length()+"/80)");
                // The toast fires only when the length is exactly 80; nothing in this method stops
                // further input.
                if (s.length()==80){
                    setToastText("文字已达上限！");
                }
            }
        });
    }

    private void getSuggestion(){
        // tag(this) groups the request under this activity; the params send the record id and the
        // logged-in user id from Preferences.
        OkGo.<CommonResponse<SuggestionAndReview>>post(Urls.GET_BASIC_INFO).tag(this)
                .params("infoId",mInfoId)
                .params("operatorId",Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SuggestionAndReview>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SuggestionAndReview>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog, SUCCESS fills the field from
                            // the property matching mType, and any other status shows the server
                            // message; SUCCESS with null data leaves the field as it was.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddSuggestionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data!=null) {
                                    if ("1".equals(mType)) {
                                        mEditContent.setText(response.body().data.getSuggestion());
                                    } else if ("2".equals(mType)) {
                                        mEditContent.setText(response.body().data.getReview());
                                    } else {
                                        mEditContent.setText(response.body().data.getReplyReport());
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three click targets registered in initView.
        switch (view.getId()){
            case R.id.confirm_btn:
                // Same type mapping as the title: "1" saves a suggestion, "2" a review, anything
                // else a reply report.
                if ("1".equals(mType)) {
                    updateSuggestion();
                }else if ("2".equals(mType)){
                    updateReview();
                }else {
                    updateReplyReport();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.select_term_ll:
                // RequestCode.BUSINESS_TERMS matches the term handling in onActivityResult.
                // contentType "2" and the project id are passed through unchanged.
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra(PROJECT_ID,mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
        }
    }

        private void updateSuggestion(){
        // Empty input is rejected locally with a toast and no request is sent.
        if (!XCheckUtils.isNotNull(mEditContent.getText().toString())){
            setToastText("整改意见不能为空");
            return;
        }
            // Each save endpoint takes the same operatorId and infoId but a different field name
            // for the text: suggestion, review or replyReport.
            OkGo.<CommonResponse<Void>>post(Urls.UPDATE_SUGGESTION).tag(this)
                    .params("operatorId",Preferences.getUserID())
                    .params("infoId",mInfoId)
                    .params("suggestion",mEditContent.getText().toString())
                    .execute(new JsonDialogCallBack<CommonResponse<Void>>(this,false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            if (response != null) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(AddSuggestionActivity.this).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    // The result is set before finish so the caller's
                                    // ADD_DEFICIENCY_SUGGESTION request receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    cancelProgressDialog();
                                    setToastText("创建成功");
                                    finish();
                                } else {
                                    // On a non-SUCCESS status the screen stays open with the text
                                    // intact, so the user can edit and confirm again.
                                    setToastText(response.body().message);
                                }
                            }
                        }

                    });
        }

    private void updateReplyReport(){
        // Same empty check as updateSuggestion, with a reply-report message.
        if (!XCheckUtils.isNotNull(mEditContent.getText().toString())){
            setToastText("回复意见不能为空");
            return;
        }
            OkGo.<CommonResponse<Void>>post(Urls.UPDATE_REPLY_REPORT).tag(this)
                    .params("operatorId",Preferences.getUserID())
                    .params("infoId",mInfoId)
                    .params("replyReport",mEditContent.getText().toString())
                    .execute(new JsonDialogCallBack<CommonResponse<Void>>(this,false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            if (response != null) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(AddSuggestionActivity.this).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    // Same success sequence as updateSuggestion: result before
                                    // finish so the caller sees RESULT_OK.
                                    setResult(RESULT_OK);
                                    cancelProgressDialog();
                                    setToastText("创建成功");
                                    finish();
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }

                    });
    }

    private void updateReview(){
        // Same empty check as updateSuggestion, with a review message.
        if (!XCheckUtils.isNotNull(mEditContent.getText().toString())){
            setToastText("复查意见不能为空");
            return;
        }
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_REVIEW).tag(this)
                .params("operatorId",Preferences.getUserID())
                .params("infoId",mInfoId)
                .params("review",mEditContent.getText().toString())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddSuggestionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // Same success sequence as updateSuggestion: result before finish
                                // so the caller sees RESULT_OK.
                                setResult(RESULT_OK);
                                cancelProgressDialog();
                                setToastText("创建成功");
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, from any request, is copied into this activity's own result and stops
        // here, so no term is inserted.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            return;
        }

        // 插入业务术语
        if (requestCode == RequestCode.BUSINESS_TERMS && data != null) {
            // The picked term is read from the "businessTerms" extra and passed to insertText with
            // the edit field.
            String term = data.getStringExtra("businessTerms");
            insertText(mEditContent,term);
            // Moves the cursor to the end of the text after the insertion.
            mEditContent.setSelection(mEditContent.getText().length());
        }
    }
}
