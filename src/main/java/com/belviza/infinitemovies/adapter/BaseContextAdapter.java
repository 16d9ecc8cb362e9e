/*
 * Base for list adapters that keep the caller's Context and a LayoutInflater taken from it.
 * Subclasses supply getCount and getView, while the item and the id default to the row position
 * itself.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseContextAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * mInflater and mContext are set by the constructor to the same references as inflater and
     * context, so either pair can be used.
     */
    protected LayoutInflater mInflater;
    protected Context mContext;

    public BaseContextAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mInflater = inflater;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
