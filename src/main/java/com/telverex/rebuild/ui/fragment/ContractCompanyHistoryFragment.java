/*
 * Lists the history records of one contract company and lets the user open a record, edit one or
 * create a new one. The company id and title come from the arguments. initData requests the record
 * list, and onSuccess builds a new adapter for each response and wires the row clicks. Returning
 * from an activity with the edit-record request code requests the list again, so the screen
 * refreshes after records change.
 */
package com.telverex.rebuild.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.adapter.ContractCompanyHistoryAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.contract.ContractCompanyRelatedListModel;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.activity.CreateHistoryRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class ContractCompanyHistoryFragment extends BaseFragments {

    public static final String CONTRACT_COMPANY_ID = "contractCompanyId";
    public static final String TITLE = "title";
    private String mContractCompanyId;
    private RecyclerView mHistoryRc;
    private TextView mHistoryRecordTv;
    private String mType;
    private ContractCompanyRelatedListModel mModel;
    private String title;

    /**
     * The id and title are stored under CONTRACT_COMPANY_ID and TITLE for initData to read.
     */
    public static ContractCompanyHistoryFragment newInstance(String contractCompanyId, String title) {
        Bundle args = new Bundle();
        args.putString(CONTRACT_COMPANY_ID, contractCompanyId);
        args.putString(TITLE, title);
        ContractCompanyHistoryFragment fragment = new ContractCompanyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mHistoryRc = view.findViewById(R.id.history_rc);
        mHistoryRecordTv = view.findViewById(R.id.history_record_tv);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mContractCompanyId = getArguments().getString(CONTRACT_COMPANY_ID);
            title = getArguments().getString(TITLE);
        }
        getRequestDate();
        // The header button starts creating a new record with type "1".
        mHistoryRecordTv.setOnClickListener(v -> {
            mType = "1";
            CreateHistoryRecordActivity.startCreateActivity(this, mContractCompanyId,
                    title, "1");
        });

    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        ContractCompanyRelatedListModel model = (ContractCompanyRelatedListModel) response.data;
        // A null data payload leaves the current list as it is.
        if (model == null) {
            return;
        }
        mModel = model;
        List<ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean> list = new ArrayList<>();
        list.clear();
        list.addAll(mModel.getContractCompanyRelatedRecordList());
        // A new adapter and layout manager are installed on every successful response, so a reload
        // replaces the whole list rather than updating the old adapter.
        final ContractCompanyHistoryAdapter mAdapter = new ContractCompanyHistoryAdapter(getContext(), null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mHistoryRc.setLayoutManager(linearLayoutManager);
        mHistoryRc.setAdapter(mAdapter);
        mAdapter.setNewData(list);
        // position indexes mModel's record list directly. It matches the adapter because the
        // adapter was filled with a copy of that same list.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.item_history_content) {
                // Tapping the content opens the contract detail with the record's contract id,
                // title, type, operator and project name. The fixed strings "1" and "2" are passed
                // as they are.
                ContractBasicInfoActivity.startActivityForResult(getActivity(),
                        mModel.getContractCompanyRelatedRecordList().get(position).getContractId(), "",
                        mModel.getContractCompanyRelatedRecordList().get(position).getTitle(), "", "1",
                        null, "2",
                        mModel.getContractCompanyRelatedRecordList().get(position).getType(),
                        mModel.getContractCompanyRelatedRecordList().get(position).getOperatorId(),
                        mModel.getContractCompanyRelatedRecordList().get(position).getProjectName());
            } else if (view.getId() == R.id.item_history_iv) {
                // The icon opens the edit screen for this record with type "2", passing its
                // company id and record id.
                mType = "2";
                CreateHistoryRecordActivity.startActivity(this,
                        mModel.getContractCompanyRelatedRecordList().get(position).getContractCompanyId(),
                        mModel.getContractCompanyRelatedRecordList().get(position).getId(), title, mType);
            }
        });
    }

    private void getRequestDate() {
        // Results come back in onSuccess through this fragment.
        new InformationCenterBo(this).getContractCompanyRecordAsync(mContractCompanyId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RequestCode.CONTRACT_COMPANY_EDITRECORD reloads. resultCode is not checked, so a
        // cancelled return also refreshes.
        if (requestCode == RequestCode.CONTRACT_COMPANY_EDITRECORD) {
            getRequestDate();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_company_history;
    }

    @Override
    protected void initEvents() {

    }
}
