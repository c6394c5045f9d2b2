package com.jalroza.renbow3.dockView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of buttons along the bottom of the Master screen, one for each DockItem.
 */
public class DockView extends LinearLayout {

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout.
     */
    public DockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void addItem(DockItem item) {
        TextView button = new TextView(getContext());
        button.setText(item.title);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        // Focusable so that key or D-pad navigation can move between the dock buttons.
        button.setFocusable(true);
        button.setClickable(true);
        button.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        button.setOnClickListener(item.clickListener);
        // Width 0 with weight 1 splits the row evenly among the buttons: four items take a quarter
        // each.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
