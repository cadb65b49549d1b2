/*
 * List adapter base that holds the row list and one row layout. getView reuses a recycled row or
 * inflates a new one, then hands it to the subclass's bindView with the position, so subclasses
 * only fill in views.
 */
package com.syderia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Inflates layoutId for each row and lets the subclass fill it in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> data;
    private int layoutId;

    public BaseListAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void bindView(View view, int pos);

    public View findView(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they shift whenever data is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false attaches nothing here, because the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }
}
