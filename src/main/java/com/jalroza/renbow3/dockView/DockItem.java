package com.jalroza.renbow3.dockView;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DockItem {

    public String title;
    public Drawable icon;
    public int iconRes;
    public View.OnClickListener clickListener;

    public DockItem(String title, Drawable icon, int iconRes, View.OnClickListener clickListener) {
        this.title = title;
        this.icon = icon;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
