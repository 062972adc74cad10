/*
 * A bottom-anchored dialog that lists AttachmentChildBean items through DrawingHistoryAdapter and
 * lets the user select, sort or toggle into a restore mode, depending on the current action. The
 * constructor builds the views, so the chained setters can run at once. show() then builds a fresh
 * adapter from the stored list, action, single-select flag and receipt flag, so setData must come
 * before it. refreshView, refreshData, clickRestore and the dismiss listener all use that adapter
 * and so rely on show() having run. Confirm and cancel report the same list to OnConfirmListener,
 * and a dismiss without confirm asks the adapter to restore its selection.
 */
package com.telverex.rebuild.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.AttachmentChildBean;
import com.telverex.rebuild.ui.adapter.DrawingHistoryAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 功能: 归并对话框
 */
public class HistoryDialog extends Dialog {

    private RecyclerView recyclerView;
    private RelativeLayout foot;

    private TextView btnCancel;
    private TextView btnConfirm;
    private TextView btnRestore;
    private TextView tvAllSelect;
    private StatusCheckBox cbAllSelect;

    /**
     * Replaced on every show(), so each showing picks up the current action, mode and receipt
     * flag, and stays null before the first show().
     */
    private DrawingHistoryAdapter mHistoryAdapter;
    /**
     * Held by reference and handed to the adapter and to OnConfirmListener; clickAllSelect writes
     * checks straight into these beans with setChecked.
     */
    private List<AttachmentChildBean> mAttachmentChild;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;
    private OnConfirmListener listener;

    /**
     * Compared only by equality and tied together only by the IntDef below; their numeric values
     * carry no order.
     */
    public static final int ACTION_NONE = 170;
    public static final int ACTION_COPY = 171;
    public static final int ACTION_DELETE = 172;
    public static final int ACTION_MOVE = 173;
    public static final int ACTION_SORT = 174;
    public static final int ACTION_RESTORE = 175;
    public static final int ACTION_SELECT = 176;

