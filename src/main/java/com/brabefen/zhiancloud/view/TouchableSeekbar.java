/*
 * A SeekBar that ignores all touch until setTouchable(true); by default the user cannot drag it
 * and progress changes only from code.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TouchableSeekbar extends SeekBar {
    private boolean touchable = false;// 是否支持触摸

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public TouchableSeekbar(Context context) {
        super(context);

    }

    public TouchableSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);

    }

    public TouchableSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the down event unconsumed, so it passes to parent views and the
        // rest of that gesture never reaches this bar.
        if (touchable)
            return super.onTouchEvent(event);
        else
            return false;
    }

}
