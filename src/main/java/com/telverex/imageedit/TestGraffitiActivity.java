/*
 * Hosts an image-annotation screen. It takes GraffitiParams and an optional AttachmentBean from
 * the launch intent and loads the image from a local path, a cached download or an asynchronous
 * download. It applies any starting rotation and builds a GraffitiView canvas. A floating button
 * and two tiers of height-animated menus pick shape, size, color, text, rotation, undo and clear,
 * with each stage of a click checking the shared mDone flag. A separate listener handles saving,
 * leaving and selected-item actions, and a gesture listener pans and pinch-zooms. Saving writes a
 * JPEG, reports its path through the result intent and an optional serialized callback, then
 * finishes.
 */
package com.telverex.imageedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import cn.forward.androids.utils.ImageUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.BitmapUtil;
import com.telverex.app.utils.oss.DownLoadPaperCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.ui.utils.IntentCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦画板入口
 */
public class TestGraffitiActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "Graffiti";

    /**
     * KEY_IMAGE_PATH and KEY_DISPLAY_NAME name the saved file path and display name, both in the
     * result intent and in the JSON text handed to the callback. KEY_PARAMS names the params extra
     * in the launch intent and in saved instance state.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String KEY_PARAMS = "key_graffiti_params";
    public static final String KEY_DISPLAY_NAME = "displayName";
    public static final String KEY_DISPLAY_NAME_DISPLAY = "displayNameDisplay";
    /**
     * Result code set by onError. It is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so callers
     * can tell a failed save apart from a plain exit.
     */
    public static final int RESULT_ERROR = -111;
    // 画笔颜色
    private static final int BRUSH_RED = -2937041;
    private static final int BRUSH_ORANGE = -26611;
    private static final int BRUSH_GREEN = -13070788;
    private static final int BRUSH_CYAN = -16728876;
    private static final int BRUSH_BLUE = -15108398;
    private static final int BRUSH_PURPLE = -2080517;
    private static final int BRUSH_YELLOW = -5317;
    /**
     * Upper bound for the total zoom, including the canvas's own private scale; onScale divides it
     * by getPrivateScale before clamping.
     */
    private final float mMaxScale = 8;
    private final float mMinScale = 1;
    private final int TIME_SPAN = 40;
    /**
     * Starts from the "rotate" extra and is applied once to the bitmap in setImageView. It grows
     * by 90 with each press of the rotate button.
     */
    private float mRotate;//旋转角度
    private FrameLayout mFrameLayout;
    private View mSelectedTextEditContainer;
    private GraffitiView mGraffitiView;
    private View.OnClickListener mOnClickListener;
    private TextView mTitle;
    private boolean mIsScaling;
    private View mSettingsPanel;
    private SeekBar mPaintSizeBar;
    private ConstraintLayout mFirstMenuGroup;
    private ConstraintLayout mChildMenuHandGroup;
    private ConstraintLayout mChildMenuColorGroup;
    private ConstraintLayout mChildMenuSizeGroup;

    private Button mMenuHandRb;
    private Button mMenuTextRb;
    private ImageView mMenuRotateRb;
    private Button mMenuSizeRb;
    private ImageButton mMenuColorRb;
    private Button mMenuUndoRb;
    private Button mMenuClearRb;
    private Button mHandPathRb;
    private Button mHandLineRb;
    private Button mHandRectRb;
    private Button mHandCircleRb;
    private Button mHandArrowRb;
    private Button mSizeSmallRb;
    private Button mSizeMediumRb;
    private Button mSizeThickRb;
    private Button mColorRedRb;
    private Button mColorOrangeRb;
    private Button mColorGreenRb;
    private Button mColorCyanRb;
    private Button mColorBlueRb;
    private Button mColorPurpleRb;
    private Button mColorMoreRb;
    /**
     * Floating button. Its translationY sits at 0 with the menus closed, -52dp with the first menu
     * open and -104dp with a second menu open.
     */
    private ImageView fab;
    /**
     * Hold the most recently started height and fab animators. onClick drops every click while
     * either is running, so a menu cannot be toggled halfway through its animation.
     */
    private ValueAnimator mValueAnimator;
    private ObjectAnimator mObjectAnimator;
    /**
     * Tracks several pieces of menu state: which menus are open, whether the pen or text tool is
     * chosen, and the last chosen shape button. It also holds a code for the open second menu: 0
     * after the hand or text button, 3 for size, 4 for color, 1 in setSecondToPen.
     */
    private GraffitiMenuModel mMenuModel;
    /**
     * Assigned only by openSecondMenu and never set back to null. closeSecondMenu treats null as
     * the case where no second menu has been opened yet, and closes the first menu instead.
     */
    private ConstraintLayout mLastChildMenuGroup;
    /**
     * Shared by clickFab and onClick. Each stage that handles a click sets it, and the later
     * stages then return early. clickFab always sets it, so a fab click goes no further.
     */
    private boolean mDone = false;
    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;
    private String mImagePath;
    private String mDisplayName;
    private View mBtnHidePanel;
    /**
     * Posted on mSettingsPanel by the canvas touch listener after mChangePanelVisibilityDelay. One
     * fades the panel out on finger down, the other fades it back in on finger up.
     */
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;
    private GraffitiParams mGraffitiParams;
    private TextView mPaintSizeView;
    /**
     * Read from the "attachmentBean" extra. When present it is the image source, and mImagePath is
     * not used to load the bitmap.
     */
    private AttachmentBean attachmentBean;
    private OssUtil ossUtil;
    /**
     * The bitmap handed to the canvas; the rotate button replaces it with the result of
     * BitmapUtil.rotate.
     */
    private Bitmap mBitmap;
    private boolean mIsFirstIn = true;
    boolean isRotate = false;

    /**
     * Every overload stores the params under KEY_PARAMS. onCreate finishes at once when they are
     * absent, or when they hold no image path and no attachment was passed.
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        // Launches use RequestCode.IMAGE_EDIT unless a code is given. The attachment and angle
        // travel as the "attachmentBean" and "rotate" extras.
        activity.startActivityForResult(intent, RequestCode.IMAGE_EDIT);
    }

    public static void startActivityForResult(Activity activity, GraffitiParams params, AttachmentBean bean) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean", bean);
        activity.startActivityForResult(intent, RequestCode.IMAGE_EDIT);
    }

    public static void startActivityForResult(Activity activity, GraffitiParams params, AttachmentBean bean, float rotate) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean", bean);
        intent.putExtra("rotate", rotate);
        activity.startActivityForResult(intent, RequestCode.IMAGE_EDIT);
    }

    /**
     * Started from a fragment, the result is delivered to that fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void startActivityForResult(Fragment fragment, GraffitiParams params, AttachmentBean bean, float rotate) {
        Intent intent = new Intent(fragment.getContext(), TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean", bean);
        intent.putExtra("rotate", rotate);
        fragment.startActivityForResult(intent, RequestCode.IMAGE_EDIT);
    }

    /**
     * Same as the activity overload above but with a caller-chosen request code, so several
     * callers can tell their results apart.
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params, AttachmentBean bean, float rotate, int requestCode) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean", bean);
        intent.putExtra("rotate", rotate);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, GraffitiParams params, AttachmentBean bean, float rotate, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean", bean);
        intent.putExtra("rotate", rotate);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the params across recreation under the same key the launch intent uses.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PARAMS, mGraffitiParams);
    }

    /**
     * Reads back the params stored by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mGraffitiParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params restored earlier win; otherwise they come from the launch intent.
        if (mGraffitiParams == null) {
            mGraffitiParams = getIntent().getParcelableExtra(KEY_PARAMS);
        }
        if (mGraffitiParams == null) {
            finish();
            return;
        }
        mImagePath = mGraffitiParams.mImagePath;

        // The attachment and angle are read before the source check below. A missing "rotate"
        // extra gives 0, which setImageView treats as no rotation.
        attachmentBean = (AttachmentBean) getIntent().getSerializableExtra("attachmentBean");
        mRotate = getIntent().getFloatExtra("rotate", 0);

        // Nothing can be edited without a local path or an attachment, so the screen closes before
        // any layout is set.
        if (mImagePath == null && attachmentBean == null) {
            finish();
            return;
        }


        // requestWindowFeature below must come before setContentView; the platform throws once
        // content has been added to the window.
        if (mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_layout_graffiti);
        ossUtil = new OssUtil(this);
        // Created here on the main thread. requestOriImage posts the download result through it so
        // the canvas is built on this thread.
        handler = new Handler();
        // An attachment may load asynchronously, so its canvas and menu are built later through
        // requestOriImage. A local path is decoded right away, and a failed decode closes the
        // screen.
        if (attachmentBean != null) {
            mDisplayName = attachmentBean.getDisplayName();
            requestOriImage(attachmentBean);
        } else {
            mBitmap = ImageUtils.createBitmapFromPath(mImagePath, this);
            if (null == mBitmap) {
                finish();
            } else {
                // initGraffitiView must run first, because clickFab reads mMenuModel and animates
                // views that initView looks up.
                initGraffitiView();
                clickFab();
            }
        }


    }

    /**
     * Builds the canvas around mBitmap and wires its callbacks. It then calls initView, which
     * already needs mGraffitiView, and finally puts the canvas into the container.
     */
    private void initGraffitiView() {

        // Drag and pinch events on the canvas go to GraffitiGestureListener for panning and
        // zooming.
        TouchGestureDetector touchGestureDetector = new TouchGestureDetector(this, new GraffitiGestureListener());

        mGraffitiView = new GraffitiView(this, mBitmap, mGraffitiParams.mEraserPath, mGraffitiParams.mEraserImageIsResizeable,
                touchGestureDetector, new GraffitiListener() {
            // 图片编辑结果回调。
            @Override
            public void onSaved(Bitmap bitmap) {
                // The save target is chosen in one of three ways. An empty path means a
                // timestamped file under yushiset/edit on external storage. A directory path means
                // a timestamped file inside that directory. Any other path is used as the file
                // itself. A timestamped name looks like TELVEREX1700000000000.jpg.
                String savePath = mGraffitiParams.mSavePath;
                // Only consulted when mSavePath is not empty.
                boolean savePathIsDir = mGraffitiParams.mSavePathIsDir;

                File dirFile = null;
                File saveFile;
                if (TextUtils.isEmpty(savePath)) {
                    File dir = new File(Environment.getExternalStorageDirectory(), "yushiset");
                    dirFile = new File(dir, "edit");
                    String filename = "TELVEREX" + System.currentTimeMillis() + ".jpg";
                    saveFile = new File(dirFile, filename);
                } else {
                    if (savePathIsDir) {
                        dirFile = new File(savePath);
                        String filename = "TELVEREX" + System.currentTimeMillis() + ".jpg";
                        saveFile = new File(dirFile, filename);
                    } else {
                        saveFile = new File(savePath);
                        dirFile = saveFile.getParentFile();
                    }
                }
                // Creates the folder chain before the stream is opened, since FileOutputStream
                // fails when the parent folder is missing.
                dirFile.mkdirs();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveFile);
                    // JPEG at quality 95; the stream is closed in the finally block below.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    //将保存的图片添加到图库中。
                    ImageUtils.addImage(getContentResolver(), saveFile.getAbsolutePath());
                    // mDisplayName is only set for attachment launches, so for a plain image path
                    // the display-name extra is null.
                    Intent intent = new Intent();
                    intent.putExtra(KEY_IMAGE_PATH, saveFile.getAbsolutePath());
                    intent.putExtra(KEY_DISPLAY_NAME, mDisplayName);
                    setResult(RESULT_OK, intent);
                    // A serialized IntentCallBack passed in the launch intent receives true and a
                    // JSON string holding the same path and display name as the result intent.
                    if (getIntent().hasExtra("callback")) {
                        IntentCallBack callBack = (IntentCallBack) getIntent().getSerializableExtra("callback");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(KEY_IMAGE_PATH, saveFile.getAbsolutePath());
                        jsonObject.put(KEY_DISPLAY_NAME, mDisplayName);
                        callBack.onReceive(true, jsonObject.toString(), null);
                    }
                    // Finishing is delayed by 200 ms through a new Handler bound to the main
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } catch (Exception e) {
                    // Any failure while writing, adding to the gallery or notifying the callback
                    // lands here. onError then gets code -2, replaces an already set RESULT_OK
                    // with RESULT_ERROR and finishes at once.
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    // Close failures are ignored; the outcome was already reported above.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }

            // 结束编辑。错误码 -2：保存时出错
            @Override
            public void onError(int i, String msg) {
                // Reports through the result code and, when present, through the callback with
                // false and an empty string.
                setResult(RESULT_ERROR);
                if (getIntent().hasExtra("callback")) {
                    IntentCallBack callBack = (IntentCallBack) getIntent().getSerializableExtra("callback");
                    callBack.onReceive(false, "", null);
                }
                finish();
            }

            // 涂鸦画板准备好后执行，设置默认画笔大小
            @Override
            public void onReady() {
                // Applies the default line size once the canvas is ready. The +0.5f rounds to
                // nearest before the int cast, so 5.6 becomes 6 and 6.4 stays 6.
                mGraffitiView.setPaintSize(DEFAULT_PAINT_SIZE_LINE);
                mPaintSizeBar.setProgress((int) (mGraffitiView.getPaintSize() + 0.5f));
                mPaintSizeView.setText(mPaintSizeBar.getProgress() + "");
            }

            // 选择涂鸦可编辑item回调。
            @Override
            public void onSelectedItem(GraffitiSelectableItem graffitiSelectableItem, boolean selected) {
                // Mirrors the selected item's color and size in the color button and seek bar, and
                // the pen's values once selection ends; BITMAP-type colors are not copied to the
                // button. Setting the progress fires the seek bar listener, but that listener
                // leaves the pen size alone while an item is selected.
                if (selected) {
                    mSelectedTextEditContainer.setVisibility(View.VISIBLE);
                    if (mGraffitiView.getSelectedItemColor().getType() != GraffitiColor.Type.BITMAP) {
                        mMenuColorRb.setBackgroundColor(mGraffitiView.getSelectedItemColor().getColor());
                    }
                    mPaintSizeBar.setProgress((int) (mGraffitiView.getSelectedItemSize() + 0.5f));
                } else {
                    mSelectedTextEditContainer.setVisibility(View.GONE);
                    if (mGraffitiView.getColor().getType() != GraffitiColor.Type.BITMAP) {
                        mMenuColorRb.setBackgroundColor(mGraffitiView.getColor().getColor());
                    }
                    mPaintSizeBar.setProgress((int) (mGraffitiView.getPaintSize() + 0.5f));
                }
            }

            // 根据Pen类型生成item
            @Override
            public void onCreateSelectableItem(GraffitiView.Pen pen, float x, float y) {
                // The text pen opens the text dialog; the bitmap pen adds nothing here.
                if (pen == GraffitiView.Pen.TEXT) {
                    createGraffitiText(null, x, y);
                } else if (pen == GraffitiView.Pen.BITMAP) {
                }
            }
        });
        // No tool is active at first; drawing starts only after a shape or text is chosen in the
        // menus.
        mGraffitiView.setPen(GraffitiView.Pen.NULL);
        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        // Created before initView because initView attaches it to the panel and selected-item
        // buttons.
        mOnClickListener = new GraffitiOnClickListener();
        initView();
        // Clears the container so it holds only this canvas, filling it in both directions.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(mGraffitiView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The rotate button is usable only while the canvas holds no drawings. Once anything is
        // drawn it is tinted gray and made unclickable.
        mGraffitiView.setOnDrawsContentChangeListener(new GraffitiView.DrawsContentChange() {
            @Override
            public void onDrawsContentChange() {
                if (mGraffitiView.drawsEmpty()) {
                    mMenuRotateRb.setColorFilter(getResources().getColor(R.color.theme_blue));
                    mMenuRotateRb.setBackground(getResources().getDrawable(R.drawable.btn_markpad_rotate_selector));
                    mMenuRotateRb.setClickable(true);
                } else {
                    Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_rotate));
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.gray7));
                    mMenuRotateRb.setBackground(wrappedDrawable);
                    mMenuRotateRb.setClickable(false);
                }
            }
        });
    }

    /**
     * Opens a text dialog, either for a new text (graffitiText null) or to edit an existing one. A
     * new text is placed by generateMidPointOfImage rather than by x and y. Every way of closing
     * except the cancel button ends in the dismiss listener, which commits the text.
     */
    private void createGraffitiText(final TestGraffitiText graffitiText, final float x, final float y) {
        // Avoids showing a dialog for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog theme follows the activity window, so a fullscreen editor gets a fullscreen
        // dialog.
        boolean isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

        final Dialog dlg = isFullScreen ? new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                : new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dlg.getWindow();
        if (window != null) {
            // Lets the soft keyboard resize the dialog so the input row stays visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dlg.show();

        // Dismisses the dialog when the activity's decor view leaves its window, so the dialog
        // does not outlive the activity. Each call adds another such listener.
        getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dlg.dismiss();
            }
        });

        // Tapping anywhere on the dialog's root dismisses it. Because the cancel button is not
        // marked, that tap commits the text just like the enter button.
        View root = View.inflate(getApplicationContext(), R.layout.graffiti_create_text, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(root);
        // Looked up inside the dialog layout, where this id is the input field; the same id in the
        // activity layout is the edit button.
        final EditText textView = root.findViewById(R.id.graffiti_selectable_edit);
        // Focuses the field and asks the activity window to show the soft keyboard.
        requestFocusAndShowSoftInput(textView);
        final View cancelBtn = root.findViewById(R.id.graffiti_text_cancel_btn);
        final TextView enterBtn = root.findViewById(R.id.graffiti_text_enter_btn);

        // The enter button is enabled only while the trimmed text is non-empty; for example "   "
        // leaves it disabled and grayed.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty((textView.getText() + "").trim())) {
                    enterBtn.setEnabled(false);
                    enterBtn.setTextColor(0xffb3b3b3);
                } else {
                    enterBtn.setEnabled(true);
                    enterBtn.setTextColor(0xff232323);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so the enter button state is computed for the
        // starting text.
        textView.setText(graffitiText == null ? "" : graffitiText.getText());


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the cancel path so the dismiss listener can tell it apart from every other
                // way the dialog closes.
                cancelBtn.setSelected(true);
                hideSoftInput(textView);
                dlg.dismiss();
            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the text is applied in the dismiss listener.
                hideSoftInput(textView);
                dlg.dismiss();
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A canceled dialog changes nothing and drops any pending panel hide.
                if (cancelBtn.isSelected()) {
                    mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                    return;
                }

                // Blank input is dropped, so clearing an existing text's field leaves its old text
                // in place.
                String text = (textView.getText() + "").trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                if (graffitiText == null) {
                    // 新文字放在屏幕中央
                    Point p = generateMidPointOfImage(text);

                    // Text size is the default text size times DrawUtil's screen unit.
                    float v = DrawUtil.getGraffitiPixelScreenUnit() * DEFAULT_PAINT_SIZE_TEXT;
                    // The new item takes the current pen and a copy() of the current color. It
                    // also gets the current canvas rotation and the original pivots, and sits at
                    // the computed center point.
                    TestGraffitiText tgt = new TestGraffitiText(mGraffitiView.getPen(), text,
                            v, mGraffitiView.getColor().copy(),
                            0, mGraffitiView.getGraffitiRotateDegree(),
                            p.x, p.y, mGraffitiView.getOriginalPivotX(), mGraffitiView.getOriginalPivotY());
                    mGraffitiView.addSelectableItem(tgt);
                } else {
                    graffitiText.setText(text);
                }

                // Redraws so the added or edited text appears.
                mGraffitiView.invalidate();
            }
        });
        // Opening a dialog for a new text cancels any pending hide of the settings panel.
        if (graffitiText == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);

        }
    }

    /**
     * Looks up the menu groups and buttons and routes them to one of the two click listeners. It
     * also wires the seek bar, canvas touch, title touch and panel fades. It reads mGraffitiView,
     * so it must run after the canvas is built.
     */
    private void initView() {

        mMenuModel = new GraffitiMenuModel();
        mFrameLayout = (FrameLayout) findViewById(R.id.graffiti_container);
        mTitle = (TextView) findViewById(R.id.graffiti_txt_title);
        mFirstMenuGroup = findViewById(R.id.first_menu_group);
        mChildMenuHandGroup = findViewById(R.id.child_menu_hand_group);
        mChildMenuColorGroup = findViewById(R.id.child_menu_color_group);
        mChildMenuSizeGroup = findViewById(R.id.child_menu_size_group);
        fab = findViewById(R.id.fab);
        // The fab and all menu buttons go to the activity's onClick; the panel, finish, back and
        // selected-item buttons go to mOnClickListener.
        fab.setOnClickListener(this);

        initFirstMenu();
        initSecondMenu();

        findViewById(R.id.graffiti_selectable_edit).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_selectable_remove).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_selectable_top).setOnClickListener(mOnClickListener);
        mSelectedTextEditContainer = findViewById(R.id.graffiti_selectable_edit_container);
        mBtnHidePanel = findViewById(R.id.graffiti_btn_hide_panel);
        mBtnHidePanel.setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_finish).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_back).setOnClickListener(mOnClickListener);
        mSettingsPanel = findViewById(R.id.graffiti_panel);

        if (mGraffitiView.getGraffitiColor().getType() != GraffitiColor.Type.COLOR
                || mGraffitiView.getGraffitiColor().getType() != GraffitiColor.Type.BITMAP) {
        }

        mPaintSizeBar = (SeekBar) findViewById(R.id.paint_size);
        mPaintSizeView = findViewById(R.id.paint_size_text);
        // A progress of 0 is pushed back to 1. That setProgress re-enters this listener with 1,
        // which then updates the label and size, so dragging to 0 ends at size 1.
        mPaintSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    mPaintSizeBar.setProgress(1);
                } else {
                    mPaintSizeView.setText(progress + "");
                    // While an item is selected the bar only updates the label; the pen size is
                    // kept.
                    if (!mGraffitiView.isSelectedItem()) {
                        mGraffitiView.setPaintSize(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Returns false so the canvas still receives every event. With a delay of, say, 500 ms,
        // finger down schedules the panel to hide after 500 ms. Finger up cancels that and
        // schedules it to reappear 500 ms later, so a tap shorter than 500 ms never hides it.
        mGraffitiView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mBtnHidePanel.isSelected() && mGraffitiParams.mChangePanelVisibilityDelay > 0) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mHideDelayRunnable, mGraffitiParams.mChangePanelVisibilityDelay);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mShowDelayRunnable, mGraffitiParams.mChangePanelVisibilityDelay);
                            break;
                        }
                    }
                } else if (mBtnHidePanel.isSelected()) {
                    // With the panel hidden by the button, any touch turns the amplifier off by
                    // setting its scale to -1.
                    if (mGraffitiView.getAmplifierScale() > 0) {
                        mGraffitiView.setAmplifierScale(-1);
                    }
                }
                return false;
            }
        });

        // Holding the title shows only the original image, and release or cancel restores the
        // drawings. Returning true keeps the gesture on the title so the release arrives here.
        mTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        mGraffitiView.setJustDrawOriginal(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mGraffitiView.setJustDrawOriginal(false);
                        break;
                    }
                }
                return true;
            }
        });

        // Half-second fades used by showView and hideView.
        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(500);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(500);

        // Wrap hideView and showView so the same instances can be posted and removed on
        // mSettingsPanel.
        mHideDelayRunnable = new Runnable() {
            @Override
            public void run() {
                hideView(mSettingsPanel);
            }
        };
        mShowDelayRunnable = new Runnable() {
            @Override
            public void run() {
                showView(mSettingsPanel);
            }
        };

    }

    /**
     * Every first-level button goes to the activity's onClick.
     */
    private void initFirstMenu() {
        mMenuHandRb = findViewById(R.id.menu_hand_rb);
        mMenuHandRb.setOnClickListener(this);
        mMenuTextRb = findViewById(R.id.menu_text_rb);
        mMenuTextRb.setOnClickListener(this);
        mMenuRotateRb = findViewById(R.id.menu_rotate_rb);
        mMenuRotateRb.setOnClickListener(this);
        mMenuSizeRb = findViewById(R.id.menu_size_rb);
        mMenuSizeRb.setOnClickListener(this);
        mMenuColorRb = findViewById(R.id.menu_color_rb);
        mMenuColorRb.setOnClickListener(this);
        mMenuUndoRb = findViewById(R.id.menu_undo_rb);
        mMenuUndoRb.setOnClickListener(this);
        mMenuClearRb = findViewById(R.id.menu_clear_rb);
        mMenuClearRb.setOnClickListener(this);
    }

    /**
     * The shape, size and color buttons of the three second-level groups all go to the activity's
     * onClick, where their ids pick the stage that handles them.
     */
    private void initSecondMenu() {

        mHandPathRb = findViewById(R.id.hand_path_rb);
        mHandPathRb.setOnClickListener(this);
        mHandLineRb = findViewById(R.id.hand_line_rb);
        mHandLineRb.setOnClickListener(this);
        mHandRectRb = findViewById(R.id.hand_rect_rb);
        mHandRectRb.setOnClickListener(this);
        mHandCircleRb = findViewById(R.id.hand_circle_rb);
        mHandCircleRb.setOnClickListener(this);
        mHandArrowRb = findViewById(R.id.hand_arrow_rb);
        mHandArrowRb.setOnClickListener(this);
        mSizeSmallRb = findViewById(R.id.size_small_rb);
        mSizeSmallRb.setOnClickListener(this);
        mSizeMediumRb = findViewById(R.id.size_medium_rb);
        mSizeMediumRb.setOnClickListener(this);
        mSizeThickRb = findViewById(R.id.size_thick_rb);
        mSizeThickRb.setOnClickListener(this);
        mColorRedRb = findViewById(R.id.color_red_rb);
        mColorRedRb.setOnClickListener(this);
        mColorOrangeRb = findViewById(R.id.color_orange_rb);
        mColorOrangeRb.setOnClickListener(this);
        mColorGreenRb = findViewById(R.id.color_green_rb);
        mColorGreenRb.setOnClickListener(this);
        mColorCyanRb = findViewById(R.id.color_cyan_rb);
        mColorCyanRb.setOnClickListener(this);
        mColorBlueRb = findViewById(R.id.color_blue_rb);
        mColorBlueRb.setOnClickListener(this);
        mColorPurpleRb = findViewById(R.id.color_purple_rb);
        mColorPurpleRb.setOnClickListener(this);
        mColorMoreRb = findViewById(R.id.color_more_rb);
        mColorMoreRb.setOnClickListener(this);

    }


    /**
     * Default line size applied in onReady; the text size is multiplied by DrawUtil's screen unit
     * when a text is created.
     */
    private final int DEFAULT_PAINT_SIZE_LINE = 6;
    private final int DEFAULT_PAINT_SIZE_TEXT = 25;

    /**
     * Handles the panel toggle, finish, back and the selected-item buttons. Its own mDone hides
     * the activity field of the same name, so its early exits never affect the menu click path.
     */
    private class GraffitiOnClickListener implements View.OnClickListener {
        private View mLastPenView;
        private View mLastShapeView;
        private boolean mDone = false;

        @Override
        public void onClick(View v) {
            mDone = false;
            if (mDone) {
                if (mLastPenView != null) {
                    mLastPenView.setSelected(false);
                }
                v.setSelected(true);
                mLastPenView = v;
                return;
            }

            if (mDone) {
                return;
            }

            // Toggles the panel by the button's selected state. It also cancels pending auto show
            // or hide so they cannot undo the choice.
            if (v.getId() == R.id.graffiti_btn_hide_panel) {
                mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                v.setSelected(!v.isSelected());
                if (!mBtnHidePanel.isSelected()) {
                    showView(mSettingsPanel);
                } else {
                    hideView(mSettingsPanel);
                }
                mDone = true;
            } else if (v.getId() == R.id.graffiti_btn_finish) {
                mGraffitiView.save();
                mDone = true;
            } else if (v.getId() == R.id.graffiti_btn_back) {
                // With nothing modified, back tells any callback false and finishes without
                // setting a result, so the caller sees RESULT_CANCELED.
                if (!mGraffitiView.isModified()) {
                    if (getIntent().hasExtra("callback")) {
                        IntentCallBack callBack = (IntentCallBack) getIntent().getSerializableExtra("callback");
                        callBack.onReceive(false, "", null);
                    }
                    finish();
                    return;
                }

                // A registered interceptor that returns true from onShow takes over the save
                // prompt. Otherwise the built-in dialog offers one action that saves and one that
                // finishes without saving or calling the callback.
                if (GraffitiParams.getDialogInterceptor() == null || !GraffitiParams.getDialogInterceptor()
                        .onShow(TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.SAVE)) {
                    DialogController.showEnterCancelDialog(TestGraffitiActivity.this,
                            getString(R.string.graffiti_saving_picture), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mGraffitiView.save();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();

                                }
                            });
                }
                mDone = true;
            }
            if (mDone) {
                return;
            }

            // Only text items can be edited; -1 coordinates are passed because an existing text
            // keeps its position.
            if (v.getId() == R.id.graffiti_selectable_edit) {
                if (mGraffitiView.getSelectedItem() instanceof TestGraffitiText) {
                    createGraffitiText((TestGraffitiText) mGraffitiView.getSelectedItem(), -1f, -1f);
                }
                mDone = true;
            } else if (v.getId() == R.id.graffiti_selectable_remove) {
                mGraffitiView.removeSelectedItem();
                mDone = true;
            } else if (v.getId() == R.id.graffiti_selectable_top) {
                mGraffitiView.topSelectedItem();
                mDone = true;
            }


            if (mDone) {
                return;
            }

            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
            if (mLastShapeView != null) {
                mLastShapeView.setSelected(false);
            }
            v.setSelected(true);
            mLastShapeView = v;
        }
    }

    /**
     * With a second menu open, the fab closes it and clears the hand button unless the HAND pen is
     * active. Otherwise it toggles the first menu. It always sets mDone, so onClick stops after
     * it.
     */
    private void clickFab() {


        if (mMenuModel.isSecondMenuIsOpen()) {
            closeSecondMenu(mLastChildMenuGroup);
            if (mGraffitiView.getPen() != GraffitiView.Pen.HAND) {
                mMenuHandRb.setSelected(false);
                mMenuModel.setPenSelected(false);

            }
            mMenuModel.setSecondMenuIsOpen(false);

        } else {
            if (!mMenuModel.isFistMenuIsOpen()) {
                openFirstMenu();
                mMenuModel.setFistMenuIsOpen(true);
            } else {
                closeFirstMenu();
                mMenuModel.setFistMenuIsOpen(false);
            }
        }
        mDone = true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the last menu animation ends.
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            return;
        }
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        // Reset for each click; each stage below sets it when it handles the view.
        mDone = false;

        if (v.getId() == R.id.fab) {
            clickFab();
        }
        // 对一级菜单进行处理
        if (mDone) {
            return;
        }
        // The hand button toggles the pen flag and its submenu and leaves text mode, but only
        // picking a shape sets the HAND pen. Content code 0 is stored when the submenu opens.
        if (v.getId() == R.id.menu_hand_rb) {
            mMenuModel.setPenSelected(!mMenuModel.isPenSelected());
            if (mMenuModel.isFontSelected()) {
                mGraffitiView.setPen(GraffitiView.Pen.NULL);
            }
            mMenuModel.setFontSelected(false);
            mMenuHandRb.setSelected(mMenuModel.isPenSelected());
            mMenuTextRb.setSelected(mMenuModel.isFontSelected());
            if (mChildMenuHandGroup.getVisibility() == View.VISIBLE) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                mMenuModel.setSecondMenuContent(0);
                openSecondMenu(mChildMenuHandGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }
            mDone = true;
        } else if (v.getId() == R.id.menu_rotate_rb) {
            // Each press adds 90 to the angle and rotates the bitmap a quarter turn before handing
            // it to the canvas. For example, a start angle of 90 becomes 180 after one press.
            mRotate += 90;
            mBitmap = BitmapUtil.rotate(mBitmap, 90, true);
            mGraffitiView.setBitMap(mBitmap);
            mDone = true;
        } else if (v.getId() == R.id.menu_text_rb) {
            // Toggles text mode; turning it on clears the pen flag, sets the TEXT pen and opens
            // the text dialog at once. Either way the last shape button is unmarked and any open
            // submenu is closed.
            if (mMenuModel.isFontSelected()) {
                mMenuModel.setFontSelected(false);
                mGraffitiView.setPen(GraffitiView.Pen.NULL);
            } else {
                mMenuModel.setPenSelected(false);
                mMenuModel.setFontSelected(true);
                mGraffitiView.setPen(GraffitiView.Pen.TEXT);
                createGraffitiText(null, 0, 0);
            }
            mMenuModel.setSecondMenuContent(0);
            if (mMenuModel.getLastShapeView() != null) {
                mMenuModel.getLastShapeView().setSelected(false);
            }
            mMenuHandRb.setSelected(mMenuModel.isPenSelected());
            mMenuTextRb.setSelected(mMenuModel.isFontSelected());
            mMenuModel.setSecondMenuIsOpen(false);
            if (mLastChildMenuGroup != null) {
                closeSecondMenu(mLastChildMenuGroup);
            }
            mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
            mDone = true;
        }
        if (mDone) {
            return;
        }
        // Undo also hides the selected-item edit bar.
        if (v.getId() == R.id.menu_undo_rb) {
            mGraffitiView.undo();
            mDone = true;
            mSelectedTextEditContainer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.menu_size_rb) {
            // Closes the size menu when it is already open under code 3, otherwise fills and opens
            // it. If the pen flag is on but no shape is marked, the hand button is cleared.
            if (mMenuModel.getSecondMenuContent() == 3
                    && mMenuModel.isSecondMenuIsOpen()) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                setSecondToBrush();
                openSecondMenu(mChildMenuSizeGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }
            if (mMenuModel.isPenSelected()) {
                if (mMenuModel.getLastShapeView() == null
                        || !mMenuModel.getLastShapeView().isSelected()) {
                    mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                    mMenuHandRb.setSelected(false);
                    mMenuModel.setPenSelected(false);
                }
            }
            mDone = true;

        } else if (v.getId() == R.id.menu_color_rb) {
            // Same toggle as the size button, using code 4 for the color menu.
            if (mMenuModel.getSecondMenuContent() == 4
                    && mMenuModel.isSecondMenuIsOpen()) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                setSecondToColor();
                openSecondMenu(mChildMenuColorGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }
            if (mMenuModel.isPenSelected()) {
                if (mMenuModel.getLastShapeView() == null
                        || !mMenuModel.getLastShapeView().isSelected()) {
                    mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                    mMenuHandRb.setSelected(false);
                    mMenuModel.setPenSelected(false);
                }
            }
            mDone = true;
        } else if (v.getId() == R.id.menu_clear_rb) {
            // Clearing needs confirmation unless an interceptor handles it. The confirming action
            // clears the canvas and hides the edit bar, and the second action is null.
            if (GraffitiParams.getDialogInterceptor() == null || !GraffitiParams.getDialogInterceptor()
                    .onShow(TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.CLEAR_ALL)) {
                DialogController.showEnterCancelDialog(this, getString(R.string.graffiti_clear_screen),
                        getString(R.string.graffiti_cant_undo_after_clearing), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mGraffitiView.clear();
                                mSelectedTextEditContainer.setVisibility(View.GONE);
                            }
                        }, null);
            }
            mDone = true;
        }
        if (mDone) {
            return;
        }
        // 选择画笔类型
        if (v.getId() == R.id.hand_path_rb) {
            // Each shape button sets the canvas shape and shows its icon on the hand button; the
            // shared block below then updates selection and pen.
            mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_path_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_line_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.LINE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_line_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_rect_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_rect_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_circle_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_CIRCLE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_circle_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_arrow_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.ARROW);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_arrow_on);
            mDone = true;
        }
        // Tapping the already chosen shape while the HAND pen is on turns drawing off: the shape
        // is unmarked, the submenu closed and the pen set to NULL. Any other shape replaces the
        // marked one and switches the pen to HAND. With line marked, tapping line turns the pen
        // off; tapping arrow marks arrow and keeps HAND.
        if (mDone) {
            if (mMenuModel.getLastShapeView() != null) {
                if (mMenuModel.getLastShapeView().getId() == v.getId() && mGraffitiView.getPen() == GraffitiView.Pen.HAND) {
                    mMenuModel.getLastShapeView().setSelected(false);
                    closeSecondMenu(mLastChildMenuGroup);
                    mMenuModel.setPenSelected(false);
                    mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                    mMenuHandRb.setSelected(false);
                    mGraffitiView.setPen(GraffitiView.Pen.NULL);
                    return;
                } else {
                    mMenuModel.getLastShapeView().setSelected(false);
                }

            }
            v.setSelected(true);
            mMenuModel.setLastShapeView(v);
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setPenSelected(true);
            mMenuHandRb.setSelected(true);
            mGraffitiView.setPen(GraffitiView.Pen.HAND);
            return;
        }
        // Fixed sizes 2, 6 and 8. Unlike the seek bar, setPaintSize here applies even while an
        // item is selected, and setProgress then fires the bar listener to update the label.
        if (v.getId() == R.id.size_small_rb) {
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_2_selector);
            mGraffitiView.setPaintSize(2f);
            mPaintSizeBar.setProgress(2);
            mDone = true;
        } else if (v.getId() == R.id.size_medium_rb) {
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_6_selector);
            mGraffitiView.setPaintSize(6f);
            mPaintSizeBar.setProgress(6);
            mDone = true;
        } else if (v.getId() == R.id.size_thick_rb) {
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_10_selector);
            mGraffitiView.setPaintSize(8f);
            mPaintSizeBar.setProgress(8);
            mDone = true;
        }
        if (mDone) {
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setSecondMenuIsOpen(false);
            return;
        }
        // Each swatch recolors the selected item if there is one, otherwise the pen, and shows its
        // color on the color button.
        if (v.getId() == R.id.color_red_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_red_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_RED);
            } else {
                mGraffitiView.setColor(BRUSH_RED);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_orange_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_orange_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_ORANGE);
            } else {
                mGraffitiView.setColor(BRUSH_ORANGE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_green_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_green_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_GREEN);
            } else {
                mGraffitiView.setColor(BRUSH_GREEN);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_cyan_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_cyan_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_CYAN);
            } else {
                mGraffitiView.setColor(BRUSH_CYAN);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_blue_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_blue_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_BLUE);
            } else {
                mGraffitiView.setColor(BRUSH_BLUE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_purple_rb) {
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_purple_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_PURPLE);
            } else {
                mGraffitiView.setColor(BRUSH_PURPLE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_more_rb) {
            // The picker starts from the current color and reports either a plain color or a
            // drawable, which is turned into a bitmap color. The submenu below closes right away,
            // while the picker is still open.
            if (GraffitiParams.getDialogInterceptor() == null || !GraffitiParams.getDialogInterceptor()
                    .onShow(TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.COLOR_PICKER)) {
                ColorPickerDialog dlg = new ColorPickerDialog(TestGraffitiActivity.this, mGraffitiView.getGraffitiColor().getColor(), "画笔颜色", new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        mMenuColorRb.setBackgroundColor(color);
                        if (mGraffitiView.isSelectedItem()) {
                            mGraffitiView.setSelectedItemColor(color);
                        } else {
                            mGraffitiView.setColor(color);
                        }
                    }

                    @Override
                    public void colorChanged(Drawable bitmap) {
                        mMenuColorRb.setBackground(bitmap);
                        if (mGraffitiView.isSelectedItem()) {
                            mGraffitiView.setSelectedItemColor(ImageUtils.getBitmapFromDrawable(bitmap));
                        } else {
                            mGraffitiView.setColor(ImageUtils.getBitmapFromDrawable(bitmap));
                        }
                    }
                });

                dlg.show();
            }
            mDone = true;
        }
        if (mDone) {
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setSecondMenuIsOpen(false);
        }
    }

    // 打开二级菜单
    private void openSecondMenu(View view) {
        // A null group is ignored.
        if (view == null) {
            return;
        }
        // Hides all three groups first so at most one shows, and records this one for
        // closeSecondMenu. The height grows from 0 to 52dp while the fab rises to -104dp, over 500
        // ms with a bounce. At density 2 that is 104 px and -208 px.
        mChildMenuHandGroup.setVisibility(View.GONE);
        mChildMenuColorGroup.setVisibility(View.GONE);
        mChildMenuSizeGroup.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        mLastChildMenuGroup = (ConstraintLayout) view;
        ValueAnimator animator = createDropAnimator(view, 0, dp2px(this, 52));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fab, "translationY", -dp2px(this, 104));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fab, "rotation", 360);
        mValueAnimator = animator;
        mObjectAnimator = animator1;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(animator, animator1);
        animatorSet.start();
    }

    private void closeSecondMenu(View childMenu) {
        // With no group recorded yet, the first menu is closed and marked closed instead.
        if (childMenu == null) {
            closeFirstMenu();
            mMenuModel.setFistMenuIsOpen(false);
            return;
        }

        // Shrinks from the current height to 0 and sets GONE only when the animation ends. The fab
        // returns to -52dp, the first-menu level.
        ValueAnimator animator = createDropAnimator(childMenu, childMenu.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                childMenu.setVisibility(View.GONE);
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fab, "translationY", -dp2px(this, 52));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fab, "rotation", -360);
        mValueAnimator = animator;
        mObjectAnimator = animator1;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(animator, animator1);
        animatorSet.start();
    }

    private void closeFirstMenu() {
        // Collapses the first menu from its current height to 0, moves the fab back to 0 and swaps
        // in the closed icon.
        int height = mFirstMenuGroup.getHeight();
        ValueAnimator animator = createDropAnimator(mFirstMenuGroup, height, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fab, "translationY", 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fab, "rotation", -540);
        mValueAnimator = animator;
        mObjectAnimator = animator1;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(animator, animator1);
        animatorSet.start();
        fab.setBackgroundResource(R.drawable.ic_mark_pad_dialog_pen);

    }

    private void openFirstMenu() {
        // Made visible before its height grows from 0 to 52dp; the fab moves to -52dp and shows
        // the open icon.
        mFirstMenuGroup.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(mFirstMenuGroup, 0, dp2px(this, 52));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fab, "translationY", -dp2px(this, 52));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fab, "rotation", 540);
        mValueAnimator = animator;
        mObjectAnimator = animator1;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(animator, animator1);
        animatorSet.start();
        fab.setBackgroundResource(R.drawable.ic_mark_pad_dialog_pen_on);

    }

    /**
     * Animates a view's layout height in int pixels. Each frame writes the value back through
     * setLayoutParams so the next layout pass uses it. The view must already have layout params.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Stores content code 4 and resets each color swatch to its selector background.
     */
    private void setSecondToColor() {
        mMenuModel.setSecondMenuContent(4);
        mColorRedRb.setBackgroundResource(R.drawable.btn_markpad_color_red_selector);
        mColorOrangeRb.setBackgroundResource(R.drawable.btn_markpad_color_orange_selector);
        mColorGreenRb.setBackgroundResource(R.drawable.btn_markpad_color_green_selector);
        mColorCyanRb.setBackgroundResource(R.drawable.btn_markpad_color_cyan_selector);
        mColorBlueRb.setBackgroundResource(R.drawable.btn_markpad_color_blue_selector);
        mColorPurpleRb.setBackgroundResource(R.drawable.btn_markpad_color_purple_selector);

    }

    /**
     * Stores content code 3 and resets the size buttons.
     */
    private void setSecondToBrush() {
        mMenuModel.setSecondMenuContent(3);
        mSizeSmallRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_2_selector);
        mSizeMediumRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_6_selector);
        mSizeThickRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_10_selector);
    }

    /**
     * Stores content code 1 and resets the shape buttons.
     */
    private void setSecondToPen() {
        mMenuModel.setSecondMenuContent(1);
        mHandPathRb.setBackgroundResource(R.drawable.btn_markpad_pen_path_selector);
        mHandLineRb.setBackgroundResource(R.drawable.btn_markpad_pen_line_selector);
        mHandRectRb.setBackgroundResource(R.drawable.btn_markpad_pen_rect_selector);
        mHandCircleRb.setBackgroundResource(R.drawable.btn_markpad_pen_circle_selector);
        mHandArrowRb.setBackgroundResource(R.drawable.btn_markpad_pen_arrow_selector);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to nearest: 52 dp at density 2.625 is 136.5, plus 0.5 gives 137.0, so 137 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // Before the canvas exists, back finishes at once and tells any callback false. Otherwise
        // back goes through the same path as the back button, including the save prompt for
        // modified drawings.
        if (mGraffitiView == null) {
            if (getIntent().hasExtra("callback")) {
                IntentCallBack callBack = (IntentCallBack) getIntent().getSerializableExtra("callback");
                callBack.onReceive(false, "", null);
            }
            finish();
            return;
        }
        // Routes back through the back button's click, which GraffitiOnClickListener handles.
        findViewById(R.id.graffiti_btn_back).performClick();
    }

    /**
     * 手势监听：拖动平移画布，双指缩放画布
     */
    private class GraffitiGestureListener extends TouchGestureDetector.OnTouchGestureListener {

        /**
         * Focus of the current pinch in screen coordinates, and the same point in canvas
         * coordinates.
         */
        private float mTouchCentreX;
        private float mTouchCentreY;
        private float mToucheCentreXOnGraffiti;
        private float mToucheCentreYOnGraffiti;
        /**
         * Boxed so null can mark the first scale event of a pinch, which must not pan.
         */
        private Float mLastFocusX;
        private Float mLastFocusY;


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pans by subtracting the reported scroll distance from the current translation.
            mGraffitiView.setTrans(mGraffitiView.getTransX() - distanceX, mGraffitiView.getTransY() - distanceY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Cleared so the first onScale of a new pinch only zooms.
            mLastFocusX = null;
            mLastFocusY = null;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mTouchCentreX = detector.getFocusX();
            mTouchCentreY = detector.getFocusY();
            // Converted before the translation changes below, so the zoom pivots on the image
            // point that was under the fingers.
            mToucheCentreXOnGraffiti = mGraffitiView.toX(mTouchCentreX);
            mToucheCentreYOnGraffiti = mGraffitiView.toY(mTouchCentreY);
            // Moves the canvas by the focus shift since the last event; a focus moving from 300 to
            // 310 adds 10 to transX.
            if (mLastFocusX != null && mLastFocusY != null) {
                float transX = mTouchCentreX - mLastFocusX;
                float transY = mTouchCentreY - mLastFocusY;
                mGraffitiView.setTrans(mGraffitiView.getTransX() + transX, mGraffitiView.getTransY() + transY);
            }

            // 限制图片扩大
            // 由于graffitiView设置了原始的旋转角度和缩放，这里要把原始的缩放考虑进来。
            float maxScale = mMaxScale / mGraffitiView.getPrivateScale();
            // A private scale of 2 gives 4. A private scale of 10 gives 0.8, which is raised to 1,
            // so the cap never falls below the starting scale.
            if (maxScale <= 1) {
                maxScale = 1;
            }
            // The new scale is clamped to [1, maxScale]. For example, current 3 times factor 1.5
            // is 4.5, cut to 4 when maxScale is 4.
            float scale = mGraffitiView.getScale() * detector.getScaleFactor();
            if (scale > maxScale) {
                scale = maxScale;
            } else if (scale < 1) {
                scale = 1;
            }

            mGraffitiView.setScale(scale, mToucheCentreXOnGraffiti, mToucheCentreYOnGraffiti);
            // Stored for the pan step of the next event.
            mLastFocusX = mTouchCentreX;
            mLastFocusY = mTouchCentreY;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    private void showView(View view) {
        // Already visible views are left as they are, so repeated show posts do nothing.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Clears any running fade before starting the fade in.
        view.clearAnimation();
        view.startAnimation(mViewShowAnimation);
        view.setVisibility(View.VISIBLE);
        // Showing the panel, or showing anything while the panel is hidden by the button, turns
        // the amplifier off.
        if (view == mSettingsPanel || mBtnHidePanel.isSelected()) {
            mGraffitiView.setAmplifierScale(-1);
        }
    }

    private void hideView(View view) {
        // When the panel is already hidden, only the amplifier is turned off; any other hidden
        // view is left alone.
        if (view.getVisibility() != View.VISIBLE) {
            if (view == mSettingsPanel) {
                if (mGraffitiView.getAmplifierScale() > 0) {
                    mGraffitiView.setAmplifierScale(-1);
                }
            }
            return;
        }
        view.clearAnimation();
        view.startAnimation(mViewHideAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Bound to the main thread by onCreate; used to bring the download result back there.
     */
    private Handler handler;

    /**
     * Tries three sources in order. First the attachment's own local path, then a file of the same
     * name under the download folder of the storage dir, and finally an asynchronous download by
     * file name. Each source leads to setImageView and then clickFab; until then the canvas is
     * null, a case onBackPressed handles.
     */
    private void requestOriImage(AttachmentBean bean) {
        if (ToolUtils.fileExists(bean.getLocalPath())) {
            setImageView(bean);
            clickFab();
        } else {

            if (ToolUtils.fileExists(com.telverex.app.utils.imageUtil.ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(bean.getFilePath()))) {
                // 使用下载目录中已有的文件
                bean.setLocalPath(com.telverex.app.utils.imageUtil.ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(bean.getFilePath()));
                setImageView(bean);
                clickFab();
            } else {
                ossUtil.asyncGetFile(ToolUtils.getFileName(bean.getFilePath()), new DownLoadPaperCallbackListener() {
                    @Override
                    public void downLoadPaperCallback(File file) {
                        // The downloaded file becomes the local path, and the canvas setup is
                        // posted to the main thread through handler.
                        bean.setLocalPath(file.getAbsolutePath());
                        handler.post(() -> {
                            setImageView(bean);
                            clickFab();
                        });
                    }

                    @Override
                    public void downLoadProgress(long complete, long total) {

                    }
                });
            }
        }
    }

    /**
     * @Description 显示图片、初始化画布
     */
    private void setImageView(AttachmentBean bean) {
        // The angle is cast to int before rotating, so 90.7 rotates by 90.
        mBitmap = ImageUtils.createBitmapFromPath(bean.getLocalPath(), this);
        if (0f != mRotate) { // 如果有旋转角度需要先旋转
            mBitmap = BitmapUtil.rotate(mBitmap, (int) mRotate, true);
        }
        //初始化画布
        initGraffitiView();
        // Set after initGraffitiView, because mTitle is only looked up inside initView.
        mTitle.setText(bean.getDisplayName());
    }

    /**
     * Makes the field focusable and focused, and asks the activity window to show the keyboard.
     */
    private void requestFocusAndShowSoftInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 计算文字居中显示在屏幕中央时在画布上的坐标
    private Point generateMidPointOfImage(String text) {
        // Uses the full display size and estimates the text as 27dp per character and one 27dp
        // line high. With a width of 1080, 4 characters and 27dp at 81 px, textX is 540 - 162 =
        // 378. toX and toY then map the screen point to canvas coordinates, truncated to int.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float textX = screenWidth / 2f - DimensionUtil.dpToPx(27) * text.length() / 2f;
        float textY = screenHeight / 2f - DimensionUtil.dpToPx(27) / 2f;
        return new Point((int) mGraffitiView.toX(textX), (int) mGraffitiView.toY(textY));
    }
}
