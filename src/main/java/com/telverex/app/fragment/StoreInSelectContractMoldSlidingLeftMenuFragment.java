/*
 * Shows a left sliding menu that lists the supplier companies for a project and keeps one of them
 * selected. onCreate reads the project id from its copy of the model, and onCreateView finds the
 * list and sets the header text. onViewCreated creates the adapter and tells the host BaseActivity
 * that the menu view exists. getData posts the project id, and on success setMenuList rebuilds a
 * selection flag per row, chooses the selected row and reports it to the MenuClickListener. Row
 * clicks move the selection and report it too. The listener and adapter must both exist before
 * data arrives, since both are used without null checks.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.StoreInContractMoldListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;

public class StoreInSelectContractMoldSlidingLeftMenuFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<String> arrayList;
    private String mProjectId;
    private String mTableViewType;
    private IntentStoreInModel mIntentStoreInModel;
    private String mViewType;
    private String mPlanId;
    private String mParentId;
    private ListView mCostTableProjectListLv;

    /**
     * Company id to preselect on the next list load; setMenuList clears it after one use.
     */
    private String mSelectCompanyId = "";


    private QuickAdapter<StoreInContractMoldListBean.ContractCompanySupplierListBean> quickAdapter;
    /**
     * One flag per adapter row, in the same order, with at most one set to true. It is null until
     * the first setMenuList call.
     */
    private ArrayList<Boolean> mCheckedList;

    /**
     * Stores the model under "model" for initIntent; the context parameter is not read here.
     */
    public static StoreInSelectContractMoldSlidingLeftMenuFragment start(Context context, IntentStoreInModel intentStoreInModel) {
        Bundle args = new Bundle();
        StoreInSelectContractMoldSlidingLeftMenuFragment fragment = new StoreInSelectContractMoldSlidingLeftMenuFragment();
        args.putSerializable("model", intentStoreInModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sliding_cost_table, null);
        findViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initIntent() {
        // Needs the arguments that start sets; if deepClone throws, the original model object is
        // used.
        IntentStoreInModel source = (IntentStoreInModel) getArguments().getSerializable("model");
        try {
            mIntentStoreInModel = (IntentStoreInModel) source.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = source;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = source;
        }
        mProjectId = mIntentStoreInModel.getProjectId();
    }

    private void initView() {
        // The adapter is created here because setMenuList calls replaceAll on it. The cast
        // requires the host activity to be a BaseActivity.
        setQuickAdapter();
        ((BaseActivity) mBaseContext).leftSlidingViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setQuickAdapter() {
        quickAdapter = new QuickAdapter<StoreInContractMoldListBean.ContractCompanySupplierListBean>(getActivity(), R.layout.item_base_text_wrap) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final StoreInContractMoldListBean.ContractCompanySupplierListBean item) {
                helper.setText(R.id.text_tv, item.getName());
                helper.setOnClickListener(R.id.flow_work_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener gets the row position before the flags change. Then every
                        // flag is cleared and only this row's is set, and notifyDataSetChanged
                        // redraws all rows so the old highlight goes away.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item);
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.flow_work_bg, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.text_tv, R.color.white);
                        notifyDataSetChanged();
                    }
                });
                // Rows are recycled, so both branches set the colours; otherwise a reused view
                // could keep an earlier row's blue highlight. The null and size checks cover
                // drawing before any list has loaded.
                if (mCheckedList != null && mCheckedList.size() != 0 && mCheckedList.get(helper.getPosition())) {
                    helper.setBackgroundColor(R.id.flow_work_bg, getResources().getColor(R.color.theme_blue));
                    helper.setTextColorRes(R.id.text_tv, R.color.white);
                } else {
                    helper.setBackgroundColor(R.id.flow_work_bg, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.text_tv, R.color.text_black);
                }
                helper.setVisible(R.id.view7, false);
                helper.setVisible(R.id.view8, false);
            }
        };
        mCostTableProjectListLv.setAdapter(quickAdapter);
    }


    public void findViews(View v) {
        mCostTableProjectListLv = (ListView) v.findViewById(R.id.cost_table_project_list_lv);
        TextView costTableTitle = (TextView) v.findViewById(R.id.cost_table_title);
        costTableTitle = (TextView) v.findViewById(R.id.table_title);
        // Sets the header text on the view found by the second lookup (table_title).
        costTableTitle.setText("供应商");
    }

    @Override
    public void onClick(View v) {
    }

    public void syncData(View view) {
    }

    /**
     * Records the id and fetches again, so setMenuList can select the matching company.
     */
    public void setSelectCompanyId(String companyId) {
        mSelectCompanyId = companyId;
        getData();
    }

    /**
     * For example, with three items and a pending id matching item 1, the flags become [false,
     * true, false] and the listener gets (-1, item 1). With no pending id, the listener gets (0,
     * item 0) and the flags become [true, false, false]. An empty list calls no listener and
     * clears the adapter.
     */
    public void setMenuList(ArrayList<StoreInContractMoldListBean.ContractCompanySupplierListBean> list) {
        mCheckedList = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            mCheckedList.add(i, false);
        }
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(mSelectCompanyId)) {
                for (int i = 0; i < list.size(); i++) {
                    if (mSelectCompanyId.equals(list.get(i).getId())) {
                        mCheckedList.set(i, true);
                        // Passes -1 here, not i, so the listener sees a different position from a
                        // row click on the same item.
                        mMenuClickListener.menuClickListener(-1, list.get(i));
                    }
                    else {
                        mCheckedList.set(i, false);
                    }
                }
                // Cleared even when no item matched, in which case no row is selected and no
                // listener call is made. Later loads then fall back to the first row.
                mSelectCompanyId = "";
            } else {
                mMenuClickListener.menuClickListener(0, list.get(0));
                mCheckedList.set(0, true);
            }

        }
        quickAdapter.replaceAll(list);
        quickAdapter.notifyDataSetChanged();
    }

    /**
     * Called without a null check in setMenuList and in row clicks, so setOnMenuClickListener must
     * run before data arrives or any row is clicked.
     */
    private MenuClickListener mMenuClickListener;

    public interface MenuClickListener {
        void menuClickListener(int position, Object model);
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.mMenuClickListener = menuClickListener;
    }

    /**
     * Posts the project id and the current user; data comes back only through the callback into
     * setMenuList.
     */
    public void getData() {
        ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_STORE_IN_CONTRACT_MODE_LIST)
                .tag(this)
                .params("projectId", mProjectId))
                .params("operatorId", Preferences.getUserID()))
        .execute(new JsonDialogCallBack<CommonResponse<StoreInContractMoldListBean>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StoreInContractMoldListBean>> response) {
                if (response != null) {
                    // "INVALID" shows the InvalidUtil dialog. Null data and any status other than
                    // "SUCCESS" both toast the Response's own message(), not the body's message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            StoreInContractMoldListBean body = response.body().data;
                            if (body != null) {
                                setMenuList(body.getContractCompanySupplierList());
                            } else {
                                setToastText(response.message());
                            }

                        } else {
                            setToastText(response.message());
                        }

                    }
                }
            }
        });
    }
}
