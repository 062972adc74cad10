/*
 * Lets the user pick one attachment folder for a record and then posts that choice to save a
 * dictionary import. onCreate reads the project, info and template ids from the intent, sets up
 * the views and requests the folder list, whose response fills the list through the adapter.
 * Tapping a row toggles a single selection across the model's attachmentDirList and keeps the
 * chosen id in attDirId, which confirmAction requires before it posts. When the save returns
 * SUCCESS the screen sets result code 209 and finishes, which the list screen reads to close as
 * well.
 */
package com.telverex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.PourDictionaryFolderAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.PourDictionaryFolderModel;

public class PourDictionaryFolderActivity extends TitleBaseFragmentActivity implements View.OnClickListener{

    private ListView listView;
    /**
     * Passed to setResult after a successful save; PourDictionaryListActivity checks for this same
     * value in onActivityResult.
     */
    private static int FINISH_CODE = 209;
    /**
     * Extra keys; the list screen puts its values under these exact strings, so renaming one side
     * breaks the hand-off.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String INFO_ID = "infoId";
    private static final String TEMPLARE_ID = "relatedWorkTemplateId";
    private PourDictionaryFolderModel mModel;
    private PourDictionaryFolderAdapter adapter;

    /**
     * getStringExtra returns null for an absent extra, so initIntent can replace these empty
     * defaults with null.
     */
    private String mProjectId = "";
    private String mInfoId = "";
    private String mRelatedWorkTemplateId = "";
    /**
     * Id of the selected folder, or empty when none is selected; confirmAction will not post while
     * it is empty.
     */
    private String attDirId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pour_folder_list);
        // The ids must be read before getData sends them, and initView must run before the
        // response reaches setData, which uses listView.
        initIntent();
        initView();

        getData();
    }

    private void initView(){
        ((ImageView) PourDictionaryFolderActivity.this.findViewById(R.id.calendar_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.pour_dic_list);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);
    }

    private void initIntent(){
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mInfoId = getIntent().getStringExtra(INFO_ID);
        mRelatedWorkTemplateId = getIntent().getStringExtra(TEMPLARE_ID);
    }

    private void getData(){
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        PostRequest postRequest = OkGo.post(Urls.SELECT_DATA_FOLDER).tag(this);
        postRequest.params("infoId", mInfoId, new boolean[0]);
        postRequest.params("projectId", mProjectId, new boolean[0]);
        postRequest.params("operatorId", Preferences.getUserID(), new boolean[0]);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<PourDictionaryFolderModel>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<PourDictionaryFolderModel>> response) {
                if(response != null){
                    // INVALID opens the InvalidUtil dialog, SUCCESS with data fills the list, and
                    // any other status shows the server's message; SUCCESS with null data leaves
                    // the list empty.
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(PourDictionaryFolderActivity.this).showDialog();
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
            public void onError(Response<CommonResponse<PourDictionaryFolderModel>> response) {
                super.onError(response);
            }
        });
    }

    private void setData(final PourDictionaryFolderModel mModel){
        adapter = new PourDictionaryFolderAdapter(PourDictionaryFolderActivity.this, mModel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter storing its ViewHolder in each row's tag.
                PourDictionaryFolderAdapter.ViewHolder viewHolder = (PourDictionaryFolderAdapter.ViewHolder) view.getTag();
                // Only the view's selected state is cleared here; the real selection is kept in
                // the model flags below.
                if (viewHolder.mCheckBox.isSelected()) {
                    viewHolder.mCheckBox.setSelected(false);
                }

                // Reads the activity field rather than the parameter; both are the same object
                // because getData assigns the field before calling setData.
                PourDictionaryFolderModel.PourAttachmentDirListModel attDirListModel = PourDictionaryFolderActivity.this.mModel.attachmentDirList.get(position);
                // Tapping the selected row deselects it and clears attDirId, so confirming is
                // blocked again.
                if(attDirListModel.getSelected()){//当前选中
                    attDirId="";
                    attDirListModel.setSelected(false);
                }else{
                    // Marks every row whose id equals the tapped id and clears the rest; e.g. with
                    // rows A, B, C and B selected, tapping C leaves only C selected and attDirId
                    // set to C's id.
                    for (PourDictionaryFolderModel.PourAttachmentDirListModel m : PourDictionaryFolderActivity.this.mModel.attachmentDirList) {
                        if (m.getId().equals(attDirListModel.getId())) {
                            m.setSelected(true);
                            attDirId = m.getId();
                        } else {
                            m.setSelected(false);
                        }
                    }
                }
                // Redraws the rows from the adapter.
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
        // Cancel closes without a result; confirm goes through the selection check.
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
        // Stops before any request when no folder is chosen and asks the user to pick one.
        if(TextUtils.isEmpty(attDirId)){
            setToastText("请选择数据字典文件夹！");
            return;
        }
        // The save sends the folder choice together with the info, project and template ids
        // received from the list screen.
        PostRequest postRequest = OkGo.post(Urls.SAVE_INFO_DICTIONARY).tag(this);
        postRequest.params("infoId", mInfoId, new boolean[0]);
        postRequest.params("projectId", mProjectId, new boolean[0]);
        postRequest.params("relatedWorkTemplateId", mRelatedWorkTemplateId, new boolean[0]);
        postRequest.params("attDirId", attDirId, new boolean[0]);
        postRequest.params("operatorId", Preferences.getUserID(), new boolean[0]);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<PourDictionaryFolderModel>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<PourDictionaryFolderModel>> response) {
                if(response != null){
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(PourDictionaryFolderActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status)){
                        setToastText("导入成功!");
                        // This result code makes the list screen finish too, so the user returns
                        // past both screens.
                        PourDictionaryFolderActivity.this.setResult(PourDictionaryFolderActivity.FINISH_CODE);
                        finish();
                    }else{
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(Response<CommonResponse<PourDictionaryFolderModel>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

}
