/*
 * Turns a list of Category objects into list rows, with each row's categoryName TextView showing
 * the category's name. Rows are inflated from the layout resource given to the constructor, and a
 * recycled row is reused when one is passed in.
 */
package com.jalroza.renbow3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter {
    private List<Category> items;
    private int layoutResId;
    private Context context;

    /**
     * The list is raw-typed but stored as List<Category>, so every element must be a Category, or
     * itemAt and getView throw ClassCastException.
     */
    public CategoryAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);
        this.context = context;
        layoutResId = layoutResourceId;
        this.items = items;
    }

    /**
     * Typed lookup that getItem and getView rely on. A position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Category itemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row only when no recycled view is supplied; a recycled row simply has its
        // text overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        }

        Category item = items.get(position);
        ((TextView) view.findViewById(R.id.categoryName)).setText(item.name);
        return view;
    }
}
