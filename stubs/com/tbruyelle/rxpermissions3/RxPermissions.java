// Stand-in for RxPermissions 3: asks the platform for permissions through a headless fragment and emits the outcome.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;
    private boolean mLogging;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    /**
     * One combined result: granted when every permission is granted; the rationale flag is set
     * when some denied permission may still be asked again.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        String name = String.join(", ", permissions);
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(mActivity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            log("granted " + name);
            return Observable.just(new Permission(true, false));
        }
        return getFragment().request(permissions).map(results -> {
            boolean granted = true;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= mActivity.shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            log((granted ? "granted " : "denied ") + name);
            return new Permission(granted, rationale);
        });
    }

    private RequestFragment getFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof RequestFragment) {
            return (RequestFragment) fragment;
        }
        RequestFragment created = new RequestFragment();
        manager.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }

    private void log(String message) {
        if (mLogging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Headless fragment that receives the platform's answer.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<int[]> mSubject;

        Observable<int[]> request(String[] permissions) {
            mSubject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return mSubject.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && mSubject != null && grantResults.length == permissions.length) {
                mSubject.onNext(grantResults);
                mSubject.onComplete();
            }
        }
    }
}
