// Stand-in for FilePicker's EssFile: a picked file, handed back through the result intent.
package com.ess.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class EssFile implements Parcelable {
    private final String mFilePath;

    public EssFile(String path) {
        mFilePath = path;
    }

    public EssFile(File file) {
        this(file.getAbsolutePath());
    }

    public String getAbsolutePath() {
        return mFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePath);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in.readString());
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
