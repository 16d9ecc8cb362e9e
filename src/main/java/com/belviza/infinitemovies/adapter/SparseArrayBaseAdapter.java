/*
 * Base adapter over a SparseArray for subclasses that supply getView. List positions are treated
 * as indexes into the array, not as its keys, and a null array yields zero rows. The listView
 * field is only held for subclasses and is set solely through setListView.
 */
package com.belviza.infinitemovies.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class SparseArrayBaseAdapter<T> extends BaseAdapter {

    protected SparseArray<T> data;
    protected Activity activity;
    protected ListView listView;

    public SparseArrayBaseAdapter(SparseArray<T> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        // valueAt walks entries in ascending key order, so with keys 5 and 20, position 0 returns
        // the value stored under key 5.
        return data == null ? null : data.valueAt(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(SparseArray<T> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public SparseArray<T> getData() {
        return this.data;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

}
