/*
 * Shows a drop-down menu in a popup below an anchor view, listing string entries with a mark on
 * the selected one plus an optional extra "more" row. The popup and its views are built in init
 * from a layout, and setMenu installs a new MenuAdapter over a fresh MenuBean list. selectedPos is
 * remembered across calls, so a selection set before setMenu is applied when the list is built,
 * while one set afterward updates the marks directly. Choosing an entry dismisses the popup, calls
 * OnMenuClickListener with its position and name, and then moves the mark; the more row reports
 * position -1.
 */
package com.telverex.rebuild.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropDownPopup {

    private final Context context;
    private OnMenuClickListener listener;

    /**
     * Starts empty and is replaced on each setMenu call.
     */
    private List<MenuBean> data = new ArrayList<>();
    /**
     * -1 means nothing is selected; the value is kept even when it is out of range for the current
     * data, so a later setMenu can apply it.
     */
    private int selectedPos = -1;

    private TextView tvMore;
    private LinearLayout llMore;
    private RecyclerView rvMenu;
    private PopupWindow popup;

    public DropDownPopup(Context context) {
        this.context = context;
        init();
    }

    public DropDownPopup setMenu(List<String> menuList) {
        data = new ArrayList<>();
        for (String item : menuList) {
            MenuBean menuBean = new MenuBean(item, false);
            // Matches through indexOf, which returns the first occurrence; with menu [A, A],
            // selectedPos 0 marks both entries and selectedPos 1 marks neither.
            if (selectedPos > -1 && menuList.indexOf(item) == selectedPos) {
                menuBean.selected = true;
            }
            data.add(menuBean);
        }

        // The listener runs before setSelectedPosition moves the mark, so it sees the previous
        // selection state.
        MenuAdapter adapter = new MenuAdapter(context, data, (position, item) -> {
            dismiss();
            if (listener != null) {
                listener.onMenuClick(position, item);
            }
            setSelectedPosition(position);
        });
        rvMenu.setAdapter(adapter);

        return this;
    }

    public DropDownPopup setMenu(String[] menuList) {
        return setMenu(Arrays.asList(menuList));
    }

    /**
     * Empty or null text hides the extra row; otherwise the row shows the text and routes clicks
     * to clickMore.
     */
    public DropDownPopup setMoreMenu(String text) {
        if (TextUtils.isEmpty(text)) {
            llMore.setVisibility(View.GONE);
        } else {
            tvMore.setText(text);
            llMore.setVisibility(View.VISIBLE);
            llMore.setOnClickListener(view -> clickMore());
        }
        return this;
    }

    /**
     * Clears every mark, marks the new entry and redraws the whole list. A value of -1 or an
     * out-of-range index is stored but leaves the existing marks unchanged.
     */
    public DropDownPopup setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        if (data.size() > 0 && this.selectedPos > -1 && this.selectedPos < data.size()) {
            for (MenuBean it : data) {
                it.selected = false;
            }
            data.get(this.selectedPos).selected = true;
            if (rvMenu.getAdapter() != null) {
                rvMenu.getAdapter().notifyDataSetChanged();
            }
        }
        return this;
    }

    /**
     * Selects the first entry whose name equals the given one; an unknown name resolves to -1,
     * which is stored without clearing any marks.
     */
    public DropDownPopup setSelectedPosition(String name) {
        if(data == null){
            return this;
        }
        int position = -1;
        for (MenuBean item : data) {
            if (item.name.equals(name)) {
                position = data.indexOf(item);
                break;
            }
        }
        return setSelectedPosition(position);
    }

    public DropDownPopup setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing while the popup is already showing. The offset shifts the popup left by five
     * sixths of its width minus a third of the anchor width, and 6 px down; for example, a 300 px
     * popup and a 90 px anchor give 250 - 30 = 220 px to the left.
     */
    public void show(View anchor) {
        if (popup != null && popup.isShowing()) {
            return;
        }
        if (popup == null) {
            init();
        }
        int xOffset = popup.getWidth() * 5 / 6 - anchor.getWidth() / 3;
        popup.showAsDropDown(anchor, -xOffset, 6);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Inflates the content view and builds the popup with wrap_content size, background level 0.5
     * and outside touch enabled.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_dropdown, null, false);

        tvMore = contentView.findViewById(R.id.tvMore);
        llMore = contentView.findViewById(R.id.llMore);

        rvMenu = contentView.findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(context));
        rvMenu.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        popup = new CommonPopupWindow.Builder(context)
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setOutsideTouchable(true)
                .create();
    }

    /**
     * Resets the selection before calling back, so the listener receives -1 along with the more
     * text; marks already set in the list stay as they were.
     */
    private void clickMore() {
        selectedPos=-1;
        dismiss();
        if (listener != null) {
            listener.onMenuClick(selectedPos, tvMore.getText().toString());
        }
    }

    private static class MenuBean {
        String name;
        boolean selected;

        MenuBean(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position, String item);
    }

    static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

        private final Context context;
        private final List<MenuBean> data;
        private final OnItemClickListener listener;

        public MenuAdapter(Context context, List<MenuBean> data, OnItemClickListener listener) {
            this.context = context;
            this.listener = listener;
            this.data = data;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dropdown_pop, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvTitle.setText(data.get(position).name);
            if (data.get(position).selected) {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                holder.ivSelected.setVisibility(View.GONE);
            }
            // Reports the position captured at this bind together with that entry's name.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(position, data.get(position).name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (data == null) ? 0 : data.size();
        }

        static class Holder extends RecyclerView.ViewHolder {

            private final TextView tvTitle;
            private final ImageView ivSelected;

            public Holder(@NonNull View itemView) {
                super(itemView);

                tvTitle = itemView.findViewById(R.id.tvTitle);
                ivSelected = itemView.findViewById(R.id.ivSelected);
            }
        }

        interface OnItemClickListener {
            void onItemClick(int position, String item);
        }
    }
}
