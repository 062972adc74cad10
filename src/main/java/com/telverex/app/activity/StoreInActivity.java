/*
 * Shows a project's stock-in records in a web view next to a menu fragment that lists the
 * project's warehouses. parseIntent sets the model and ids, which fragmentSetting needs to build
 * the menu fragment; afterInitView then fetches the warehouses into the menu and registers a
 * JavaScript bridge. Picking a warehouse loads its record list and updates the shared model, and
 * tapping a record in the page calls the bridge, which opens that record's detail. The model goes
 * to every screen started from here, and a RESULT_OK return reloads the page.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.fragment.StoreInSlidingWebViewLeftMenuFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.DragLayout;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.WareHouseListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Becomes the menu fragment's click listener once the warehouse list arrives.
 */
public class StoreInActivity extends BaseSlidingWebViewActivity implements StoreInSlidingWebViewLeftMenuFragment.MenuClickListener {
    private DragLayout mCreateStoreInIv;
    private StoreInSlidingWebViewLeftMenuFragment fragment;
    /**
     * The latest warehouse list from the server; menuClickListener indexes into it by position.
     */
    private WareHouseListBean data;
    /**
     * Working model shared with the menu fragment and with every screen started here; store and
     * record fields are set on it as the user makes choices.
     */
    private IntentStoreInModel mIntentStoreInModel;
    private String mProjectId;
    private String mProjectName;

    @Override
    protected void parseIntent() {
        // Works on the result of deepClone; if that throws IOException or ClassNotFoundException,
        // the instance read from the intent is used instead.
        IntentStoreInModel intentStoreInModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        try {
            mIntentStoreInModel = (IntentStoreInModel) intentStoreInModel.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        }
        mProjectId = mIntentStoreInModel.getProjectId();
        mProjectName = mIntentStoreInModel.getProjectName();
    }

    @Override
    public StoreInSlidingWebViewLeftMenuFragment fragmentSetting() {
        // Kept so that getWareHouseList and menuClickListener can update the menu; it needs the
        // model set by parseIntent.
        fragment = StoreInSlidingWebViewLeftMenuFragment.start(mIntentStoreInModel);
        return fragment;
    }

    @Override
    public void afterInitView() {
        // The "initView" string is passed through to setMenuList as its type argument.
        afterAfterInitView("initView");
    }

    private void initViewAfterInitData() {
        // Makes the draggable create button visible; a tap opens CreateStoreInRecordActivity with
        // the model, and a RESULT_OK return reloads the page.
        mCreateStoreInIv = (DragLayout) findViewById(R.id.create_store_in_layout);
        mCreateStoreInIv.setVisibility(View.VISIBLE);
        mCreateStoreInIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInActivity.this, CreateStoreInRecordActivity.class);
                intent.putExtra("model", mIntentStoreInModel);
                startActivityForResult(intent, RequestCode.REQUEST_CREATE_STORE_IN_RECORD);
            }
        });
    }

    public void afterAfterInitView(String isSelect) {
        initViewAfterInitData();
        getWareHouseList(isSelect);
        // Exposes AndroidInterface to page scripts under the name "android"; its constructor
        // arguments are not stored.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface("canshu1", "canshu2"));
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        // View.setOnScrollChangeListener needs API 23, and this listener only logs the scroll
        // offsets.
        if (Build.VERSION.SDK_INT >= 23) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.d("StoreInActivity", "scrollX:" + scrollX);
                    Log.d("StoreInActivity", "scrollY:" + scrollY);
                    Log.d("StoreInActivity", "oldScrollX:" + oldScrollX);
                    Log.d("StoreInActivity", "oldScrollY:" + oldScrollY);
                }
            });
        }
    }

    private void getWareHouseList(final String type) {
        OkGo.<CommonResponse<WareHouseListBean>>post(Urls.WARE_HOUSE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<WareHouseListBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<WareHouseListBean>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog. SUCCESS stores data and
                            // registers this activity as the menu listener before handing the list
                            // to the fragment. Any other status toasts response.message() from the
                            // HTTP response, not the body's message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                data = response.body().data;
                                fragment.setOnMenuClickListener(StoreInActivity.this);
                                fragment.setMenuList(response.body().data.getWarehouseList(), type);
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    @Override
    public void menuClickListener(int position, String title) {
        // For example, picking a warehouse with id w1 for user u1 and project p1 loads
        // GET_INSTORE_LIST + "?warehouseId=w1&operatorId=u1&projectId=p1". The position must be
        // valid for data, which is set only after a SUCCESS response.
        loadUrl(Urls.GET_INSTORE_LIST + "?warehouseId=" + data.getWarehouseList().get(position).getId() + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId);
        this.title.setText(title);
        this.title.setTextColor(getResources().getColor(R.color.default_black_color));
        // Records the chosen warehouse in the model and passes the model back to the fragment, so
        // later screens see the same store.
        mIntentStoreInModel.setStoreName(title);
        mIntentStoreInModel.setStoreId(data.getWarehouseList().get(position).getId());
        fragment.setStoreInModel(mIntentStoreInModel);
    }

    /**
     * JS调用接口回调
     */
    public class AndroidInterface {

        public AndroidInterface(String canshu1, String canshu2) {

        }

        /**
         * Called from page JavaScript with a JSON string holding "id" and "name". If either key is
         * missing or the string is not JSON, the exception is printed and nothing opens; otherwise
         * the model gets the record id and name and the detail screen opens with request code 74.
         */
        @JavascriptInterface
        public void getInstoreInfo(String json) {
            Log.d("AndroidInterface", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String instoreId = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                Intent intent = new Intent(StoreInActivity.this, StoreInRecordDetailActivity.class);
                mIntentStoreInModel.setStoreInRecordId(instoreId);
                mIntentStoreInModel.setStoreInRecordName(name);
                intent.putExtra("model", mIntentStoreInModel);
                startActivityForResult(intent, 74);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the page only on RESULT_OK, after a record is created
        // (REQUEST_CREATE_STORE_IN_RECORD) or after a record detail (74) is closed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.REQUEST_CREATE_STORE_IN_RECORD:
                    mAgentWeb.getLoader()
                            .reload();
                    break;
                case 74:
                    mAgentWeb.getLoader()
                            .reload();
                    break;
            }
        }
    }
}
