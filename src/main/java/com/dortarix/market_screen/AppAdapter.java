/*
 * Gives an AdapterView one item_app cell per AppItem, filling each cell from the item at its
 * position. Recycled cells are overwritten field by field, so every field is set on each call to
 * getView.
 */
package com.dortarix.market_screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import java.util.List;

/**
 * Grid cells for the promoted apps, in list order: icon, title, subtitle and status.
 */
public class AppAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, not copied, and each position is the row's index into it.
     */
    private List<AppItem> appList;

    public AppAdapter(Context context, List<AppItem> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public AppItem getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the rows if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the item layout's own layout
            // params apply, while the AdapterView adds the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        AppItem item = appList.get(position);
        ((ImageView) convertView.findViewById(R.id.app_icon_imageview)).setImageResource(item.getImageRes());
        ((TextView) convertView.findViewById(R.id.app_title_textview)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.app_subtitle_textview)).setText(item.getSubtitle());
        ((TextView) convertView.findViewById(R.id.app_status_textview)).setText(item.getStatus());
        return convertView;
    }
}
