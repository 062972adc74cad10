/*
 * Shows a warehouse list in a sliding left menu, tracks which row is selected, and lets the user
 * create, open or delete a warehouse. The host activity passes warehouse beans to setMenuList.
 * Their names go to a QuickAdapter, and a parallel flag list, mCheckedList, drives the row
 * highlight. Row taps are reported through MenuClickListener. The create and delete flows go out
 * to another activity or to server requests, then call back into the host activity. The fragment
 * must be built with start(), and its view must exist before setMenuList runs, because setMenuList
 * uses quickAdapter.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.BaseSlidingWebViewActivity;
import com.telverex.app.activity.CreateStoreInStoreActivity;
import com.telverex.app.activity.StoreInActivity;
import com.telverex.app.activity.StoreInStoreDetailActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.WareHouseListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单fragment
 */
public class StoreInSlidingWebViewLeftMenuFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Working copy of the store-in model. It is deep-cloned from the arguments in onCreate,
     * replaced by setStoreInModel, and passed to the create and detail activities.
     */
    private IntentStoreInModel mIntentStoreInModel;
    /**
     * Found in findViews. Its parent is also used as the layout parent when the bottom dialog is
     * inflated.
     */
    private ListView mCostTableProjectListLv;
    private QuickAdapter<String> quickAdapter;


    /**
     * Stores the model under the "model" key, which onCreate reads back. Fragment arguments
     * survive recreation, so the model is restored with the fragment.
     */
    public static StoreInSlidingWebViewLeftMenuFragment start(IntentStoreInModel intentStoreInModel) {
        StoreInSlidingWebViewLeftMenuFragment fragment = new StoreInSlidingWebViewLeftMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model",intentStoreInModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by start(). Without them getArguments() returns null and
        // this line throws.
        IntentStoreInModel model = (IntentStoreInModel) getArguments().getSerializable("model");
        try {
            // The clone gives the fragment its own copy, so later changes don't touch the caller's
            // instance. If either clone exception occurs, the fragment shares the original object
            // instead.
            mIntentStoreInModel = (IntentStoreInModel) model.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = model;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = model;
        }
    }

    /**
     * 创建左侧菜单视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters from the XML are not applied
        // here.
        View view = inflater.inflate(R.layout.sliding_store_list, null);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so findViews has already set mCostTableProjectListLv, which
        // setQuickAdapter needs.
        initView(view);

    }

    private void initView(View view) {

        ImageView createStoreIv = (ImageView) view.findViewById(R.id.create_store_iv);
        createStoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateStoreInStoreActivity.class);
                intent.putExtra("model",mIntentStoreInModel);
                // REQUEST_CREATE_STORE_BASE_INFO must match the case in onActivityResult that
                // reloads the list as "createNewStore".
                startActivityForResult(intent, RequestCode.REQUEST_CREATE_STORE_BASE_INFO);
            }
        });

        // The adapter has to exist before any setMenuList call, because that method calls
        // quickAdapter.replaceAll.
        setQuickAdapter();

        //渲染view后回调
        ((BaseSlidingWebViewActivity) mBaseContext).leftSlidingViewCreated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Both cases cast mBaseContext to StoreInActivity, so the host must also be of that
            // type.
            switch (requestCode) {
                // REQUEST_SELECT_STORE_BASE_INFO reloads as "refresh", which keeps the current row
                // selection.
                case RequestCode.REQUEST_SELECT_STORE_BASE_INFO:
                    //刷新列表
                    ((StoreInActivity) mBaseContext).afterAfterInitView("refresh");
                    break;
                case RequestCode.REQUEST_CREATE_STORE_BASE_INFO:
                    //新建仓库返回,更新列表
                    ((StoreInActivity) mBaseContext).afterAfterInitView("createNewStore");
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private ArrayList<String> arrayList;
    /**
     * Holds one selection flag per row, indexed like the adapter positions and
     * mWarehouseListBeans. Every path that sets a flag clears the others first or only appends
     * false, so at most one flag is true.
     */
    private ArrayList<Boolean> mCheckedList;

    /**
     * 设置仓库列表的adapter
     */
    private void setQuickAdapter() {
        // convert runs for each row being bound. item is the warehouse name at that position, and
        // helper.getPosition() indexes into mWarehouseListBeans and mCheckedList.
        quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.item_store_in_store_left_list) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.cost_name_tv, item);
                // The position is read when the click happens, not when the row is bound, so a
                // recycled row opens the warehouse it currently shows.
                helper.setOnClickListener(R.id.home_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            IntentStoreInModel intentStoreInModel = (IntentStoreInModel) mIntentStoreInModel.deepClone();
                            intentStoreInModel.setStoreId(mWarehouseListBeans.get(helper.getPosition()).getId());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        StoreInStoreDetailActivity.startActivity(StoreInSlidingWebViewLeftMenuFragment.this,mIntentStoreInModel,mWarehouseListBeans.get(helper.getPosition()));
                    }
                });
                helper.setOnClickListener(R.id.more_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered for deleteStoreCheck and deleteStore, which read it only
                        // after two dialogs. Tapping "more" on another row overwrites it.
                        mStoreId = mWarehouseListBeans.get(helper.getPosition()).getId();
                        // A new bottom dialog is built on each tap. The field keeps it so that
                        // onClick can dismiss it.
                        mBottomDialogLevelOne = new Dialog(mBaseContext, R.style.position_dialog_theme);
                        LayoutInflater inflater = LayoutInflater.from(mBaseContext);
                        // Inflated against the list's parent with attachToRoot false, so the
                        // parent only supplies layout parameters.
                        View inflate = inflater.inflate(R.layout.dialog_bottom_store, (ViewGroup) mCostTableProjectListLv.getParent(), false);
                        TextView deleteTv = (TextView) inflate.findViewById(R.id.delete_tv);
                        // The delete label is routed to the fragment's own onClick, which matches
                        // it by view id.
                        deleteTv.setOnClickListener(StoreInSlidingWebViewLeftMenuFragment.this);

                        // Delete is offered only when the warehouse's operatorId equals the
                        // current user id. equals is called on the user id, so that id must not be
                        // null.
                        if (Preferences.getUserID().equals(mWarehouseListBeans.get(helper.getPosition()).getOperatorId())) {
                            //说明是操作人都是当前用户,展示删除按钮
                            deleteTv.setVisibility(View.VISIBLE);
                        } else {
                            //说明不是同一个人,不展示删除按钮
                            deleteTv.setVisibility(View.GONE);
                        }
                        //设置点击外部可关闭Dialog
                        mBottomDialogLevelOne.setCanceledOnTouchOutside(true);
                        //展示dialog
                        mBottomDialogLevelOne.show();
                        //添加布局
                        mBottomDialogLevelOne.setContentView(inflate);
                        // The window is adjusted after show() and setContentView. Bottom gravity,
                        // zero decor padding and a width equal to the screen width in pixels make
                        // it a full-width sheet along the bottom edge.
                        Window dialogWindow = mBottomDialogLevelOne.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setGravity(Gravity.BOTTOM);
                            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                            layoutParams.width = ImageUtils.getScreenWidthPixels(getActivity());
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialogWindow.setAttributes(layoutParams);

                        }
                    }
                });
                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is notified before the flags change, and it must already be
                        // set or this throws.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item);
                        //更新状态
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        // Colours this row at once. notifyDataSetChanged then rebinds every row
                        // from mCheckedList, so the previously selected row goes back to white.
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll,getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv,R.color.white);
                        notifyDataSetChanged();
                    }
                });
                // A null or empty flag list counts as unselected, so rows can render before
                // setMenuList has built the flags.
                if (mCheckedList == null || mCheckedList.size() == 0 || !mCheckedList.get(helper.getPosition())) {
                    //按照集合进行当前位置是否是点击态设置
                    helper.setImage(R.id.home_iv,R.drawable.store_in_home);
                    helper.setImage(R.id.more_iv,R.drawable.ic_more_grey);
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll,getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv,R.color.text_black);
                } else {
                    //说明是点击态
                    helper.setImage(R.id.home_iv,R.drawable.store_in_home_white);
                    helper.setImage(R.id.more_iv,R.drawable.ic_more_white);
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll,getResources().getColor(R.color.theme_blue));
                    helper.setTextColorRes(R.id.cost_name_tv,R.color.white);
                }
            }
        };
        mCostTableProjectListLv.setAdapter(quickAdapter);

    }

    //获取对应的控件
    public void findViews(View view) {
        mCostTableProjectListLv = (ListView) view.findViewById(R.id.cost_table_project_list_lv);
        TextView titleTv = (TextView) view.findViewById(R.id.cost_table_title);

    }

    private String mParentId;
    private String mViewType;
    private String mTableViewType;
    private MenuClickListener mMenuClickListener;

    /**
     * Receives the row position and the warehouse name. It fires on a row tap and when setMenuList
     * selects a row by itself.
     */
    public interface MenuClickListener {
        void menuClickListener(int i, String s);
    }



    @Override
    public void onClick(View v) {
        // Only the delete label reaches here. The bottom sheet is closed before the confirmation
        // dialog opens.
        switch (v.getId()) {
            //删除
            case R.id.delete_tv:
                mBottomDialogLevelOne.dismiss();
                showDialogBeforeDelete();
                break;

        }
    }

    private Dialog mBottomDialogLevelOne;
    private CustomDialog mItemDialog;

    /**
     * 删除仓库前的确认对话框
     */
    private void showDialogBeforeDelete() {
        // The confirm button runs the server-side delete check rather than deleting at once.
        // mItemDialog is kept so that both buttons can dismiss the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("提示")
                .setMessage("删除后，当前分类及其下的所有数据将无法恢复，确认执行此操作？")
                .setCancelableOut(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mItemDialog.dismiss();
                        deleteStoreCheck();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mItemDialog.dismiss();
                    }
                });
        mItemDialog = builder.create();
        mItemDialog.show();
    }


    /**
     * Replaces the reference directly, without cloning. Later create and detail launches use this
     * instance.
     */
    public void setStoreInModel(IntentStoreInModel intentStoreInModel) {
        this.mIntentStoreInModel = intentStoreInModel;
    }


    public void syncData(View v) {

    }

    /**
     * Must be called before setMenuList with "initView" or "createNewStore" on a non-empty list,
     * and before any row tap, because both paths call the listener without a null check.
     */
    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.mMenuClickListener = menuClickListener;
    }

    private String mPlanId;
    /**
     * The caller's list reference is stored as is, and row positions index into it for clicks and
     * deletes.
     */
    private List<WareHouseListBean.WarehouseListBean> mWarehouseListBeans;

    /**
     * 数据的渲染
     *
     * @param warehouseList 新数据列表
     * @param from          标识
     */
    public void setMenuList(List<WareHouseListBean.WarehouseListBean> warehouseList, String from) {
        mWarehouseListBeans = warehouseList;
        // Names are copied in list order, so adapter position i matches warehouseList.get(i).
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < warehouseList.size(); i++) {
            list.add(warehouseList.get(i).getName());
        }

        // "refresh" keeps the existing flags, so the old selection stays highlighted, and adds a
        // false flag for each new row; any other value rebuilds them all as false.
        if (!"refresh".equals(from)) {
            // If from is anything other than "refresh", "createNewStore" or "initView", every row
            // ends up unselected and nothing is reported.
            mCheckedList = new ArrayList<Boolean>();
            for (int i = 0; i < list.size(); i++) {
                mCheckedList.add(i, false);
            }
            //判断是rebuild新建的情况还是init的初始化情况
            if("createNewStore".equals(from)){
                //说明是新建保存的情况,设置新建的库点击
                if(list.size()>0){
                    // Selects and reports the last row. With three warehouses, index 2 is flagged
                    // and the listener receives 2 and the third name.
                    mMenuClickListener.menuClickListener(mCheckedList.size()-1,list.get(mCheckedList.size()-1));
                    mCheckedList.set(mCheckedList.size()-1,true);
                }
            }else if("initView".equals(from)){
                if(list.size()>0){
                    //设置第一个为点击态
                    mMenuClickListener.menuClickListener(0,list.get(0));
                    mCheckedList.set(0,true);
                }
            }
        } else if (mCheckedList != null) {
            // Pads with false flags up to the new row count. For example, 3 flags and 5 rows gives
            // two appended false values. Flags are not trimmed when the list shrinks.
            while (mCheckedList.size() < list.size()) {
                mCheckedList.add(false);
            }
        }
        // Swaps the adapter's data for the new names. convert then reads mCheckedList for each
        // row's highlight.
        quickAdapter.replaceAll(list);
        quickAdapter.notifyDataSetChanged();
    }



    private String mStoreId;

    /**
     * 删除仓库前校验是否能被删除
     */
    private void deleteStoreCheck() {
        // Sends the current user id and mStoreId, and tags the request with this fragment.
        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_STORE_IN_STORE_DELETE_CHECK)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mStoreId);
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mBaseContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    // INVALID opens the InvalidUtil dialog. SUCCESS with non-null data goes on to
                    // the isValid check, SUCCESS with null data does nothing, and any other status
                    // shows the server message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // Here isValid being true blocks deletion and shows the message; only
                            // false goes on to deleteStore.
                            if (response.body().data.isValid()) {
                                //说明是不能删除
                                setToastText(response.body().message);
                            } else {
                                //可以删除,请求删除接口
                                deleteStore();
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 删除数据
     */
    private void deleteStore() {
        // Uses the same operatorId and id parameters as the check request.
        PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post(Urls.GET_STORE_IN_STORE_DELETE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mStoreId);
        request.execute(new JsonDialogCallBack<CommonResponse<String>>(mBaseContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        //刷新数据
                        ((BaseSlidingWebViewActivity) mBaseContext).leftSlidingViewCreated();
                        setToastText(response.body().message);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
}
