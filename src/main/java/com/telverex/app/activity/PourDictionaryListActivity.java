/*
 * Lists the child work templates of an info record so the user can pick one, then opens
 * PourDictionaryFolderActivity with the project id, info id and chosen template id. onCreate
 * builds the views, reads the ids and requests the templates, whose response sets the title and
 * fills the list. Row taps keep a single selection in the model and store its preWorkTemplateId in
 * mTemplateId, which confirmAction requires. The folder screen is started for a result, and when
 * it returns code 209 after a successful save this screen finishes as well.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.PourDictionaryListAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.PourDictionaryListModel;

public class PourDictionaryListActivity extends TitleBaseFragmentActivity implements View.OnClickListener{

    private ListView listView;
    private TextView mTitleTv;
    /**
     * Used both as the request code for the folder screen and as the result code that closes this
     * screen.
     */
    private static int FINISH_CODE = 209;
    private static final String PROJECT_ID = "projectId";
    private static final String INFO_ID = "infoId";
    /**
     * These ids are static, so they are shared by every instance of this class and keep their
     * values after it finishes.
     */
    private static String mProjectId = "";
    private static String mInfoId = "";
    private PourDictionaryListModel mModel;
    private PourDictionaryListAdapter adapter;

    /**
     * preWorkTemplateId of the selected template, or empty when none is selected.
     */
    private String mTemplateId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pour_list);
        initView();
        // Must run before getData, which sends mInfoId; initView comes first so mTitleTv and
        // listView exist when the response arrives.
        initIntent();
        getData();
    }

    private void initIntent(){
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mInfoId = getIntent().getStringExtra(INFO_ID);
    }

    private void initView(){
        ((ImageView) PourDictionaryListActivity.this.findViewById(R.id.calendar_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleTv = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.pour_dic_list);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);
    }

    private void getData(){
        // Only infoId and operatorId are sent here; the project id is just passed on to the folder
        // screen.
        PostRequest postRequest = OkGo.post(Urls.SELECT_RELATED_TEMPLATE).tag(this);
        postRequest.params("infoId", mInfoId, new boolean[0]);
        postRequest.params("operatorId", Preferences.getUserID(), new boolean[0]);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<PourDictionaryListModel>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<PourDictionaryListModel>> response) {
                if(response != null){
                    // INVALID opens the InvalidUtil dialog, SUCCESS with data fills the screen,
                    // and any other status shows the server's message.
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(PourDictionaryListActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status)){
                        if(response.body().data != null){
                            mModel = response.body().data;
                            setData(mModel);
                        }
                    }else{
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(Response<CommonResponse<PourDictionaryListModel>> response) {
                super.onError(response);
            }
        });
    }

    private void setData(final PourDictionaryListModel mModel){
        // The layout's own title stays in place unless basicInformation supplies a non-empty
        // title.
        if(!TextUtils.isEmpty(mModel.basicInformation.getTitle()))
            mTitleTv.setText(mModel.basicInformation.getTitle());
        adapter = new PourDictionaryListAdapter(PourDictionaryListActivity.this, mModel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PourDictionaryListAdapter.ViewHolder viewHolder = (PourDictionaryListAdapter.ViewHolder) view.getTag();
                if (viewHolder.mCheckBox.isSelected()) {
                    viewHolder.mCheckBox.setSelected(false);
                }

                // Reads the activity field, which getData set to the same object passed in as the
                // parameter.
                PourDictionaryListModel.PourChildWorkTemplateListModel childWorkTemplateListModel = PourDictionaryListActivity.this.mModel.childWorkTemplateList.get(position);
                // Tapping the selected template deselects it and clears mTemplateId, which blocks
                // confirm.
                if(childWorkTemplateListModel.getSelected()){//当前选中
                    mTemplateId = "";
                    childWorkTemplateListModel.setSelected(false);
                }else{
                    // Selection is keyed on preWorkTemplateId; e.g. with templates T1 and T2 and
                    // T1 selected, tapping T2 leaves only T2 selected and mTemplateId equal to
                    // T2's id.
                    for (PourDictionaryListModel.PourChildWorkTemplateListModel m : PourDictionaryListActivity.this.mModel.childWorkTemplateList) {
                        if (m.getPreWorkTemplateId().equals(childWorkTemplateListModel.getPreWorkTemplateId())) {
                            m.setSelected(true);
                            mTemplateId = m.getPreWorkTemplateId();
                        } else {
                            m.setSelected(false);
                        }
                    }
                }
               adapter.notifyDataSetChanged();
            }
        });
    }

    public void onCheckboxClicked(View view) {
        CheckBox checkBox = (CheckBox) view;
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                confirmAction();
                break;
        }
    }

    private void confirmAction(){
        // Nothing is opened until a template has been chosen.
        if(TextUtils.isEmpty(mTemplateId)){
            setToastText("请选择模板！");
            return;
        }
        // Extras go under the keys the folder screen reads: projectId, infoId and
        // relatedWorkTemplateId.
        Intent intent = new Intent(PourDictionaryListActivity.this, PourDictionaryFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(INFO_ID, mInfoId);
        bundle.putString("relatedWorkTemplateId", mTemplateId);
        intent.putExtras(bundle);
        startActivityForResult(intent, FINISH_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a cancel or back press on the folder screen gives the
        // default canceled result, so this screen stays open.
        if(resultCode == FINISH_CODE){
            finish();
        }
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

}
