/*
 * Converts the four dp insets to pixels once in the constructor and hands the same rectangle to
 * every item, e.g. 8 dp on a density-2 screen becomes 16 px on that side.
 */
package com.albevo.vesta.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.util.DisplayUtils;

/**
 * Puts the same spacing, given in dp, around every item of a RecyclerView.
 */
public class RecipesDivider extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RecipesDivider(Context context, int left, int top, int right, int bottom) {
        this.left = DisplayUtils.dp2px(context, left);
        this.top = DisplayUtils.dp2px(context, top);
        this.right = DisplayUtils.dp2px(context, right);
        this.bottom = DisplayUtils.dp2px(context, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own insets, so the gap between two rows is bottom plus
        // top.
        outRect.set(left, top, right, bottom);
    }
}