    @IntDef(value = {ACTION_NONE, ACTION_COPY, ACTION_DELETE, ACTION_MOVE, ACTION_SORT,
            ACTION_RESTORE, ACTION_SELECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogAction {
    }

    /**
     * Chooses which controls show (setDialogAction) and the adapter's mode (show); clickRestore
     * flips it between ACTION_NONE and ACTION_RESTORE.
     */
    @DialogAction
    private int action = ACTION_NONE;
    /**
     * Read only in show() and clickRestore(), and only where the action is neither ACTION_NONE nor
     * ACTION_SORT.
     */
    private boolean isSingleSelected = false;
    private boolean receipt = false;
    /**
     * Set true only in clickConfirm(), before dismiss(), so the dismiss listener can tell a confirm
     * from every other way of closing.
     */
    private boolean isConfirm = false;

    /**
     * init() runs here, so every view field is bound before any setter touches it.
     */
    public HistoryDialog(@NonNull Context context) {
        super(context, R.style.position_dialog_theme);
        init();
    }

    /**
     * Called only from the confirm button (isConfirm true) and the cancel button (false), not when
     * the dialog closes by a touch outside.
     */
    public interface OnConfirmListener {
        void onConfirm(boolean isConfirm, @DialogAction int action, List<AttachmentChildBean> childList);
    }

    public interface OnItemLongClickListener {
        void onLongClick(AttachmentChildBean item, int position);
    }

    public interface OnItemClickListener {
        void onClick(AttachmentChildBean item, int position);
    }

    /**
     * Inflates the layout, binds the views and routes both the select-all label and its checkbox
     * to clickAllSelect, so either one toggles.
     */
    private void init() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_drawing_history, null);
        TextView tvTitle = view.findViewById(R.id.history_drawing_title);
        tvTitle.setText("归并");
        foot = view.findViewById(R.id.history_select_foot);
        recyclerView = view.findViewById(R.id.history_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        btnCancel = view.findViewById(R.id.history_preview_tv);
        btnCancel.setText("取消");
        btnCancel.setEnabled(true);
        btnConfirm = view.findViewById(R.id.history_send_tv);
        tvAllSelect = view.findViewById(R.id.all_select_tv);
        cbAllSelect = view.findViewById(R.id.all_select_cb);
        btnRestore = view.findViewById(R.id.cancel_merger_tv);

        btnRestore.setOnClickListener(v -> clickRestore());
        btnConfirm.setOnClickListener(v -> clickConfirm());
        btnCancel.setOnClickListener(v -> clickCancel());
        tvAllSelect.setOnClickListener(v -> clickAllSelect());
        cbAllSelect.setOnClickListener(v -> clickAllSelect());

        setContentView(view);
        // An outside touch closes the dialog without calling OnConfirmListener; the dismiss
        // listener then restores the adapter's selection.
        setCanceledOnTouchOutside(true);

        // The cancel button also reaches the restore branch, since only clickConfirm sets
        // isConfirm; resetting it makes the next showing start unconfirmed again.
        setOnDismissListener(dialog -> {
            if (!isConfirm) {
                mHistoryAdapter.restoreSelectStatus();
            }
            isConfirm = false;
        });
    }

    /**
     * 更新显示
     */
    private void refreshView() {

        if (cbAllSelect.getVisibility() == View.VISIBLE) {

            // Under ACTION_SELECT the first filter drops every item, so notSelect is 0, matching
            // setCanSelectedForce() in show().
            int notSelect = Observable.fromIterable(mAttachmentChild)
                    .filter(a -> action != ACTION_SELECT) //选择文件时，所有文件都可选中
                    .filter(a -> !a.isCanSelect())
                    .toList()
                    .blockingGet()
                    .size();

            // Example: 5 items, 2 not selectable, outside ACTION_SELECT: "all selected" means 3
            // selected. With an empty list, or no selectable items, 0 == 0 and this branch wins.
            if (mHistoryAdapter.getSelectedCount() == mAttachmentChild.size() - notSelect) {
                tvAllSelect.setText("取消");
                cbAllSelect.setSelectStatus(StatusCheckBox.SELECT_ALL);
            } else if (mHistoryAdapter.getSelectedCount() == 0) {
                tvAllSelect.setText("全选");
                cbAllSelect.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            } else {
                tvAllSelect.setText("全选");
                cbAllSelect.setSelectStatus(StatusCheckBox.SELECT_PART);
            }
        }

        // In sort mode the label stays as set by setDialogAction; otherwise 2 selected of 5 items
        // reads "确认(2/5)".
        if (action != ACTION_SORT) {
            btnConfirm.setText("确认(" + mHistoryAdapter.getSelectedCount() +
                    "/" + mAttachmentChild.size() + ")");
        }
    }

    /**
     * Takes effect at the next show() or clickRestore(), which are the only readers.
     */
    public HistoryDialog setSingleSelected(boolean isSingleSelected) {
        this.isSingleSelected = isSingleSelected;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setIsReceipt(boolean isReceipt) {
        this.receipt = isReceipt;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setDialogAction(@DialogAction int action) {
        this.action = action;
        if (action == ACTION_NONE) {
            tvAllSelect.setVisibility(View.GONE);
            cbAllSelect.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            btnRestore.setVisibility(View.VISIBLE);
            btnRestore.setText("还原");
        } else if (action == ACTION_SORT) {
            tvAllSelect.setVisibility(View.GONE);
            cbAllSelect.setVisibility(View.GONE);
            foot.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.GONE);
            btnConfirm.setText("确认排序");
        } else if (action == ACTION_RESTORE) {
            tvAllSelect.setVisibility(View.VISIBLE);
            cbAllSelect.setVisibility(View.VISIBLE);
            foot.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
            btnRestore.setText("取消");
        } else {
            tvAllSelect.setVisibility(View.VISIBLE);
            cbAllSelect.setVisibility(View.VISIBLE);
            foot.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.GONE);
        }
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setRestoreVisible(boolean isVisible) {
        btnRestore.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setData(List<AttachmentChildBean> data) {
        this.mAttachmentChild = data;
        return this;
    }

    /**
     * Redraws all rows after the caller changes the shared list; the select-all state and confirm
     * count are not recomputed here.
     */
    public void refreshData() {
        mHistoryAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public HistoryDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // clickRestore() uses the same mapping.
        int mode;
        if (action == ACTION_NONE) {
            mode = DrawingHistoryAdapter.SELECT_MODE_NONE;
        } else if (action == ACTION_SORT) {
            mode = DrawingHistoryAdapter.SELECT_MODE_SORT;
        } else if (isSingleSelected) {
            mode = DrawingHistoryAdapter.SELECT_MODE_SINGLE;
        } else { //多选
            mode = DrawingHistoryAdapter.SELECT_MODE_MULTIPLE;
        }
        // Listeners below are rewired on this new adapter each time, so repeated show() calls stay
        // consistent.
        mHistoryAdapter = new DrawingHistoryAdapter(mAttachmentChild, mode);
        mHistoryAdapter.setIsReceipt(receipt);
        // Pairs with the filters in refreshView and clickAllSelect that ignore isCanSelect() under
        // ACTION_SELECT.
        if (action == ACTION_SELECT) { //强制所有项可被选中
            mHistoryAdapter.setCanSelectedForce();
        }
        // The wrappers read the listener fields at click time, so listeners set after show() still
        // receive clicks.
        mHistoryAdapter.setOnItemClickListener((item, position) -> {
            if (clickListener != null) {
                clickListener.onClick(item, position);
            }
        });
        mHistoryAdapter.setOnItemLongClickListener((item, position) -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(item, position);
            }
        });
        // Each selection change in the adapter recomputes the select-all state and the confirm
        // count.
        mHistoryAdapter.setSelectClickListener((item, position, selectStatus) ->
                refreshView());
        // Dragging is started from the row view with id select_mobile_iv.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mHistoryAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        mHistoryAdapter.enableDragItem(mItemTouchHelper, R.id.select_mobile_iv, false); //设置可以拖动
        recyclerView.setAdapter(mHistoryAdapter);
        // Runs before super.show() so the first frame already has the correct labels and count.
        refreshView();
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Full screen width and half the height at the bottom: a 1080x2340 display gives a
            // 1080x1170 window.
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }
    }

