/*
 * Supplies BaseAdapter's count, items and ids from the one list in dataList, which subclasses read
 * to fill their rows and setItems swaps whole; ids are row positions, so they change meaning
 * whenever the rows are replaced.
 */
package com.soldania.sme.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the searchable lists: holds the rows in dataList and replaces them through setItems.
 * Subclasses inflate their row in getView(LayoutInflater, ViewGroup) and search through getFilter.
 */
public abstract class PulseListAdapter<T> extends BaseAdapter implements Filterable {

    protected List<T> dataList = new ArrayList<>();

    public PulseListAdapter() {
    }

    protected abstract View getView(LayoutInflater layoutInflater, ViewGroup parent);

    /**
     * Replaces the rows and redraws the list.
     */
    public void setItems(List<T> items) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // redraw; a null list makes getCount throw.
        dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No search by default; a searchable list overrides this.
     */
    @Override
    public Filter getFilter() {
        return null;
    }
}
