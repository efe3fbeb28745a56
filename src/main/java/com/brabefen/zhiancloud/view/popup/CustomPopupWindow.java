package com.brabefen.zhiancloud.view.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that covers a view behind it with a colour while it shows. Steps: init() once after
 * the window's own settings, then before each show setDimLevel, setDimColor, applyDim and
 * optionally setDimView. Without a dim view the whole screen under the popup is covered. The
 * layer is drawn in the view's overlay and removed when the popup is dismissed.
 */
public class CustomPopupWindow extends PopupWindow {
    private int dimLevel = ViewGroup.LayoutParams.MATCH_PARENT;
    private int dimColor;
    private View dimView;
    /** The colour layer; null until applyDim. */
    private ColorDrawable dimLayer;
    /** The view whose overlay holds the layer while the popup shows. */
    private View dimmedView;

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Finishes the setup: every dismiss (outside touch, back key or dismiss()) removes the layer.
     */
    public void init() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimmedView != null) {
                    dimmedView.getOverlay().remove(dimLayer);
                    dimmedView = null;
                }
            }
        });
    }

    /**
     * Height of the layer in pixels from the top of the dimmed view; MATCH_PARENT (-1) covers all
     * of it.
     */
    public void setDimLevel(int dimLevel) {
        this.dimLevel = dimLevel;
    }

    /**
     * ARGB colour of the layer, e.g. #33000000 for a light grey veil.
     */
    public void setDimColor(int dimColor) {
        this.dimColor = dimColor;
    }

    /**
     * Turns the layer on with the current colour; it is laid over the dim view on the next show.
     */
    public void applyDim() {
        if (dimLayer == null) {
            dimLayer = new ColorDrawable();
        }
        dimLayer.setColor(dimColor);
    }

    /**
     * The view to cover; null covers the screen.
     */
    public void setDimView(View dimView) {
        this.dimView = dimView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        addDim(parent);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        addDim(anchor);
    }

    private void addDim(View anchor) {
        // A second show call on a showing window does nothing, so the layer is added once.
        if (dimLayer == null || dimmedView != null || !isShowing()) return;
        View target = dimView != null ? dimView : anchor.getRootView();
        dimLayer.setBounds(0, 0, target.getWidth(), dimLevel < 0 ? target.getHeight() : dimLevel);
        target.getOverlay().add(dimLayer);
        dimmedView = target;
    }
}
