/*
 * Loads the cost categories for one cost plan from the server and lists them in a side menu, with
 * exactly one row highlighted as selected. onCreate reads the plan id, table type, view type and
 * parent id from the arguments. onCreateView then builds the title from the table type, and
 * onViewCreated starts the POST request. On success the first category is marked selected and
 * reported to the MenuClickListener. Each row click moves the selection and reports that row.
 * setOnMenuClickListener must be called before the response arrives, because every success path
 * and every row click call the listener without a null check.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CostLeftMoldListBean;

import java.util.ArrayList;

//  费用管理侧滑面板左侧列表
public class CostSlidingLeftMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Found in findViews; stays without an adapter until a non-empty category list has loaded.
     */
    private ListView mCostTableProjectListLv;

    private QuickAdapter<CostLeftMoldListBean.CostMoldListBean> quickAdapter;

    private ArrayList<String> arrayList;

    private CostLeftMoldListBean mListBean;

    private MenuClickListener mMenuClickListener;
    /**
     * One flag per adapter row, matched by position: after a load only index 0 is true, and after
     * a click only the clicked index is true. convert reads it to colour each row.
     */
    private ArrayList<Boolean> mCheckedList;

    private String mPlanId;

    /**
     * Sent as the "type" request parameter; findViews also uses it to pick the title, and a null
     * value there throws.
     */
    private String mTableViewType;
    /**
     * Only the value "2", together with a usable parent id, adds the "-申请" suffix to row names.
     */
    private String mViewType;

    private String mParentId; // 父级id

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null and each value a String (or absent), since the casts run
        // unchecked.
        mPlanId = (String) getArguments().get("id");
        mTableViewType = (String) getArguments().get("tableType");
        mViewType = (String) getArguments().get("viewType");
        mParentId = (String) getArguments().get("parentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_cost_table, null);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /** 成本表头  左侧 大类目 */
    private void initData() {
        // tag(this) lets the request be cancelled by the fragment as tag. The operator id, plan id
        // and table type are sent as form parameters.
        OkGo.<CommonResponse<CostLeftMoldListBean>>post(Urls.COST_PlAN_GET_COST_MOLD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("costPlanId", mPlanId)
                .params("type", mTableViewType)
                .execute(new JsonDialogCallBack<CommonResponse<CostLeftMoldListBean>>(getActivity(),true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CostLeftMoldListBean>> response) {
                        if (response == null) {
                            return;
                        }
                        mListBean = response.body().data;
                        if ("INVALID".equals(response.body().status)) {
                            InvalidUtil contactsUtil = new InvalidUtil(getActivity());
                            contactsUtil.showDialog();
                        } else if ("SUCCESS".equals(response.body().status)){
                            // 有数据  默认选中第一个
                            if (mListBean == null || mListBean.getCostMoldList() == null || mListBean.getCostMoldList().size() == 0) {
                                // With no categories, the listener gets an empty name and the
                                // literal "[]" as id. No adapter is created, so the list stays
                                // empty.
                                mMenuClickListener.menuClickListener("", "[]");
                                return;
                            }
                            String id = mListBean.getCostMoldList().get(0).getId();
                            String name = mListBean.getCostMoldList().get(0).getName();

                            // Builds the selection flags before the adapter exists, because
                            // convert reads them; for 3 categories the list is [true, false,
                            // false].
                            mCheckedList = new ArrayList<>();
                            for (int i = 0; i < mListBean.getCostMoldList().size(); i++) {
                                if (i == 0) {
                                    mCheckedList.add(true);
                                } else {
                                    mCheckedList.add(false);
                                }
                            }

                            setQuickAdapter();
                            quickAdapter.addAll(response.body().data.getCostMoldList());
                            // Reports the first category so the caller matches the row drawn as
                            // selected.
                            mMenuClickListener.menuClickListener(name, id);
                        } else {
                            // Any status other than INVALID or SUCCESS only shows the server's
                            // message.
                            setToastText(response.body().message);
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    /**
     * Creates a new adapter on every call and attaches it to the list view, replacing the one used
     * before.
     */
    private void setQuickAdapter() {
        quickAdapter = new QuickAdapter<CostLeftMoldListBean.CostMoldListBean>(getActivity(), R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(BaseAdapterHelper helper, CostLeftMoldListBean.CostMoldListBean item) {

                // The suffix is added only when the view type is "2" and the parent id is
                // non-empty and not "0": name "A" with parent "15" shows "A-申请", with parent "0"
                // shows "A".
                helper.setText(R.id.cost_name_tv, item.getName() + (("2".equals(mViewType) && !TextUtils.isEmpty(mParentId) && !"0".equals(mParentId)) ? "-申请" : ""));
                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told first. Then all flags are cleared and only this
                        // position is set, the row is recoloured at once, and notifyDataSetChanged
                        // redraws the rest so the old row turns white.
                        mMenuClickListener.menuClickListener(item.getName(), item.getId());
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        notifyDataSetChanged();

                    }
                });

                // 按选中状态设置颜色
                if (mCheckedList == null || mCheckedList.size() == 0 || !mCheckedList.get(helper.getPosition())) {
                    // Both branches set background and text colour because the ListView reuses row
                    // views, and a reused row would otherwise keep its old highlight.
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);

                } else {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                }
            }
        };
        mCostTableProjectListLv.setAdapter(quickAdapter);
    }

    public void findViews(View view) {
        mCostTableProjectListLv = view.findViewById(R.id.cost_table_project_list_lv);
        TextView viewTypeTv = view.findViewById(R.id.cost_table_title);

        // Runs from onCreateView, after onCreate has set the type: "1" shows the plan-category
        // title, and any other value shows the detail-category title.
        viewTypeTv.setText(mTableViewType.equals("1") ? "材料计划分类" : "材料明细分类");
    }

    @Override
    public void onClick(View view) {

    }

    public void syncData(View view) {

    }

    /**
     * Receives the chosen category's name and id; with no categories it gets "" and "[]".
     */
    public interface MenuClickListener {
        void menuClickListener(String name, String id);
    }
}
