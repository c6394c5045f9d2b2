package com.jalroza.renbow3.dockView;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A dock button: its title, icon and click. Every caller passes null as the second argument. */
public class DockItem {

    public String title;
    /**
     * A drawable resource id. DockView draws it above the title, and 0 leaves the button without
     * an icon.
     */
    public int iconRes;
    public View.OnClickListener clickListener;

    public DockItem(String title, Drawable icon, int iconRes, View.OnClickListener clickListener) {
        this.title = title;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
