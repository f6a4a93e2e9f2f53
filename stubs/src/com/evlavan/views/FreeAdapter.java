// Stands in for the FreeLayout view kit's com.evlavan.views.FreeAdapter: a list adapter over an ArrayList that builds each row with initView and fills it with setView.
package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class FreeAdapter<T, V extends View> extends BaseAdapter {

    private final ArrayList<T> list;

    public FreeAdapter(Context context, ArrayList<T> list) {
        this.list = list;
    }

    public abstract V initView(int position);

    public abstract void setView(int position, V item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V item = convertView == null ? initView(position) : (V) convertView;
        setView(position, item);
        return item;
    }
}
