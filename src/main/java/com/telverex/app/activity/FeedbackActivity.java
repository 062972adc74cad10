/*
 * Lists the user's chat teams and runs a complaint flow for a tapped team: a centered sheet of
 * reasons, then a confirmation dialog naming the team and reason. Confirming shows a progress
 * dialog for 1500 ms, then toasts success and closes the activity. No request is made anywhere in
 * this flow.
 */
package com.telverex.app.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.adapter.FeedbackAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.CustomProgressDialog;
import com.telverex.rebuild.ui.view.CenterSheet;

import java.util.List;

public class FeedbackActivity extends TitleBaseFragmentActivity {
    /**
     * The order here is the order in the sheet, and the tapped index is looked up in this same
     * array to build the confirmation text.
     */
    private final String[] items = {"发布不适内容","存在欺诈行为","存在人身攻击","存在侵权行为","发布仿冒品信息","侵犯未成年人权益"};
    private RecyclerView rvSession;
    private FeedbackAdapter adapter;
    /**
     * Kept as a field so the button lambdas can dismiss the dialog that is created after them.
     */
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initActionBar(getWindow().getDecorView(), "投诉群聊", R.drawable.ic_go_back, -1, -1);
        rvSession = findViewById(R.id.rvSession);

        rvSession.setLayoutManager(new LinearLayoutManager(this));
        rvSession.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // The blocking query returns the team list directly, so the adapter can be built during
        // onCreate.
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        adapter = new FeedbackAdapter(this, teams);
        adapter.setOnItemClickListener((position, item) -> handleItemClick(position, item));
        rvSession.setAdapter(adapter);
    }

    private void handleItemClick(int position, Team item) {
        CenterSheet centerSheet = new CenterSheet(this);
        centerSheet.setTitle("投诉群聊什么问题?").setItem(items)
                .setOnItemClickListener((index, item1) -> showConfirmDialog(item.getName(),items[index]))
                .show();
    }

    /**
     * Builds a message such as "确认投诉群聊'Team A', 存在欺诈行为吗?" for the chosen team and reason.
     */
    private void showConfirmDialog(String name, String item) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示").setMessage("确认投诉群聊'"+name+"', "+item+"吗?")
        .setNegativeButton("取        消", (dialogInterface, i) -> mDialog.dismiss())
        .setPositiveButton("确        认", (dialogInterface, i) -> {
            mDialog.dismiss();
            showLoading();
        });
        mDialog = builder.create();
        mDialog.show();
    }

    private void showLoading() {
        final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.show();
        // Posting on the RecyclerView delays the success toast and finish by 1500 ms after the
        // progress dialog appears.
        rvSession.postDelayed(() -> {
            progressDialog.dismiss();
            ToastUtils.showToast(this, "投诉成功! ");
            finish();
        }, 1500);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
    @Override
    public void onRight1TextClick() {
    }


    @Override
    public void onRight2ButtonClick() {

    }
}
