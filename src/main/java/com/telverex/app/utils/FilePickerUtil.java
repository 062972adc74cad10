/*
 * Opens a file browser picker only after the storage write permission is granted, for an Activity
 * or a Fragment host. Each overload asks PermissionUtils for the permission and starts FilePicker
 * from inside the result callback, so a denial starts nothing. Every overload allows up to 9 files
 * of the listed extensions, each at most 200 * 1024 * 1024 = 209,715,200 bytes. Results are
 * returned to the host under either the caller's request code or REQUEST_CODE_CHOOSE.
 */
package com.telverex.app.utils;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ess.filepicker.FilePicker;
import com.telverex.app.utils.permissionUtils.PermissionUtils;

public class FilePickerUtil {

    /**
     * The activity is cast to FragmentActivity, so passing a plain Activity throws
     * ClassCastException before any prompt appears.
     */
    public static void startFilePicker(final Activity activity, final int requestCodef) {
        PermissionUtils.requestPermission((FragmentActivity)activity,false,new PermissionUtils.PermissionResultListener(){

            @Override
            public void onPermissionResult(boolean granted) {
                // The picker is built inside the callback, so it only opens once the permission
                // result is known; a denial does nothing.
                if(granted) {
                    // Results come back to the activity under requestCodef, which lets one
                    // activity tell several pickers apart.
                    FilePicker.from(activity).chooseForBrowser()
                            .setMaxCount(9)
                            .setFileTypes("xlsx", "xls","doc", "docx", "ppt", ".pptx", "pdf", "dwg", "zip", "rar", "tif"
                            ,"dotx","dot","docm","dotm","xlsm","xlt","xltx","dwg","mpp","bmp")
                            .setMaxSize(200 * 1024 * 1024)
                            .requestCode(requestCodef)
                            .start();
                }
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * This overload has the same FragmentActivity cast requirement as the one above.
     */
    public static void startFilePicker(final Activity activity) {
        // Same as above, but results arrive under the fixed request code REQUEST_CODE_CHOOSE.
        PermissionUtils.requestPermission((FragmentActivity)activity,false,new PermissionUtils.PermissionResultListener(){

            @Override
            public void onPermissionResult(boolean granted) {
                if(granted) {
                    FilePicker.from(activity).chooseForBrowser()
                            .setMaxCount(9)
                            .setFileTypes("xlsx", "xls","doc", "docx", "ppt", ".pptx", "pdf", "dwg", "zip", "rar", "tif"
                            ,"dotx","dot","docm","dotm","xlsm","xlt","xltx","dwg","mpp","bmp")
                            .setMaxSize(200 * 1024 * 1024)
                            .requestCode(RequestCode.REQUEST_CODE_CHOOSE)
                            .start();
                }
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void startFilePicker(final Fragment fragment) {
        // A Fragment is accepted directly, so no cast is needed; results use request code
        // REQUEST_CODE_CHOOSE.
        PermissionUtils.requestPermission(fragment,false,new PermissionUtils.PermissionResultListener(){

            @Override
            public void onPermissionResult(boolean granted) {
                if(granted) {
                    FilePicker.from(fragment).chooseForBrowser()
                            .setMaxCount(9)
                            .setFileTypes("xlsx", "xls","doc", "docx", "ppt", ".pptx", "pdf", "dwg", "zip", "rar", "tif"
                            ,"dotx","dot","docm","dotm","xlsm","xlt","xltx","dwg","mpp","bmp")
                            .setMaxSize(200 * 1024 * 1024)
                            .requestCode(RequestCode.REQUEST_CODE_CHOOSE)
                            .start();
                }
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
