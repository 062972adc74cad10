/*
 * Shows a swipeable preview of watermark-camera photos passed in the launching intent, and acts
 * either on the checked photos or, when none are checked, on the one on screen. onCreate reads the
 * photo bean and an optional list, initView wires the two toolbars and the ViewPager, and each
 * page change swaps waterMarkCameraBean and calls refreshData so the header follows the visible
 * page. The activity and PhotoPagerAdapter hold the same waterMarkCameraBeanList, so after
 * removing items a new adapter is set, as clickDelete does. Rename and delete change both the
 * files on disk and the matching DAO rows.
 */
package com.telverex.camera;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.camera.utils.Utils;
import com.telverex.camera.view.IconButton;
import com.telverex.greendao.bean.WaterMarkCameraBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkCameraBeanDao;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.ui.view.SingleInputDialog;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity {
    /**
     * Package used as the explicit share target in shareImageToWechat.
     */
    public static  final String PACKAGE_NAME_WEI_XIN = "com.tencent.mm";
    /**
     * Intent extra keys: the photo bean is required, while the list is optional and falls back to
     * a one-item list.
     */
    public static final String INTENT_KEY_PHOTO_BEAN = "photo_bean";
    public static final String INTENT_KEY_PHOTO_BEAN_LIST = "photo_bean_list";
    /**
     * Bean of the page on screen. It is replaced on page change and after a delete, and every
     * button handler reads it.
     */
    private WaterMarkCameraBean waterMarkCameraBean;
    private List<WaterMarkCameraBean> waterMarkCameraBeanList;
    private final WaterMarkCameraBeanDao dao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao();

    private IconButton btnAddMark, btnTurn;
    private TextView tvName, tvDate, tvNum, tvSelectNum;
    private CheckBox cbSelect;
    private ConstraintLayout clTop, clBottom;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        Bundle bundle = getIntent().getExtras();

        // Without the photo bean extra the activity finishes at once and builds no views.
        if (bundle != null && bundle.containsKey(INTENT_KEY_PHOTO_BEAN)) {
            waterMarkCameraBean = (WaterMarkCameraBean) bundle.getSerializable(INTENT_KEY_PHOTO_BEAN);
            if (bundle.containsKey(INTENT_KEY_PHOTO_BEAN_LIST)) {
                waterMarkCameraBeanList = (List<WaterMarkCameraBean>) bundle.getSerializable(INTENT_KEY_PHOTO_BEAN_LIST);
                // The passed bean is swapped for the list element with the same id, so selection
                // flags and edits land on the object the pager and filters hold. For example, if
                // id 7 sits at index 2, pos is 2 and list.get(2) becomes current.
                int pos = getImageIndex(waterMarkCameraBeanList,waterMarkCameraBean);
                waterMarkCameraBean = waterMarkCameraBeanList.get(pos);
            } else {
                // A single photo is wrapped in a list so paging, counting and filtering work the
                // same way in both cases.
                waterMarkCameraBeanList = new ArrayList<>();
                waterMarkCameraBeanList.add(waterMarkCameraBean);
            }
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        // The title shows the prefs file name, not the path of the image currently drawn.
        File mediaStorageDir = new File(waterMarkCameraBean.getPrefsFile());

        clTop = findViewById(R.id.clTop);
        clBottom = findViewById(R.id.clBottom);

        /*顶部*/
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        tvName = findViewById(R.id.tvName);
        tvName.setText(mediaStorageDir.getName());
        tvDate = findViewById(R.id.tvDate);
        tvDate.setText(Utils.getDateStr(waterMarkCameraBean.getCaptureDate()));
        tvNum = findViewById(R.id.tvNum);
        // Position is shown one-based: index 2 of 5 items reads "3/5".
        tvNum.setText((getImageIndex(waterMarkCameraBeanList, waterMarkCameraBean) + 1) + "/" + waterMarkCameraBeanList.size());

        findViewById(R.id.btnRename).setOnClickListener(v -> clickRename());
        btnTurn = findViewById(R.id.btnTurn);
        // Label depends on whether a watermark version exists. Add-mark is hidden when one does,
        // since the photo already carries a mark.
        btnTurn.setText(waterMarkCameraBean.hasWaterMarkPath() ? "水印图" : "原图");
        btnTurn.setOnClickListener(v -> clickTurn());
        findViewById(R.id.btnMove).setOnClickListener(v -> clickMove());
        findViewById(R.id.btnDelete).setOnClickListener(v -> clickDelete());
        btnAddMark = findViewById(R.id.btnAddMark);
        btnAddMark.setVisibility(waterMarkCameraBean.hasWaterMarkPath() ? View.GONE : View.VISIBLE);
        btnAddMark.setOnClickListener(v -> clickAddMark());
        findViewById(R.id.btnShare).setOnClickListener(view -> shareImageToWechat());
        cbSelect = findViewById(R.id.cbSelect);
        // Selection is stored on the bean itself and the count is rebuilt by scanning the whole
        // list on each toggle. tvSelectNum is assigned just below, and the listener only runs
        // after initView returns.
        cbSelect.setOnCheckedChangeListener((compoundButton, b) -> {
            waterMarkCameraBean.setSelected(b);
            List<WaterMarkCameraBean> list = Observable.fromIterable(waterMarkCameraBeanList).filter(WaterMarkCameraBean::isSelected).toList().blockingGet();
            if (list.size() > 0) {
                tvSelectNum.setVisibility(View.VISIBLE);
                tvSelectNum.setText("(" + list.size() + ")");
            } else {
                tvSelectNum.setVisibility(View.GONE);
            }
        });
        tvSelectNum = findViewById(R.id.tvSelectNum);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), waterMarkCameraBeanList));
        // Opens on the page of the photo that launched the activity.
        viewPager.setCurrentItem(getImageIndex(waterMarkCameraBeanList, waterMarkCameraBean));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // refreshData then calls setChecked. CompoundButton fires the listener only when
                // the state actually changes, and then it writes the new bean's own flag back and
                // recounts.
                waterMarkCameraBean = waterMarkCameraBeanList.get(position);
                refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Re-renders the header from waterMarkCameraBean, so it must run after that field changes.
     */
    private void refreshData() {
        tvDate.setText(Utils.getDateStr(waterMarkCameraBean.getCaptureDate()));
        tvNum.setText((getImageIndex(waterMarkCameraBeanList, waterMarkCameraBean) + 1) + "/" + waterMarkCameraBeanList.size());
        cbSelect.setChecked(waterMarkCameraBean.isSelected());

        if (waterMarkCameraBean.hasWaterMarkPath()) {
            btnTurn.setText("水印图");
            btnAddMark.setVisibility(View.GONE);
        } else {
            btnTurn.setText("原图");
            btnAddMark.setVisibility(View.VISIBLE);
        }
        tvName.setText(new File(waterMarkCameraBean.getPrefsFile()).getName());
    }

    private void clickAddMark() {
        Intent intent = new Intent(this, WaterMarkCameraActivity.class);
        // The camera activity receives the current bean in edit mode to add a watermark to it.
        intent.putExtra(WaterMarkCameraActivity.INTENT_KEY_EDIT_IMAGE, waterMarkCameraBean);
        startActivity(intent);
    }

    private void clickDelete() {
        // toList builds a fresh list, so adding the current bean when nothing is checked leaves
        // waterMarkCameraBeanList unchanged.
        List<WaterMarkCameraBean> deleteList = Observable.fromIterable(waterMarkCameraBeanList).filter(WaterMarkCameraBean::isSelected).toList().blockingGet();
        String msg;
        if (deleteList.size() == 0) {
            deleteList.add(waterMarkCameraBean);
            msg = "该操作将删除水印照和原照片且无法恢复, 确定删除place?".replace("place", "当前照片");
        } else {
            msg = "该操作将删除水印照和原照片且无法恢复, 确定删除place?".replace("place", deleteList.size() + "张照片");
        }

        // Files and rows are removed only after the dialog's confirm callback runs.
        showTipsDialog(msg, () -> {
            // For each photo the watermark file (if any) and the origin file are deleted, then the
            // row. File.delete results are not checked.
            Observable.fromIterable(deleteList).subscribe(waterMarkCameraBean -> {
                if (waterMarkCameraBean.hasWaterMarkPath()) {
                    new File(waterMarkCameraBean.getWaterMarkPath()).delete();
                }
                new File(waterMarkCameraBean.getOriginPath()).delete();
                dao.delete(waterMarkCameraBean);
            });

            // Only a single-photo delete remembers its position; multi-select deletes return to
            // page 0. Example: deleting index 4 of 5 gives pos 4, the list shrinks to 4, pos
            // equals size, so it steps back to 3.
            int pos = 0;
            if (deleteList.size() == 1) {
                pos = getImageIndex(waterMarkCameraBeanList, deleteList.get(0));
            }
            // The list items are the same objects the filter returned, so removeAll matches each
            // one.
            waterMarkCameraBeanList.removeAll(deleteList);
            if (waterMarkCameraBeanList.size() == 0) {
                finish();
            } else {
                /*删除后当前为最后一个 且没有被勾选.*/
                viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), waterMarkCameraBeanList));
                if (pos == waterMarkCameraBeanList.size()) {
                    pos--;
                    viewPager.setCurrentItem(pos);
                    waterMarkCameraBean = waterMarkCameraBeanList.get(pos);
                } else {
                    viewPager.setCurrentItem(pos);
                    waterMarkCameraBean = waterMarkCameraBeanList.get(pos);
                }
            }
            refreshData();
        });
    }

    private void clickMove() {
        /*获取当前勾选或当前照片的文件路径*/
        List<WaterMarkCameraBean> checkList = Observable.fromIterable(waterMarkCameraBeanList).filter(WaterMarkCameraBean::isSelected).toList().blockingGet();
        if (checkList.size() == 0) {
            checkList.add(waterMarkCameraBean);
        }

        // Each photo maps to one attachment for the origin file, plus one for the watermark file
        // when present. All have type 1 and the stored user id. Two photos, one with a watermark,
        // give three attachments.
        ArrayList<AttachmentBean> attachmentBeans = Observable.fromIterable(checkList).map(bean -> {
            ArrayList<AttachmentBean> list = new ArrayList<>();
            AttachmentBean origin = new AttachmentBean();
            origin.setLocalPath(bean.getOriginPath());
            origin.setDisplayName(ImageUtils.getFileName(bean.getOriginPath()));
            origin.setUserId(Preferences.getUserID());
            origin.setCustomFileType(1);
            list.add(origin);

            if (bean.hasWaterMarkPath()) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(bean.getWaterMarkPath());
                attachmentBean.setDisplayName(ImageUtils.getFileName(bean.getWaterMarkPath()));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                list.add(attachmentBean);
            }
            return list;
        }).scan((list, atList) -> {
            list.addAll(atList);
            return list;
        }).lastElement().blockingGet(new ArrayList<>());
        // MainActivity receives the attachments and fixed string flags. HistoryActivity.SEND_IMAGE
        // is set before the start.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bu = new Bundle();
        bu.putString("MainActivity", "1");
        bu.putString("actionType", "2");
        bu.putSerializable("attachmentBeans", attachmentBeans);
        bu.putString("fromType", "2");
        HistoryActivity.SEND_IMAGE = true;
        startActivity(intent.putExtras(bu));
    }

    private void clickTurn() {
        // getCurrentInstance is the fragment last passed to setPrimaryItem, which is the visible
        // page.
        PhotoFragment fragment = (PhotoFragment) ((PhotoPagerAdapter) viewPager.getAdapter()).getCurrentInstance();

        // Label and file name are chosen from isOriginImage as it stands before fragment.clickTurn
        // runs. When watermark is showing they switch to the origin. When origin is showing and a
        // watermark exists they switch to the watermark file. When there is no watermark the name
        // stays on the origin file.
        if (!fragment.isOriginImage){
            btnTurn.setText("原图");
        }else {
            if (waterMarkCameraBean.hasWaterMarkPath()) {
                btnTurn.setText("水印图");
            }
        }
        tvName.setText(new File(!fragment.isOriginImage || !waterMarkCameraBean.hasWaterMarkPath() ? waterMarkCameraBean.getOriginPath() : waterMarkCameraBean.getWaterMarkPath()).getName());
        fragment.clickTurn();
    }

    private void clickRename() {
        // The dialog is prefilled with the prefs file's base name, without its extension.
        String prefsFile = getFilenameWithoutSuffix(waterMarkCameraBean.getPrefsFile());
        showRenameDialog(prefsFile);
    }

    /**
     * 点击图片切换界面操作
     */
    public void clickPhoto(WaterMarkCameraBean waterMarkCameraBean) {
        // Both toolbars are shown or hidden together, keyed off the bottom bar's visibility.
        // Showing them also resets the turn label from the given bean.
        if (clBottom.getVisibility() == View.GONE) {
            clBottom.setVisibility(View.VISIBLE);
            clBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
            btnTurn.setText(waterMarkCameraBean.hasWaterMarkPath() ? "水印图" : "原图");

            clTop.setVisibility(View.VISIBLE);
            clTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_in));
        } else {
            clBottom.setVisibility(View.GONE);
            clBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            clTop.setVisibility(View.GONE);
            clTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_out));
        }
    }

    /**
     * 获取不带后缀的文件名
     *
     * @param filePath
     */
    private String getFilenameWithoutSuffix(String filePath) {
        // Cuts at the last dot: "/p/IMG_1.jpg" gives "IMG_1" and "x.y.jpg" gives "x.y".
        File file = new File(filePath);
        String fileName = file.getName();
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * 重命名文件
     *
     * @param filePath
     * @param newName
     */
    private String renameFile(String filePath, String newName) {
        File oldFile = new File(filePath);
        // The directory and extension are kept and only the base name is replaced: "/p/IMG_1.jpg"
        // with "trip" becomes "/p/trip.jpg".
        String newPath = filePath.replace(getFilenameWithoutSuffix(filePath), newName);
        File newFile = new File(newPath);
        // On a name clash or a failed rename a toast is shown and "" is returned. Callers test
        // that with TextUtils.isEmpty before touching the bean.
        if (newFile.exists()) {
            ToastUtils.showToast(this, "该文件名已被使用.");
        } else {
            if (oldFile.renameTo(newFile)) {
                return newFile.getAbsolutePath();
            } else {
                ToastUtils.showToast(this, "重命名失败.");
            }
        }
        return "";
    }

    private void showRenameDialog(String title) {
        SingleInputDialog dialog = new SingleInputDialog(this);
        // flag is false on cancel, and blank input is ignored.
        dialog.setTitle("重命名").setDefaultText(title).setOnConfirmClickListener((flag, path) -> {
            if (flag && !TextUtils.isEmpty(path)) {
                // The watermark file takes the typed name and the origin takes the typed name plus
                // "原", so both fit in one folder. "trip" gives "trip.jpg" and "trip原.jpg", each
                // keeping its own extension.
                if (waterMarkCameraBean.hasWaterMarkPath()) {
                    String newFile = renameFile(waterMarkCameraBean.getWaterMarkPath(), path);
                    // Each file's rename is saved on its own, so a failed origin rename leaves a
                    // completed watermark rename in place.
                    if (!TextUtils.isEmpty(newFile)) {
                        waterMarkCameraBean.setWaterMarkPath(newFile);
                        dao.insertOrReplace(waterMarkCameraBean);
                    }
                }
                String originFile = renameFile(waterMarkCameraBean.getOriginPath(), path + "原");
                if (!TextUtils.isEmpty(originFile)) {
                    waterMarkCameraBean.setOriginPath(originFile);
                    // The database is written again when the original file was renamed.
                    dao.insertOrReplace(waterMarkCameraBean);
                    ToastUtils.showToast(this, "重命名成功.");


                    // The title follows whichever file the current fragment is drawing.
                    boolean b = ((PhotoFragment) ((PhotoPagerAdapter) viewPager.getAdapter()).getCurrentInstance()).isOriginImage;
                    if (b || !waterMarkCameraBean.hasWaterMarkPath()) {
                        tvName.setText(new File(waterMarkCameraBean.getOriginPath()).getName());
                    } else {
                        tvName.setText(new File(waterMarkCameraBean.getWaterMarkPath()).getName());
                    }
                }
            }
        }).show();
    }

    /**
     * 获取当前照片在列表的下标
     */
    public int getImageIndex(List<WaterMarkCameraBean> list, WaterMarkCameraBean waterMarkCameraBean) {
        // Matches by id with equals rather than by reference, so a deserialized copy from the
        // intent is found. Returns the first matching index, or -1 when none matches.
        for (WaterMarkCameraBean bean : list) {
            if (bean.getId().equals(waterMarkCameraBean.getId())) {
                return list.indexOf(bean);
            }
        }
        return -1;
    }

    /**
     * Holds the activity's list by reference. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only
     * the page in view.
     */
    static class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Fragment currentInstance;
        List<WaterMarkCameraBean> waterMarkCameraBeanList;

        public PhotoPagerAdapter(@NonNull FragmentManager fm, List<WaterMarkCameraBean> it) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            waterMarkCameraBeanList = it;
        }

        @Override
        public int getCount() {
            return waterMarkCameraBeanList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its bean and a one-based "n/total" label computed when the
            // page is created.
            return PhotoFragment.newInstance(waterMarkCameraBeanList.get(position), (position + 1) + "/" + waterMarkCameraBeanList.size());
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the primary fragment before calling super, so getCurrentInstance returns the
            // visible page.
            currentInstance = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentInstance() {
            return currentInstance;
        }
    }


    /**
     * 将勾选的照片(无勾选时为当前照片)分享到微信
     */
    public void shareImageToWechat() {
        final String textToShare = "测试多张图片分享";
        // Shares the checked photos, or the current one when none are checked, always starting
        // from origin files.
        List<WaterMarkCameraBean> shareList = Observable.fromIterable(waterMarkCameraBeanList).filter(WaterMarkCameraBean::isSelected).toList().blockingGet();
        if (shareList.size() == 0) {
            shareList.add(waterMarkCameraBean);
        }
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < shareList.size(); i++) {
            // Each origin is re-encoded into a new JPEG under the public Pictures/share folder by
            // createImageFile.
            files.add(createImageFile(shareList.get(i).getOriginPath()));
        }
        /*文件转Uri*/
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File file : files) {
            try {
                Uri uri;
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //大于等于版本24（7.0）的场合
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "", null));
                } else {
                    //小于版本24（7.0）的场合
                    uri = Uri.fromFile(new File(file.getPath()));
                }
                imageUris.add(uri);
            } catch (Exception e) {
                ToastUtils.showToast(this, e.getMessage() != null ? e.getMessage() : "分享图片出错");
            }
        }

        try {

            // Sends ACTION_SEND_MULTIPLE with the URI list in EXTRA_STREAM to an explicit
            // component of that package. If that activity is missing, the exception message is
            // toasted.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ComponentName comp = new ComponentName(PACKAGE_NAME_WEI_XIN,"com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putExtra("Kdescription", textToShare);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }

    //创建临时图片文件
    private File createImageFile(String sourceImagePath) {
        // Copies are written to the public Pictures/share folder, which is created on first use.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File shareFile = new File(storageDir, "share");
        if (!shareFile.exists()) {
            shareFile.mkdirs();
        }
        // The name comes from the current millisecond, giving for example "1700000000000.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File image = new File(shareFile, fileName);

        // The image is fully decoded and re-encoded as JPEG at quality 100, so the copy is a new
        // encoding, not a byte copy.
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImagePath);
        FileOutputStream fos = null;
        // IO errors are only printed, and the File is returned whether or not the write succeeded.
        // The finally block closes the stream in both cases.
        try {
            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }
}
