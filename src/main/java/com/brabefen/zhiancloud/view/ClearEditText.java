/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text; releasing a touch over that icon empties the field. initClearIcon registers the
 * view as its own focus listener and text watcher, and both routes end in setClearIconVisible,
 * which swaps only the right slot. When forbidEmoji is true, onCreateInputConnection gives the
 * keyboard an EmojiFilterInputConnection instead of the default connection.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.brabefen.zhiancloud.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Context context;
    private Drawable clearIcon;
    /**
     * Boxed Boolean; it is read with Boolean.TRUE.equals, so a null value acts as false.
     */
    private Boolean forbidEmoji = false;// 禁止输入emoji

    public void setForbidEmoji(Boolean forbidEmoji) {
        this.forbidEmoji = forbidEmoji;
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
        this.context = context;
    }

    private void initClearIcon() {
        // Index 2 is the right drawable, so an icon set in XML is kept; the bundled resource is
        // only the fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }

        if (clearIcon != null) {
            // setCompoundDrawables draws a drawable with its own bounds, so they must be set here
            // or the icon would not show at its size.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        setClearIconVisible(false);
        // The view listens to itself; a later external setOnFocusChangeListener replaces this and
        // the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot is null while the icon is hidden, so taps only clear the text while the icon is
        // visible.
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area is the icon's horizontal span inside the right padding; e.g. width 600,
            // paddingRight 20, icon 48 clears when 532 < x < 580. The y position is not checked.
            boolean rightOfIconStart = event.getX() > (getWidth() - getPaddingRight() - clearIcon
                    .getIntrinsicWidth());
            boolean leftOfPadding = event.getX() < (getWidth() - getPaddingRight());
            boolean onIcon = (rightOfIconStart && leftOfPadding);
            if (onIcon) {
                // Clearing fires onTextChanged with an empty string, which hides the icon again.
                setText("");
            }
        }
        // The event still goes to EditText, so the same release also moves the cursor and gives
        // focus.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables, so only the clear icon changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // The hasFocus check keeps the icon hidden when text is set from code while the field is
        // not focused.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!Boolean.TRUE.equals(forbidEmoji)) return super.onCreateInputConnection(outAttrs);
        return new EmojiFilterInputConnection(context, this, false);
    }
}
