/*
 * Lets the user pick which project watermark items are switched on and edit their text or location
 * before saving them. The items are loaded from the greenDAO watermark table (project group,
 * ascending sort order) and shown through ProjectSettingsAdapter. Taps on switched-on items open
 * WaterMarkItemEditActivity or LocationListActivity, and their results are written into the
 * in-memory beans in onActivityResult. Done saves the whole list in one transaction. Leaving by
 * any route notifies the Serializable callback passed in the intent. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, reloads the list when another screen reports a
 * change.
 */
package com.telverex.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.telverex.R;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.camera.adapter.ProjectSettingsAdapter;
import com.telverex.greendao.bean.WaterMarkItemBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkItemBeanDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 水印项目设置
 */

public class ProjectSettingsActivity extends AppCompatActivity {
    public static final String INTENT_KEY_CALLBACK = "callback";
    /**
     * Request codes that let onActivityResult tell a location pick apart from a text edit.
     */
    private final int REQUEST_CODE_SELECT_LOCATION = 171;
    private final int REQUEST_CODE_EDIT_ITEM = 172;
    private static final String STATE_KEY_EDIT_INDEX = "edit_index";

    private RecyclerView rvItem;
    private ProjectSettingsAdapter adapter;

    private CallBack callBack;

    private List<WaterMarkItemBean> items;
    /**
     * The bean whose edit screen is open, kept so the returned text can be written back into it.
     */
    private WaterMarkItemBean currentEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_settings);
        EventBus.getDefault().register(this);
        // The callback travels as a Serializable intent extra, so it may be null if the caller
        // sent none; every use checks for that.
        callBack = (CallBack) getIntent().getSerializableExtra(INTENT_KEY_CALLBACK);
        initView();
        // After recreation the list is a fresh database load, so the edited bean is rebound by its
        // saved index; -1 (none saved, or not found) and stale indexes fall outside the range
        // check and are ignored.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(STATE_KEY_EDIT_INDEX, -1);
            if (index >= 0 && index < items.size()) currentEditBean = items.get(index);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a position rather than the bean because object identity is lost when the list is
        // reloaded.
        if (currentEditBean != null) outState.putInt(STATE_KEY_EDIT_INDEX, items.indexOf(currentEditBean));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        if (message.getMsgType() == EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH_ITEM) {
            if (adapter != null) {
                // Clearing the session's identity cache makes the query return fresh entities
                // instead of the cached instances.
                GreenDaoUtils.getSingleton().getDaoSession().clear();
                items = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao().queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT))
                        .orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().list();
                adapter.setNewData(items);
            }
        }
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnDone).setOnClickListener(v -> onDoneClick());
        rvItem = findViewById(R.id.rvItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvItem.setLayoutManager(layoutManager);
        rvItem.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        items = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao().queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT))
                .orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().list();
        // Only switched-on items react to taps; switched-off items and other item types do
        // nothing.
        adapter = new ProjectSettingsAdapter(this, items, (position, bean) -> {
            if (bean.isItemSwitch()) {
                // 0: editable text item, 3: location item
                if (bean.getItemType() == 0) {
                    Intent intent = new Intent(ProjectSettingsActivity.this, WaterMarkItemEditActivity.class);
                    currentEditBean = bean;
                    intent.putExtra(WaterMarkItemEditActivity.INTENT_KEY_BEAN, bean);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM);
                } else if (bean.getItemType() == 3) {
                    Intent intent = new Intent(this, LocationListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
                }
            }
        });
        rvItem.setAdapter(adapter);
    }

    private void onDoneClick() {
        boolean hasOpen = false;
        // The scan stops at the first switched-on item; with none switched on, nothing is saved
        // and the screen stays open.
        for (WaterMarkItemBean bean : items) {
            if (bean.isItemSwitch()) {
                hasOpen = true;
                break;
            }
        }
        if (!hasOpen) {
            new AlertDialog.Builder(this)
                    .setMessage("至少开启一项")
                    .setNegativeButton("确定", null)
                    .create().show();
            return;
        }
        // saveInTx inserts or updates every item in one transaction, including content edits made
        // only in memory so far.
        GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao().saveInTx(items);
        // Going through onBackPressed also fires the refresh callback before closing.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION && data != null) {
                PoiItem poi = data.getParcelableExtra("data");
                // Only the first item whose name equals the fixed location label is updated; with
                // the city "A" and the title "B", its content becomes "A·B".
                if (poi == null) return;
                for (int i = 0; i < items.size(); i++) {
                    WaterMarkItemBean bean = items.get(i);
                    if (bean.getItemName().equals("地点")) {
                        bean.setItemContent(poi.getCityName() + "·" + poi.getTitle());
                        adapter.notifyItemChanged(items.indexOf(bean));
                        break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_EDIT_ITEM && data != null && currentEditBean != null) {
                String content = data.getStringExtra("data");
                currentEditBean.setItemContent(content);
                adapter.notifyItemChanged(items.indexOf(currentEditBean));
            }
        }
    }

    public interface CallBack extends Serializable {
        void onRefresh(String key);
    }

    @Override
    public void onBackPressed() {
        // Fires with an empty key on every exit, whether by the back button or by Done.
        if (callBack != null) callBack.onRefresh("");
        super.onBackPressed();
    }
}
