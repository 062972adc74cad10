/*
 * Lists the signed-in user's companies and reloads them from the server on every resume and after
 * an ACTIVATE_COMPANY result. Views are bound in onViewCreated and the adapter is installed in
 * onActivityCreated, so the getData call from onResume finds both ready. getData posts the
 * operator id, and on SUCCESS it replaces mMyCompanyModel and the adapter data together, so click
 * positions index the same list. A null or empty result shows the no-data image instead of the
 * list. Requests are tagged with the fragment so that onDestroy can cancel them.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telverex.R;
import com.telverex.app.activity.MyCompanyInfoActivity;
import com.telverex.app.adapter.MyCompanyListAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MyCompanyModel;

import java.util.ArrayList;
import java.util.List;

public class SlidingMyCompanyListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private Context mContext;
    private MyCompanyListAdapter mAdapter;
    /**
     * Replaced rather than cleared on each successful load; the same instance goes to the adapter,
     * so the position in onItemClick points into it.
     */
    private List<MyCompanyModel> mMyCompanyModel;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ImageView mNotDataIv;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static SlidingMyCompanyListFragment newInstance() {
        Bundle args = new Bundle();
        SlidingMyCompanyListFragment fragment = new SlidingMyCompanyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mNotDataIv = view.findViewById(R.id.note_data_iv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMyCompanyModel = new ArrayList<>();
        // Starts with no data, so rows appear only after getData succeeds.
        mAdapter = new MyCompanyListAdapter(null);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The whole list comes from one request with no paging, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void getData() {
        // Tagged with this fragment so that cancelTag in onDestroy drops any request still
        // pending.
        PostRequest<CommonResponse<List<MyCompanyModel>>> request = OkGo.<CommonResponse<List<MyCompanyModel>>>post(Urls.GET_OFFICE_LIST_INFO).tag(this);
        request.params("operatorId", Preferences.getUserID());

        request.execute(new JsonDialogCallBack<CommonResponse<List<MyCompanyModel>>>(getActivity()) {

            @Override
            public void onSuccess(Response<CommonResponse<List<MyCompanyModel>>> response) {
                // Status INVALID opens InvalidUtil's dialog; any status other than INVALID or
                // SUCCESS shows the server's message as a toast.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mMyCompanyModel = new ArrayList<>();
                            mMyCompanyModel.addAll(response.body().data);
                            // An empty list is handled like a null one: the list is hidden and the
                            // no-data image shown, while the adapter keeps its earlier rows out of
                            // sight.
                            if (mMyCompanyModel != null && !mMyCompanyModel.isEmpty()) {
                                mNotDataIv.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mAdapter.setNewData(mMyCompanyModel);
                            } else {
                                mNotDataIv.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            mNotDataIv.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Sets the shared manage flag to "1" before the company screen opens. The extras carry the
        // tapped company's name, headquarters and project flag, plus the current user's id and
        // name.
        ManageCompanyUtils.getSingleton().setManageFlag("1");
        Intent intent = new Intent(getActivity(), MyCompanyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("myCompanyName", mMyCompanyModel.get(position).getCompanyName());
        bundle.putString("operatorId", Preferences.getUserID());
        bundle.putString("operatorName", Preferences.getUserName());
        bundle.putString("headquarters", mMyCompanyModel.get(position).getHeadquarters());
        bundle.putString("hasOfficeProject", mMyCompanyModel.get(position).getHasOfficeProject());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with ACTIVATE_COMPANY triggers a reload. Everything else is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.ACTIVATE_COMPANY:
                getData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the return from the company info screen.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
