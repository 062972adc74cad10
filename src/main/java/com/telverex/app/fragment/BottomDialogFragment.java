/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a four-column grid of items
 * and a cancel button. The caller sets the titles, the icons and the click listener through
 * setters, then shows the dialog. onCreateView styles the window and inflates the layout.
 * onViewCreated finds the grid and wires the cancel button. onActivityCreated hands the current
 * titles and icons to a BottomDialogAdapter and attaches the grid layout. Tapping an item reports
 * its position and closes the dialog, and cancel only closes it.
 */
package com.telverex.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telverex.R;
import com.telverex.app.adapter.BottomDialogAdapter;
import com.telverex.app.utils.imageUtil.ImageUtils;

import java.util.List;

/**
 * Describe: 底部dialog
 */
public class BottomDialogFragment extends DialogFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private BottomDialogAdapter mAdapter;
    private OnBottomDialogClickListener mListener;

    /**
     * Passed to the adapter in onActivityCreated, so setTitle has to be called before the dialog
     * reaches that step.
     */
    private List<String> mTitle;

    public void setTitle(List<String> title) {
        mTitle = title;
    }

    /**
     * Defaults to an empty array so the adapter gets a non-null icon array when setItemIcon is
     * never called.
     */
    private int[] itemIcon = {};

    public void setItemIcon(int[] itemIcon) {
        this.itemIcon = itemIcon;
    }

    /**
     * The argument bundle stays empty; titles, icons and listener travel through setters and are
     * not stored in the arguments.
     */
    public static BottomDialogFragment newInstance() {
        Bundle args = new Bundle();
        BottomDialogFragment fragment = new BottomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnBottomDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The title bar has to be removed here, before the layout is inflated and returned as the
        // dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置dialog的位置在底部
            window.setGravity(Gravity.BOTTOM);
            //去除黑色边角
            window.getDecorView().setPadding(0, 0, 0, 0);
            // A ColorDrawable of color 0 is fully transparent, which replaces the default dialog
            // frame background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //dialog的宽度是全屏
            layoutParams.width = ImageUtils.getScreenWidthPixels(getActivity());
            //dialog的高度是自适应
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //添加动画
            layoutParams.windowAnimations = R.style.ImageDialogAnimation;
            // Writes the changed attributes back; editing layoutParams alone does not update the
            // window.
            window.setAttributes(layoutParams);
        }

        return inflater.inflate(R.layout.fragment_bottom_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        TextView mCancelTv = view.findViewById(R.id.bottom_cancel_tv);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new BottomDialogAdapter(mTitle);
        // Four columns per row, so six items take two rows: four, then two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4) {
            // Turning off vertical scrolling lets every row show at once inside the wrap-content
            // dialog height.
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };
        mAdapter.setItem(itemIcon);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing listener is tolerated, and the dialog closes after any item tap either
                // way.
                if (mListener != null) {
                    mListener.onBottomDialogItemsClick(position);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text view is matched; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.bottom_cancel_tv:
                //取消
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnBottomDialogClickListener {
        void onBottomDialogItemsClick(int position);
    }
}
