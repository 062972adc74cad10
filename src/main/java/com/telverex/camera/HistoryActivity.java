package com.telverex.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.utils.ToastUtils;
import com.telverex.camera.adapter.HistoryGroupAdapter;
import com.telverex.greendao.bean.WaterMarkCameraBean;
import com.telverex.greendao.dao.GreenDaoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 水印相机的历史照片, 按拍摄日期分组, 新的在前.
 * select_mode 为 true 时用于挑选照片, 确定后以 "data" 返回所选列表.
 */
public class HistoryActivity extends AppCompatActivity {
    public static final String INTENT_KEY_SELECT_MODE = "select_mode";
    /**
     * 照片正被发送到项目文件夹, 上传完成后回到本页
     */
    public static boolean SEND_IMAGE = false;

    private RecyclerView rvHistory;
    private TextView tvTitle;
    private TextView btnConfirm;
    private HistoryGroupAdapter adapter;
    private final ArrayList<WaterMarkCameraBean> photos = new ArrayList<>();
    private boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        selectMode = getIntent().getBooleanExtra(INTENT_KEY_SELECT_MODE, false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 照片页里可能删除或重命名了照片, 每次回来都重新读取
        loadData();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        tvTitle = findViewById(R.id.tvTitle);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> clickConfirm());
        rvHistory = findViewById(R.id.rvHistory);
        adapter = new HistoryGroupAdapter(this, (position, data) -> {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra(PhotoViewActivity.INTENT_KEY_PHOTO_BEAN, data);
            intent.putExtra(PhotoViewActivity.INTENT_KEY_PHOTO_BEAN_LIST, new ArrayList<>(photos));
            startActivity(intent);
        });
        adapter.setOnMultipleSelectListener(this::refreshTitle);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // 日期标题占满一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.setAdapter(adapter);
        if (selectMode) adapter.enterChooseMode();
        refreshTitle(selectMode);
    }

    private void loadData() {
        List<WaterMarkCameraBean> list = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().loadAll();
        // 按拍摄时间倒序, 无时间的排在最后
        Collections.sort(list, (a, b) -> {
            if (a.getCaptureDate() == null) return b.getCaptureDate() == null ? 0 : 1;
            if (b.getCaptureDate() == null) return -1;
            return b.getCaptureDate().compareTo(a.getCaptureDate());
        });
        photos.clear();
        photos.addAll(list);
        adapter.setNewData(photos);
        findViewById(R.id.tvEmpty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void refreshTitle(boolean isMultiple) {
        tvTitle.setText(selectMode ? "选择照片" : "历史照片");
        btnConfirm.setText(selectMode ? "确定" : "删除");
        btnConfirm.setVisibility(isMultiple || selectMode ? View.VISIBLE : View.GONE);
    }

    private void clickConfirm() {
        ArrayList<WaterMarkCameraBean> selected = new ArrayList<>(adapter.getSelectList());
        if (selected.isEmpty()) {
            ToastUtils.showToast(this, "请选择照片");
            return;
        }
        if (selectMode) {
            setResult(RESULT_OK, new Intent().putExtra("data", selected));
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("该操作将删除水印照和原照片且无法恢复, 确定删除" + selected.size() + "张照片?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    for (WaterMarkCameraBean bean : selected) {
                        if (bean.hasWaterMarkPath()) new File(bean.getWaterMarkPath()).delete();
                        new File(bean.getOriginPath()).delete();
                        GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().delete(bean);
                    }
                    adapter.exitChooseMode();
                    loadData();
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        // 多选状态下返回先退出多选
        if (!selectMode && adapter.isChooseMode()) {
            adapter.exitChooseMode();
            return;
        }
        super.onBackPressed();
    }
}
