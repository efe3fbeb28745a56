/*
 * Clips the image's drawing to a circle: the canvas is saved, clipped to a circular path, drawn by
 * ImageView, then restored.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image inside the largest circle that fits its content area (头像).
 */
public class CircleImageView extends ImageView {
    /**
     * Reused on every draw, so it is reset before the circle is added again.
     */
    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // The circle is centred in the padded area, with half the shorter side as its radius; a
        // 100x80 content area gives a radius of 40.
        circle.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring drops the clip, so whatever the canvas draws next is not cut to the circle.
        canvas.restore();
    }
}
