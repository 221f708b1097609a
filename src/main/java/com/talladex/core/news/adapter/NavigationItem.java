/*
 * Pairs a title resource id with an icon resource id; an icon id of 0 makes the drawer adapter
 * draw it as a header.
 */
package com.talladex.core.news.adapter;

public class NavigationItem {
    private int iconRes;

    private int title;

    public NavigationItem(int title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
    
    public final int getIconRes() {
        return this.iconRes;
    }
    
    public final int getTitle() {
        return this.title;
    }
}
