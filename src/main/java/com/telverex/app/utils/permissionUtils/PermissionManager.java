package com.telverex.app.utils.permissionUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 按权限组申请运行时权限，结果回调 onGranted / onDenied
 * 组名形如 "MDroidS.permission-group.STORAGE"，取最后一段对应系统权限
 */
public class PermissionManager {
    private static final String FRAGMENT_TAG = "PermissionManager";
    private static final int REQUEST_CODE = 0x5A1;

    public interface OnPermissionGrantCallback {
        void onGranted();

        void onDenied();
    }

    static List<String> toPermissions(String... groups) {
        Set<String> permissions = new LinkedHashSet<>();
        for (String group : groups) {
            String name = group.substring(group.lastIndexOf('.') + 1);
            switch (name) {
                case "STORAGE":
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "LOCATION":
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    break;
                case "CAMERA":
                    permissions.add(Manifest.permission.CAMERA);
                    break;
                case "MICROPHONE":
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    break;
                case "PHONE":
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    break;
                case "CONTACTS":
                    permissions.add(Manifest.permission.READ_CONTACTS);
                    break;
                default:
                    // 直接给出的系统权限名
                    permissions.add(group);
                    break;
            }
        }
        return new ArrayList<>(permissions);
    }

    public static void permission(Activity activity, OnPermissionGrantCallback callback, String... groups) {
        List<String> missing = new ArrayList<>();
        for (String permission : toPermissions(groups)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callback.onDenied();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putStringArray("permissions", missing.toArray(new String[0]));
        fragment.setArguments(args);
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 无界面的 Fragment，用来接收申请结果
     */
    public static class RequestFragment extends Fragment {
        OnPermissionGrantCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
            if (mCallback == null || permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                mCallback.onGranted();
            } else {
                mCallback.onDenied();
            }
            remove();
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
