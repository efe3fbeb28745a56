/*
 * Keeps a root view's height equal to the bottom of the window's visible area, so the content
 * shrinks when the soft keyboard covers part of the window. attach registers a global layout
 * listener, and that listener keeps the instance alive. On each layout pass the height is
 * recomputed and applied only when it differs from the last value applied.
 */
package com.brabefen.zhiancloud.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 布局变化时将视图高度设为窗口可见区域的底部位置(如软键盘弹起时)
 */
public class SoftInputLayoutFixer {
    private View rootView;
    private ViewGroup.LayoutParams layoutParams;
    private int lastHeight;

    /**
     * Returns nothing, so the listener cannot be removed later; a null root does nothing.
     */
    public static void attach(View root){
        new SoftInputLayoutFixer(root);
    }

    private SoftInputLayoutFixer(View root) {
        if (root != null) {
            rootView = root;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            });

            // The params are read once here and edited on every later layout, so the root must
            // already have layout params when attach is called.
            layoutParams = rootView.getLayoutParams();
        }
    }

    private void adjustContentHeight() {
        int h = computeVisibleHeight();
        // lastHeight starts at 0, so the first layout always applies. The comparison stops requestLayout
        // from retriggering this listener endlessly.
        if (h != lastHeight) {
            layoutParams.height = h;
            rootView.requestLayout();
            lastHeight = h;

        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // Uses the frame's bottom, not its height, so the value is in window coordinates; e.g. on
        // a 1920 px screen with an 800 px keyboard the bottom is 1120 and the view becomes 1120 px
        // tall.
        return rect.bottom;
    }
}
