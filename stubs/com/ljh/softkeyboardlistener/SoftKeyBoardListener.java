// Stand-in for the soft-keyboard listener library's SoftKeyBoardListener: watches how much of an
// activity's window is visible and reports the keyboard shown when that shrinks by more than
// 100 dp, hidden when it grows back.
package com.ljh.softkeyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        /** height: the keyboard's height in pixels. */
        void keyBoardShow(int height);

        /** height: the height of the keyboard that went away, in pixels. */
        void keyBoardHide(int height);
    }

    private final View rootView;
    private final int threshold;
    private final OnSoftKeyBoardChangeListener listener;
    /** The tallest visible height seen at the current width: the window without a keyboard. */
    private int fullHeight;
    private int width;
    /** The keyboard's height while it is shown, else 0. */
    private int keyboardHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.threshold = (int) (100 * activity.getResources().getDisplayMetrics().density);
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        check();
                    }
                });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void check() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        if (visible.width() != width) {
            // Turned: start again from this height.
            width = visible.width();
            fullHeight = 0;
        }
        fullHeight = Math.max(fullHeight, height);
        int covered = fullHeight - height;
        if (covered > threshold) {
            if (keyboardHeight == 0 && listener != null) {
                listener.keyBoardShow(covered);
            }
            keyboardHeight = covered;
        } else if (keyboardHeight > 0) {
            int gone = keyboardHeight;
            keyboardHeight = 0;
            if (listener != null) {
                listener.keyBoardHide(gone);
            }
        }
    }
}
