/*
 * Lets the user pick another member to take over as administrator of one attachment folder.
 * onCreate reads the folder id, sets up the buttons and asks InformationCenterBo for the folder
 * info, and onSuccess tells its two possible replies apart by request URL. The folder-info reply
 * is filtered into mPersonList and shown in the list. The confirm button then reads the selected
 * entry from that same list and sends the handover request, whose success ends the screen with
 * RESULT_OK.
 */
package com.telverex.rebuild.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telverex.R;
import com.telverex.app.adapter.HandOverAdministratorAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.model.AttachmentDir;
import com.telverex.model.RelatedInfo;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: HandOverAdministratorActivity
 * @Description: 移交管理员Activity
 */
public class HandOverAdministratorActivity extends TitleBaseFragmentActivity {

    private String                    mDirId;
    private ListView                  mListViewLv;
    /**
     * Starts empty rather than null, so pressing confirm before the folder info arrives finds no
     * selection and shows the prompt instead of sending a request.
     */
    private List<RelatedInfo>         mPersonList = Collections.emptyList();
    private final InformationCenterBo infoCenterBo;

    {
        // Built in an instance initializer so the helper exists before onCreate issues the first
        // request.
        infoCenterBo = new InformationCenterBo(this);
    }

    /**
     * Opens the administrator picker for a folder. The caller must handle
     * RequestCode.HAND_OVER_ADMINISTRATOR, and it gets RESULT_OK only after a successful handover.
     */
    public static void startActivity(Fragment fragment, String dirId) {
        Intent intent = new Intent(fragment.getActivity(), HandOverAdministratorActivity.class);
        intent.putExtra("dirId", dirId);
        fragment.startActivityForResult(intent, RequestCode.HAND_OVER_ADMINISTRATOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_over_administrator);
        mDirId = getIntent().getStringExtra("dirId");
        initView();
        infoCenterBo.getFolderInfoAsync(mDirId);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        initActionBar(getWindow().getDecorView(), "请选择管理员", R.drawable.ic_go_back, -1, -1);
        findViewById(R.id.cancel_btn).setOnClickListener(view -> finish());
        findViewById(R.id.confirm_btn).setOnClickListener(view -> handOverAdministrator());
        mListViewLv = (ListView) findViewById(R.id.list_view_lv);
    }



    @Override
    public void onSuccess(IRequest req, IResponse<?> rep) {
        // A reply this check rejects stops here, leaving the list and the activity result
        // untouched.
        if (!UiUtils.noticeAboutRequest(this, rep)) {
            return;
        }
        String url = req.getUrl();
        if (Urls.GET_ATTACHMENT_DIR_INFO.equals(url)) {
            AttachmentDir data = (AttachmentDir) rep.data;
            if (data == null) {
                return;
            }
            // Keeps only related entries of type "2" that are not the logged-in user, and copies
            // each userId into parId so the confirm step has a fallback id. A reply without a dir
            // bean or without a related list gives an empty list, not an error. Example: entries
            // of types 1, 2 and 2, where one type-2 entry is the current user, leave a single
            // candidate.
            mPersonList = Observable.just(data)
                    .filter(atta -> atta.getAttachmentDir() != null)
                    .map(AttachmentDir::getAttachmentDir)
                    .filter(dirBean -> dirBean.getRelatedInfoVoList() != null)
                    .flatMap(dirBean -> Observable.fromIterable(dirBean.getRelatedInfoVoList()))
                    .filter(info -> "2".equals(info.getType()))
                    .filter(info -> !info.getUserId().equals(Preferences.getUserID()))
                    .doOnNext(info -> info.setParId(info.getUserId()))
                    .toList()
                    .blockingGet();
            // The adapter holds the same list instance that handOverAdministrator scans, so any
            // selected flag set on those entries is what confirm reads.
            HandOverAdministratorAdapter adapter = new HandOverAdministratorAdapter(this, mPersonList);
            mListViewLv.setAdapter(adapter);
        } else if (Urls.UPDATE_ATTACHMENT_DIR_ADMIN.equals(url)) {
            setToastText("管理员权限移交成功!");
            // RESULT_OK is set only in this branch, so the caller sees success only after the
            // handover reply passes the check.
            setResult(RESULT_OK);
            finish();
        }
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

    /**
     * 移交管理员
     */
    public void handOverAdministrator() {
        // Takes the first entry whose selected flag is "1" and uses its userId, or its parId when
        // userId is empty; with no such entry the default "" comes back. Example: if entries two
        // and three are both "1", only entry two's id is sent.
        String adminId = Observable.fromIterable(mPersonList)
                .filter(info -> "1".equals(info.getSelected()))
                .map(info -> TextUtils.isEmpty(info.getUserId()) ? info.getParId() : info.getUserId())
                .firstElement()
                .blockingGet("");
        if (adminId.equals("")) {
            setToastText("请选择要更换的管理员");
            return;
        }
        infoCenterBo.handOverFolderAsync(UserData.getProjectInfo().projectId, mDirId, adminId);
    }
}
