/*
 * Adapts a list of PInfo to a list view. swapList replaces the backing list and notifies
 * observers, and getView fills a platform single-line text row with the app's label and its icon
 * on the left. The list starts empty, so the adapter can be attached before any data arrives.
 */
package com.draderio.goodnight.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * One row per app: its icon and its label.
 */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    private List<PInfo> apps = Collections.emptyList();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given apps; null empties the list.
     */
    public void swapList(List<PInfo> apps) {
        // Falling back to an empty list when null is passed keeps getCount and getView free of
        // null checks.
        this.apps = apps == null ? Collections.<PInfo>emptyList() : apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; new ones inflate the platform layout whose root is
        // a TextView, which is why the cast holds.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        PInfo app = apps.get(position);
        Drawable icon = app.getIcon();
        // setCompoundDrawables draws nothing without bounds, so the list icon rect must be set
        // first; the padding is then a quarter of the icon's width, so a 48 px icon gets a 12 px
        // gap.
        icon.setBounds(AppIconRect.getListIconRect(context));
        row.setCompoundDrawables(icon, null, null, null);
        row.setCompoundDrawablePadding(icon.getBounds().width() / 4);
        row.setText(app.getAppName());
        return row;
    }
}
