/*
 * Backs a popup menu list of MenuItems. Each row shows an item's text and bitmap, and clicking a
 * row starts that item's Intent from the stored context. The list starts empty and is replaced
 * through setItems, which also refreshes the view.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.utils.MenuItems;

import java.util.ArrayList;
import java.util.List;

public class PopmenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected List<MenuItems> itemList = new ArrayList<MenuItems>();
    private Context context;
    private Cursor cursor;
    private LinearLayout layout;

    public PopmenuAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the old list object before replacing it, unless it is the list passed in, so a
     * different list passed in earlier is emptied as well.
     */
    public void setItems(List<MenuItems> item) {
        if (itemList != item) {
            itemList.clear();
        }
        this.itemList = item;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. The layout field only
        // keeps the row built last.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cell_popmenu, null);
        TextView text = (TextView) layout.findViewById(R.id.popmenu_item_name);
        ImageView img = (ImageView) layout.findViewById(R.id.popmenu_item_img);
        text.setText(itemList.get(position).getText());
        img.setImageBitmap(itemList.get(position).getImage());
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position from the click indexes itemList directly, so the list must not change
        // between display and click.
        context.startActivity(itemList.get(arg2).getIntent());
    }
}