    /**
     * 点击全选
     */
    @SuppressLint("CheckResult")
    private void clickAllSelect() {
        // SELECT_ALL means everything selectable is checked, so this click clears. Any other status
        // selects. Under ACTION_SELECT every item is affected, otherwise only isCanSelect() items.
        if (cbAllSelect.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
            // fromIterable with no scheduler runs synchronously, so all checks are written before
            // notifyDataSetChanged below.
            Observable.fromIterable(mAttachmentChild)
                    .filter(a -> action == ACTION_SELECT || a.isCanSelect())
                    .doOnNext(a -> a.setChecked(false))
                    .subscribe();
            tvAllSelect.setText("全选");
            cbAllSelect.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else {
            Observable.fromIterable(mAttachmentChild)
                    .filter(a -> action == ACTION_SELECT || a.isCanSelect())
                    .doOnNext(a -> a.setChecked(true))
                    .subscribe();
            tvAllSelect.setText("取消");
            cbAllSelect.setSelectStatus(StatusCheckBox.SELECT_ALL);
        }
        // Needed because the beans were changed directly rather than through the adapter.
        // refreshView then recomputes from the adapter's count, so its result is what stays shown.
        mHistoryAdapter.notifyDataSetChanged();
        refreshView();
    }

    /**
     * isConfirm is still false here, so the dismiss listener restores the selection after the
     * false callback.
     */
    private void clickCancel() {
        if (listener != null) {
            listener.onConfirm(false, action, mAttachmentChild);
        }
        dismiss();
    }

    private void clickConfirm() {
        // Set before dismiss() so the dismiss listener skips restoring the selection the listener
        // has just received.
        isConfirm = true;
        if (listener != null) {
            listener.onConfirm(true, action, mAttachmentChild);
        }
        dismiss();
    }

    /**
     * Toggles ACTION_NONE and ACTION_RESTORE on the live adapter by switching its select mode
     * instead of rebuilding it. Any action other than ACTION_NONE falls to the else branch and
     * returns to ACTION_NONE.
     */
    private void clickRestore() {
        if (action == ACTION_NONE) {
            setDialogAction(ACTION_RESTORE);
            mHistoryAdapter.setSelectMode(isSingleSelected ? DrawingHistoryAdapter.SELECT_MODE_SINGLE : DrawingHistoryAdapter.SELECT_MODE_MULTIPLE);
        } else {
            setDialogAction(ACTION_NONE);
            mHistoryAdapter.setSelectMode(DrawingHistoryAdapter.SELECT_MODE_NONE);
        }
        refreshView();
    }

}
