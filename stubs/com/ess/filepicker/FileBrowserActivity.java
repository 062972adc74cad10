// Stand-in for FilePicker's browser screen: lists folders and matching files of the storage and returns the checked ones.
package com.ess.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ess.filepicker.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileBrowserActivity extends Activity {
    private final Set<String> mTypes = new HashSet<>();
    private final ArrayList<EssFile> mSelected = new ArrayList<>();
    private final List<File> mEntries = new ArrayList<>();
    private int mMaxCount;
    private long mMaxSize;
    private File mRoot;
    private File mCurrent;
    private TextView mPathView;
    private Button mConfirm;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(FilePicker.EXTRA_MAX_COUNT, 10);
        mMaxSize = intent.getLongExtra(FilePicker.EXTRA_MAX_SIZE, Long.MAX_VALUE);
        String[] types = intent.getStringArrayExtra(FilePicker.EXTRA_FILE_TYPES);
        if (types != null) {
            for (String type : types) {
                mTypes.add(type.replace(".", "").toLowerCase(Locale.ROOT));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        mPathView = new TextView(this);
        mConfirm = new Button(this);
        mConfirm.setOnClickListener(v -> finishWithSelection());
        bar.addView(mPathView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mConfirm);
        root.addView(bar);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> onEntryClick(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private boolean accepts(File file) {
        if (file.length() > mMaxSize) {
            return false;
        }
        if (mTypes.isEmpty()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && mTypes.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private void show(File dir) {
        mCurrent = dir;
        mEntries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (!f.isHidden() && (f.isDirectory() || accepts(f))) {
                    mEntries.add(f);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        boolean canGoUp = !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null;
        if (canGoUp) {
            rows.add("..  返回上一级");
        }
        for (File f : mEntries) {
            if (f.isDirectory()) {
                rows.add("[" + f.getName() + "]");
            } else {
                rows.add((isSelected(f) ? "✓ " : "  ") + f.getName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
        mPathView.setText(mCurrent.getAbsolutePath());
        mConfirm.setText("确定(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private boolean isSelected(File f) {
        for (EssFile e : mSelected) {
            if (e.getAbsolutePath().equals(f.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    private void onEntryClick(int position) {
        boolean canGoUp = !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null;
        if (canGoUp) {
            if (position == 0) {
                show(mCurrent.getParentFile());
                return;
            }
            position--;
        }
        File f = mEntries.get(position);
        if (f.isDirectory()) {
            show(f);
            return;
        }
        if (isSelected(f)) {
            mSelected.removeIf(e -> e.getAbsolutePath().equals(f.getAbsolutePath()));
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "个文件", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(new EssFile(f));
        }
        refresh();
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
