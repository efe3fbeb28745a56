/*
 * A RelativeLayout that inflates view_img_text into itself and fills its title TextView and image
 * from the itv_* attributes. The constructor reads text, text size, text color, drawable and left
 * padding from one TypedArray, recycles it, then applies them. The public setters change the text,
 * color and image afterwards, and getTvTitle exposes the TextView for anything else.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.util.DimenUtils;

public class ImgTextView extends RelativeLayout {
    private TextView titleView;
    private ImageView iconView;

    public ImgTextView(Context context) {
        this(context, null);
    }

    public ImgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children to this layout, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_img_text, this);
        titleView = view.findViewById(R.id.title);
        iconView = view.findViewById(R.id.img);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImgTextView);
        String title = ta.getString(R.styleable.ImgTextView_itv_text);
        // getDimension returns pixels, and the fallback 12 is returned unchanged, so the default
        // is 12 px, not 12 sp.
        float fontSize = ta.getDimension(R.styleable.ImgTextView_itv_text_size, 12);
        int textColor = ta.getColor(R.styleable.ImgTextView_itv_text_color, Color.BLACK);
        Drawable img = ta.getDrawable(R.styleable.ImgTextView_itv_img);
        // Only left padding is read, and it is applied to the icon only.
        int paddingLeft = ta.getDimensionPixelOffset(R.styleable.ImgTextView_itv_padding_left, 0);
        // Every value has already been copied out, so recycling here is safe to do before they are
        // applied.
        ta.recycle();

        titleView.setTextColor(textColor);
        // The pixel size goes through DimenUtils.pxToSp and the result is applied in sp units, to
        // match COMPLEX_UNIT_SP.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenUtils.pxToSp(context, fontSize));
        titleView.setText(title);
        iconView.setImageDrawable(img);
        iconView.setPadding(paddingLeft, 0, 0, 0);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int resId) {
        // Resolves the string first, so the id must be a string resource.
        titleView.setText(getResources().getString(resId));
    }

    public TextView getTvTitle() {
        return titleView;
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat; a raw ARGB value is not
     * accepted here.
     */
    public void setTextColor(int colorResId) {
        int textColor = ContextCompat.getColor(getContext(), colorResId);
        titleView.setTextColor(textColor);
    }

    public void setImg(int resid) {
        iconView.setImageResource(resid);
    }

    public void setImg(Drawable img) {
        iconView.setImageDrawable(img);
    }
}
