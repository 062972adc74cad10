/*
 * Shows the contract companies of one folder in a pull-to-refresh list and opens a company's
 * detail screen on tap. onCreate reads the title and folder id, setView wires the title bar and
 * refresh layout, and setData installs an empty adapter and fires the first request. Each accepted
 * reply replaces mModel and the adapter data together. Both the reply handler and onRefresh close
 * the refresh state whatever the outcome.
 */
package com.telverex.rebuild.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.adapter.ContractCompanyListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.model.contract.ContractCompanyListModel;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

/**
 * 合同公司列表
 */

public class MessageContractCompanyListActivity extends BaseActivity implements OnRefreshListener {
    public static final  String                 TITLE = "title";
    public static final  String                 DIR_ID = "dirId";
    /**
     * Replaced by each accepted reply; the item click handler reads companies from it by position,
     * so it has to match what the adapter shows.
     */
    private ContractCompanyListModel            mModel;
    private String                              mTitle;
    private ContractCompanyListAdapter          mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout                mSmartRefreshLayout;
    private String                            mDirID;

    public static void startActivity(Activity activity,String title,String dirID) {
        Intent intent = new Intent(activity, MessageContractCompanyListActivity.class);
        intent.putExtra(DIR_ID,dirID);
        intent.putExtra(TITLE,title);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comary_contract_list);
        mTitle = getIntent().getStringExtra(TITLE);
        mDirID = getIntent().getStringExtra(DIR_ID);

        setView();
        setData();
    }

    private void setView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.contract_list);
        TextView title = (TextView) findViewById(R.id.base_title_tv);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(this);

        title.setText(mTitle);
        ImageView base_back_imageView = (ImageView) findViewById(R.id.base_back_iv);
        base_back_imageView.setOnClickListener(v -> finish());
        base_back_imageView.setVisibility(View.VISIBLE);

    }

    private void setData() {
        mModel = new ContractCompanyListModel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows appear only once onSuccess calls setNewData.
        mAdapter = new ContractCompanyListAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes mModel's list, which is the same list handed to the adapter in
            // onSuccess, so the tapped row and the opened company agree. The company id and name
            // become the next screen's id and title.
            MessageCreateContractCompanyActivity.startActivity(this, mModel.getContractCompanyList().get(position).getId(), mModel.getContractCompanyList().get(position).getName());
        });
        getRequestData();
    }

    @Override
    public void onSuccess(IRequest req, IResponse<?> rep) {
        if (!UiUtils.noticeAboutRequest(this, rep)) {
            // The refresh spinner is stopped even on a rejected reply so it does not keep
            // spinning; the rows already shown stay as they were.
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        mModel = (ContractCompanyListModel) rep.data;
        mAdapter.setNewData(mModel.getContractCompanyList());


        mSmartRefreshLayout.finishRefresh();
        // Marks the list as fully loaded after each reply, because the whole list arrives in one
        // request and there is no paging.
        mSmartRefreshLayout.setNoMoreData(false);
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        mSmartRefreshLayout.finishLoadMore(true);
    }

    private void getRequestData() {
        String dirId = mDirID;
        // A new helper is made for every request, bound to this activity for the reply.
        InformationCenterBo contractCompanyListBo = new InformationCenterBo(this);
        contractCompanyListBo.getContractCompanyListAsync(dirId);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without a network the request is skipped, but the refresh state is still closed the same
        // way as after a reply.
        if (HAVE_NET) {
            getRequestData();
        } else {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.setNoMoreData(false);
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            mSmartRefreshLayout.finishLoadMore(true);
        }

    }
}
