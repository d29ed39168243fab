package com.jalvedex.view;

import android.content.Context;

/** A vertical menu of items from JSON; a click reaches the delegate as on a HorizontalBar. */
public class WebMenuView extends HorizontalBar {
    public WebMenuView(Context context, Delegate delegate) {
        super(context, delegate);
        setOrientation(VERTICAL);
    }
}
