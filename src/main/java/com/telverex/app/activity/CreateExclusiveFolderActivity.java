/*
 * Collects a folder name and a set of participants, then asks the server to create the folder
 * under the directory id the screen was started with. The participants live in mPersonList and are
 * shown through a QuickAdapter in mPersonLv. Tapping the participants row opens
 * SelectPartakerActivity, whose result replaces the list, and each row's delete icon removes one
 * entry. Confirm checks the name, joins the participant user ids with commas and calls
 * createFolderAsync. onSuccess then returns RESULT_OK and closes the screen.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.RelatedInfo;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

/***
 * 创建专属文件夹
 */
public class CreateExclusiveFolderActivity extends TitleBaseFragmentActivity implements View.OnClickListener
{
    /**
     * Intent extra key for the folder id; onCreate copies it into mDirId, which createFolder
     * passes as the last argument of createFolderAsync.
     */
    private static final String DIR_ID = "dirId";//文件夹id
    private EditText mNameEt;
    private ListView mPersonLv;
    
    private String mDirId;
    private String mModuleType;
    private String mFlag;
    private String mPersonListParentFolderId;
    /**
     * Current participant selection. It starts empty in initData, is replaced by the picker
     * result, and is the source of the comma-joined ids in createFolder.
     */
    private List<RelatedInfo> mPersonList;
    private LinearLayout personLl;
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    
    /**
     * Starts the screen with no result callback and only the directory id, so getStringExtra
     * leaves mFlag, mModuleType and mPersonListParentFolderId null.
     */
    public static void startActivity(Context context, String dirId)
    {
        Intent intent = new Intent(context, CreateExclusiveFolderActivity.class);
        intent.putExtra(DIR_ID, dirId);
        context.startActivity(intent);
    }
    
    /**
     * The DIR_ID extra carries parentFolderId and the "parentFolderId" extra carries dirId.
     * onCreate sends the first to createFolderAsync and the second to the participant picker. The
     * result comes back under RequestCode.CREATE_FOLDER.
     */
    public static void startActivity(Fragment fragment, String parentFolderId, String dirId, String moduleType,
            String flag)
    {
        Intent intent = new Intent(fragment.getContext(), CreateExclusiveFolderActivity.class);
        intent.putExtra(DIR_ID, parentFolderId);// 上级文件夹id
        intent.putExtra("parentId", parentFolderId); // 上级文件夹id
        intent.putExtra("moduleType", moduleType);
        intent.putExtra("flag", flag);
        intent.putExtra("parentFolderId", dirId);
        fragment.startActivityForResult(intent, RequestCode.CREATE_FOLDER);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exclusive_folder);
        mDirId = getIntent().getStringExtra(DIR_ID);
        mFlag = getIntent().getStringExtra("flag");
        mModuleType = getIntent().getStringExtra("moduleType");
        mPersonListParentFolderId = getIntent().getStringExtra("parentFolderId");
        
        initActionBar(getWindow().getDecorView(), "创建文件夹", R.drawable.ic_go_back, -1, -1);
        initView();
        // initData must run before setData, because setData feeds mPersonList into the new
        // adapter.
        initData();
        setData();
    }
    
    private void initView()
    {
        mNameEt = findViewById(R.id.name_et);
        mPersonLv = findViewById(R.id.person_lv);
        personLl = findViewById(R.id.person_ll);
        personLl.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }
    
    private void initData()
    {
        mPersonList = new ArrayList<>();
    }
    
    private void setData()
    {
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create)
        {
            @Override
            protected void convert(final BaseAdapterHelper helper, RelatedInfo info)
            {
                helper.setVisible(R.id.iv_del, true);
                // 公司名可能以"公司_姓名"的形式携带用户名
                if (info.getCompanyName().contains("_"))
                {
                    // With a limit of -1, split keeps trailing empty parts, so "CompanyA_" shows
                    // "CompanyA" and an empty user name; for "CompanyA_UserB_X" only the first two
                    // parts are shown.
                    String[] str = info.getCompanyName().split("_", -1);
                    helper.setText(R.id.company_name_tv, str[0]);
                    helper.setText(R.id.user_name_tv, str[1]);
                }
                else
                {
                    helper.setText(R.id.company_name_tv, info.getCompanyName());
                    helper.setText(R.id.user_name_tv, info.getUserName());
                }
                helper.setOnClickListener(R.id.iv_del, view ->
                {
                    // Removes the entry from both the adapter and mPersonList, so the next
                    // createFolder call and the next picker launch leave it out.
                    mPlanPersonAdapter.remove(info);
                    mPersonList.remove(info);
                    notifyDataSetChanged();
                    // When the adapter data is null or has fewer than four rows left, the list
                    // height is recomputed through ListViewHeight.
                    if (data == null || data.size() < 4)
                    {
                        ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                    }
                });
            }
        };
        mPlanPersonAdapter.addAll(mPersonList);
        mPersonLv.setAdapter(mPlanPersonAdapter);
    }
    
    @Override
    public void onRight1TextClick()
    {
    
    }
    
    @Override
    public void onRight2ButtonClick()
    {
    
    }
    
    @Override
    public void onLeftButtonClick()
    {
        onBackPressed();
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                // A blank name stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(mNameEt.getText().toString()))
                {
                    setToastText("文件夹名称不能为空!");
                    return;
                }
                createFolder();
                break;
            case R.id.person_ll:
                // mPersonList is passed as the current selection. A result with
                // RequestCode.SELECT_PARTAKER replaces it in onActivityResult.
                SelectPartakerActivity.startActivity(this, UserData.getProjectInfo().projectId, UserData.getProjectInfo().projectName, "createExclusiveFolder",mPersonList, new ArrayList<>(), mPersonListParentFolderId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(IRequest requestInfo, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(this, response))
            return;
        setToastText("创建成功!");
        setResult(RESULT_OK);
        finish();
    }

    //创建文件夹
    private void createFolder() {
        // Joins the user ids in list order. For ids u1, u2, u3, scan emits "u1", "u1,u2",
        // "u1,u2,u3" and lastElement keeps the last. With no participants lastElement is empty and
        // blockingGet returns "".
        String participantId = Observable.fromIterable(mPersonList)
                .map(RelatedInfo::getUserId)
                .scan((a, b) -> a + "," + b)
                .lastElement()
                .blockingGet("");

        // mDirId, read from the DIR_ID extra, is sent as the parent of the new folder.
        new InformationCenterBo(this).createFolderAsync(UserData.getProjectInfo().projectId,
                mNameEt.getText().toString(),
                mModuleType,
                mFlag,
                participantId,
                mDirId);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from any child screen are ignored and leave the current selection as
        // it is.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case RequestCode.SELECT_PARTAKER:
                if (data == null)
                {
                    return;
                }
                // The old list is cleared, and the field then points at the returned list, which
                // also goes to the adapter. From then on the delete handler and createFolder use
                // the new selection.
                mPersonList.clear();
                mPersonList = (ArrayList<RelatedInfo>)data.getSerializableExtra("List");
                mPlanPersonAdapter.replaceAll(mPersonList);
                // After the rows change, the list height is recomputed and focus moves to the
                // participants row.
                ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                personLl.requestFocus();
                break;
        }
    }
}
