/*
 * Checks and requests Android runtime permissions and overlay (draw-over-other-apps) permission,
 * and sends the user to the system settings screen when access is denied. The request methods hand
 * the permission set to RxPermissions as one combined request, then report a single boolean
 * through PermissionResultListener. When the user has denied permanently, they either finish the
 * activity or show a settings dialog whose "go to settings" button calls toPermissionSetting. Both
 * toPermissionSetting and the overlay check branch first on API level and then on RomUtils device
 * checks, and the first matching branch wins. All dialogs share the static settingDialog field.
 */
package com.telverex.app.utils.permissionUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.socialize.utils.ContextUtil;
import com.telverex.app.view.CustomDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请工具类
 *
 */

public class PermissionUtils {

    /**
     * Shared by every dialog method: each one clears it, then assigns the newly created dialog
     * before showing it. The button listeners read this field when clicked, so they dismiss
     * whichever dialog was stored last.
     */
    private static CustomDialog settingDialog;
    public static final String TAG = "PermissionUtils";

    /**
     * 需要全量申请的权限  android 9.0及以前手机
     */
    static String[] permissionBelow29 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 需要全量申请的权限 android 9.0以上手机
     */
    static String[] permission29 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * 检測应用悬浮框权限
     *
     * @param context
     * @return
     */
    public boolean checkFloatWindowPermission(Context context) {
        // From API 23 the common check is used; below that, a RomUtils check picks a
        // device-specific helper, tested in the order written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return commonROMPermissionCheck(context);
        } else {
            if (RomUtils.checkIsMiuiRom()) {
                return MiuiUtils.checkFloatWindowPermission(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                return MeizuUtils.checkFloatWindowPermission(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                return HuaweiUtils.checkFloatWindowPermission(context);
            } else if (RomUtils.checkIs360Rom()) {
                return QikuUtils.checkFloatWindowPermission(context);
            } else if (RomUtils.checkIsOppoRom()) {
                return OppoUtils.checkFloatWindowPermission(context);
            } else {
                // Used when no RomUtils check matched on a pre-23 device.
                return commonROMPermissionCheck(context);
            }
        }
    }

    /**
     * 检查权限是不是有
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        // Wraps the single permission in a one-element list so the list overload does all the
        // work.
        List<String> list = new ArrayList<>();
        list.add(permission);
        return hasPermission(context, list);
    }

    /**
     * 判断手机是否拥有某项权限
     *
     * @param permissions
     * @return
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // Arrays.asList gives a fixed-size list view over the varargs array; it is only read here.
        return hasPermission(context, Arrays.asList(permissions));
    }

    /**
     * Returns true below API 23 and for an empty list. Otherwise each permission must pass three
     * checks in turn. The first failure sets the result to false and stops the loop, so later
     * permissions are not examined.
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        // 获取系统 API 版本
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        boolean result = true;
        for (String p : permissions) {
            try {
                // Permissions with no matching app-op give an empty op name and are skipped with
                // continue. That also skips the checkSelfPermission test below, so such a
                // permission never makes the result false.
                String permissionToOp = AppOpsManagerCompat.permissionToOp(p);
                if (TextUtils.isEmpty(permissionToOp)) {
                    continue;
                }
                // noteOp records and checks the op for this process's own uid. MODE_IGNORED means
                // the op is silently denied even if the runtime permission is granted.
                int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, android.os.Process.myUid(), context.getPackageName());
                if (noteOp == AppOpsManagerCompat.MODE_IGNORED) {
                    result = false;
                    break;
                }
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Second app-op check through the framework AppOpsManager. Outside a binder call,
                // Binder.getCallingUid returns this process's own uid.
                int localAppOpsManagingOp = appOpsManager.checkOp(AppOpsManager.permissionToOp(p), Binder.getCallingUid(), context.getPackageName());
                if (localAppOpsManagingOp == AppOpsManager.MODE_IGNORED) {
                    result = false;
                    break;
                }
                // Final check on the standard runtime grant state.
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }

            } catch (Exception e) {
                // An exception is only logged and leaves result unchanged, so a permission whose
                // checks throw counts as granted and the loop moves on.
                Log.e(TAG, "[hasPermission] error ", e);
            }
        }
        return result;
    }

    /**
     * 跳转到系统设置页面
     *
     * @param context
     */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        // Opens a settings screen for this app, chosen first by API level and then by the first
        // RomUtils check that matches. The checked exceptions are declared so that callers must
        // handle them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context);
            } else if (RomUtils.checkIsOppoRom() || RomUtils.checkIsVivoRom() || RomUtils.checkIsHuaweiRom() || RomUtils.checkIsSamsunRom()) {
                RomUtils.getAppDetailSettingIntent(context);
            } else if (RomUtils.checkIsMiuiRom()) {
                // Targets the settings app's installed-app details activity directly, with a
                // package URI built from ContextUtil.getPackageName().
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                ComponentName comp = new ComponentName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails");
                intent.setComponent(comp);
                intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                context.startActivity(intent);
            } else {
                // Fallback for API 23+ devices that match none of the RomUtils checks above.
                RomUtils.commonROMPermissionApplyInternal(context);
            }
        } else {
            if (RomUtils.checkIsMiuiRom()) {
                MiuiUtils.applyMiuiPermission(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                HuaweiUtils.applyPermission(context);
            } else if (RomUtils.checkIs360Rom()) {
                QikuUtils.applyPermission(context);
            } else if (RomUtils.checkIsOppoRom()) {
                OppoUtils.applyOppoPermission(context);
            } else {
                // Fallback for pre-23 devices that match none of the RomUtils checks.
                RomUtils.getAppDetailSettingIntent(context);
            }
        }
    }


    /**
     * result starts as true. It stays true below API 23 when the first RomUtils check does not
     * match, and also when the reflective call below throws.
     */
    private static boolean commonROMPermissionCheck(Context context) {
        Boolean result = true;
        if (RomUtils.checkIsMeizuRom()) {
            result = MeizuUtils.checkFloatWindowPermission(context);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class clazz = Settings.class;
                    // canDrawOverlays is a static method, so it is called by reflection with a
                    // null receiver. Any failure is logged and the default true is kept.
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }

            }
        }
        return result;
    }


    /**
     * 在fragment中申请所有权限，全量申请
     *
     * @param fragment
     * @param granted      回调
     * @param needFinish   权限被拒绝，是否需要finish页面，如果needFinish为true，则不会出现弹框询问去设置
     */
    public static void requestAllPermission(Fragment fragment, PermissionResultListener granted, boolean needFinish) {
        // A fragment without an activity returns silently and the callback is never invoked.
        if (fragment.getActivity() == null) {
            return;
        }
        // Delegates to the activity overload, which holds all the request logic.
        requestAllPermission(fragment.getActivity(), granted, needFinish);
    }

    /**
     * 在fragment中申请权限
     *
     * @param fragment
     * @param needFinish   权限被拒绝，是否需要finish页面，如果needFinish为true，则不会出现弹框询问去设置
     * @param granted      回调
     * @param permissionsNeed
     */
    public static void requestPermission(Fragment fragment, final boolean needFinish, PermissionResultListener granted, String... permissionsNeed) {
        if (fragment.getActivity() == null) {
            return;
        }
        requestPermission(fragment.getActivity(), needFinish, granted, permissionsNeed);
    }

    /**
     * 在activity中申请所有权限, 全量申请
     *
     * @param activity
     * @param granted      回调
     * @param needFinish   权限被拒绝，是否需要finish页面，如果needFinish为true，则不会出现弹框询问去设置
     */
    public static void requestAllPermission(FragmentActivity activity, PermissionResultListener granted, boolean needFinish) {
        // Below API 23 permissions are granted at install time, so the callback gets true at once
        // without a prompt.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.setLogging(true);
            // Above API 28 the array without READ_PHONE_STATE is requested. requestEachCombined
            // emits one combined result: granted only if every permission is granted, and the
            // rationale flag set if any denial can still be asked about again.
            rxPermissions.requestEachCombined(android.os.Build.VERSION.SDK_INT > 28 ? permission29 : permissionBelow29).subscribe(permission -> {
                if (permission.granted) {
                    if (granted != null) {
                        granted.onPermissionResult(true);
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (granted != null) {
                        granted.onPermissionResult(false);
                    }
                } else {
                    if (granted != null) {
                        granted.onPermissionResult(false);
                    }

                    // Reached when the combined result is neither granted nor rationale.
                    // needFinish true closes the activity with no dialog. Otherwise the generic
                    // dialog is shown with needFinish false, so its buttons never finish the
                    // activity.
                    if (needFinish) {
                        activity.finish();
                    } else {
                        showGotoSystemSettingViewCommonDialog(activity, needFinish,
                                "all");
                    }
                }
            });
        } else {
            if (granted != null) {
                granted.onPermissionResult(true);
            }
        }
    }

    /**
     * 在activity中申请权限
     *
     * @param activity
     * @param needFinish   权限被拒绝，是否需要finish页面，如果needFinish为true，则不会出现弹框询问去设置
     * @param granted      回调
     * @param permissionsNeed
     */
    public static void requestPermission(FragmentActivity activity, final boolean needFinish, PermissionResultListener granted, final String... permissionsNeed) {


        // Above API 28 READ_PHONE_STATE is filtered out of the request. Example: {CAMERA,
        // READ_PHONE_STATE} becomes {CAMERA}. On API 28 and below the list stays empty and the
        // original array is used instead.
        ArrayList<String> permissions = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT > 28) {
            for (int i = 0; i < permissionsNeed.length; i++) {
                if (!Manifest.permission.READ_PHONE_STATE.equals(permissionsNeed[i])) {
                    permissions.add(permissionsNeed[i]);
                }
            }
        }
        // This local array hides the static permission29 field and holds only the filtered
        // permissions.
        String[] permission29 = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permission29[i] = permissions.get(i);
        }
        // If filtering leaves nothing, for example when only READ_PHONE_STATE was asked for, the
        // callback gets true without any system prompt.
        if (android.os.Build.VERSION.SDK_INT > 28 && permission29.length == 0) {
            if (granted != null) {
                granted.onPermissionResult(true);
            }
            return;
        }


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.setLogging(true);
            // Requests the filtered array above API 28 and the caller's array otherwise. The
            // result is handled the same way as in requestAllPermission.
            rxPermissions.requestEachCombined(android.os.Build.VERSION.SDK_INT > 28 ? permission29 : permissionsNeed).subscribe(permission -> {
                if (permission.granted) {
                    if (granted != null) {
                        granted.onPermissionResult(true);
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (granted != null) {
                        granted.onPermissionResult(false);
                    }
                } else {

                    if (granted != null) {
                        granted.onPermissionResult(false);
                    }

                    // A permanent denial with needFinish true closes the activity. Otherwise the
                    // generic settings dialog is shown.
                    if (needFinish) {
                        activity.finish();
                    } else {
                        showGotoSystemSettingViewCommonDialog(activity, needFinish,
                                "all");
                    }
                }
            });
        } else {
            if (granted != null) {
                granted.onPermissionResult(true);
            }
        }
    }


    /**
     * 权限申请结果回调
     */
    public interface PermissionResultListener {
        /**
         * Called once per combined request result with true only when every requested permission
         * was granted. Every call site checks the listener for null first, so callers may pass
         * null.
         */
        void onPermissionResult(boolean granted);
    }

    /**
     * Lists the denied permissions by label in the message, and shows nothing for an empty list.
     * The type argument is not read here. The dialog cannot be cancelled; the user must press a
     * button.
     */
    private static void showGotoSystemSettingViewDialog(final FragmentActivity activity, ArrayList<String> list, final boolean needFinish, String type) {
        if (list.size() == 0) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        // Cleared before building so the field never holds an earlier dialog. It is assigned again
        // after create(), before any button can be clicked.
        settingDialog = null;
        builder.setTitle("提示").setCancelableOut(false).setMessage("使用此功能需要设置示例应用的" + setDialogText(list) + "权限为允许，点击\"去设置\"跳转到设置页面。").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();
                if (needFinish) {
                    activity.finish();
                }
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();

                try {
                    // Errors from opening settings are only printed. The needFinish step below
                    // still runs, so the activity can close even if settings failed to open.
                    toPermissionSetting(activity);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (needFinish) {
                    activity.finish();
                }
            }
        });
        settingDialog = builder.create();
        settingDialog.show();
    }

    /**
     * Fragment variant: the message prefix depends on type, where "all" and "notAll" pick
     * different texts and any other value leaves the prefix empty. The context and activity are
     * taken from the fragment when needed.
     */
    private static void showGotoSystemSettingViewDialog(final Fragment fragment, ArrayList<String> list, final boolean needFinish, String type) {
        if (list.size() == 0) {
            return;
        }
        String prefix = "";
        if ("all".equals(type)) {
            prefix = "示例应用";
        } else if ("notAll".equals(type)) {
            prefix = "使用此功能";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getContext());
        settingDialog = null;
        builder.setTitle("提示").setCancelableOut(false).setMessage(prefix + "需要设置示例应用的" + setDialogText(list) + "权限为允许,点击\"去设置\"跳转到设置页面。").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();
                if (needFinish) {
                    // getActivity() is read at click time, not when the dialog is built.
                    fragment.getActivity().finish();
                }
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();

                try {
                    // Uses the fragment's context at click time to open settings.
                    toPermissionSetting(fragment.getContext());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if (needFinish) {
                    fragment.getActivity().finish();
                }
            }
        });
        settingDialog = builder.create();
        settingDialog.show();
    }

    /**
     * Generic dialog used by both request methods after a permanent denial. It names no specific
     * permissions, and its prefix follows the same type rule as the fragment variant.
     */
    private static void showGotoSystemSettingViewCommonDialog(final Activity activity, final boolean needFinish, String type) {
        String prefix = "";
        if ("all".equals(type)) {
            prefix = "示例应用";
        } else if ("notAll".equals(type)) {
            prefix = "使用此功能";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        settingDialog = null;
        builder.setTitle("提示").setCancelableOut(false).setMessage(prefix + "需要设置相关的权限为允许,点击\"去设置\"跳转到设置页面。").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();
                if (needFinish) {
                    activity.finish();
                }
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();

                try {
                    // Failures from toPermissionSetting are printed and do not stop the finish
                    // step.
                    toPermissionSetting(activity);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (needFinish) {
                    activity.finish();
                }
            }
        });
        settingDialog = builder.create();
        settingDialog.show();
    }

    /**
     * Builds the permission part of the dialog message. Each known permission maps to a quoted
     * label followed by a full-width comma, and unknown permissions add nothing. Example: [CAMERA,
     * RECORD_AUDIO] gives the camera label, a comma, then the audio label, and the trailing comma
     * is trimmed below.
     */
    private static String setDialogText(ArrayList<String> permissionsNotConfirm) {
        String text = "";
        for (int i = 0; i < permissionsNotConfirm.size(); i++) {
            String substring = permissionsNotConfirm.get(i);
            String substring1;
            switch (substring) {
                case Manifest.permission.CAMERA:
                    substring1 = "\"相机\"，";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    substring1 = "\"获取手机信息\"，";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    substring1 = "\"读取储存\"，";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    substring1 = "\"定位\"，";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    substring1 = "\"录制音频\"，";
                    break;
                case Manifest.permission.READ_CONTACTS:
                    substring1 = "\"读取联系人\"，";
                    break;
                default:
                    substring1 = "";
            }
            // Labels are appended in list order; a duplicate permission in the list appears twice
            // in the text.
            text = text + substring1;
        }

        // Drops the last character, which is the comma after the final label. It is skipped for
        // empty text, so an empty list or all-unknown permissions return an empty string without
        // an index error.
        if (!TextUtils.isEmpty(text))
            text = text.substring(0, text.length() - 1);
        return text;
    }
}
