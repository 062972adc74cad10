// Stand-in for FilePicker: opens a file browser and returns the picked files as EssFile under "extra_result_selection".
package com.ess.filepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePicker {
    static final String EXTRA_MAX_COUNT = "filepicker_max_count";
    static final String EXTRA_FILE_TYPES = "filepicker_file_types";
    static final String EXTRA_MAX_SIZE = "filepicker_max_size";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity mActivity;
    private final Fragment mFragment;

    private FilePicker(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static FilePicker from(Activity activity) {
        return new FilePicker(activity, null);
    }

    public static FilePicker from(Fragment fragment) {
        return new FilePicker(null, fragment);
    }

    public SelectCreator chooseForBrowser() {
        return new SelectCreator(this);
    }

    public static class SelectCreator {
        private final FilePicker mPicker;
        private int mMaxCount = 10;
        private String[] mFileTypes = new String[0];
        private long mMaxSize = Long.MAX_VALUE;
        private int mRequestCode;

        SelectCreator(FilePicker picker) {
            mPicker = picker;
        }

        public SelectCreator setMaxCount(int maxCount) {
            mMaxCount = maxCount;
            return this;
        }

        /**
         * Only files with these suffixes are listed; none given lists every file.
         */
        public SelectCreator setFileTypes(String... fileTypes) {
            mFileTypes = fileTypes;
            return this;
        }

        /**
         * Largest file size in bytes.
         */
        public SelectCreator setMaxSize(long maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public SelectCreator requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public void start() {
            Activity activity = mPicker.mActivity != null ? mPicker.mActivity : mPicker.mFragment.getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, FileBrowserActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mMaxCount);
            intent.putExtra(EXTRA_FILE_TYPES, mFileTypes);
            intent.putExtra(EXTRA_MAX_SIZE, mMaxSize);
            if (mPicker.mFragment != null) {
                mPicker.mFragment.startActivityForResult(intent, mRequestCode);
            } else {
                activity.startActivityForResult(intent, mRequestCode);
            }
        }
    }
}
