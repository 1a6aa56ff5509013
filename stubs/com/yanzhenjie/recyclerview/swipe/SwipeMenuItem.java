// Stand-in for the swipe-menu RecyclerView library's SwipeMenuItem: one button of a row's swipe
// menu (background, image, width and height in pixels).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable image;
    private int width;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** A drawable or colour resource. */
    public SwipeMenuItem setBackground(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** In pixels; 0 (unset) takes the image's width. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** In pixels, or MATCH_PARENT (the default) for the row's height. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getImage() {
        return image;
    }

    int getWidth() {
        if (width > 0) {
            return width;
        }
        return image != null ? Math.max(image.getIntrinsicWidth(), 0) : 0;
    }

    /** The item's height in a row of rowHeight pixels. */
    int getHeight(int rowHeight) {
        return height > 0 ? Math.min(height, rowHeight) : rowHeight;
    }
}
