/*
 * A RelativeLayout header bar. It inflates a layout, chosen by the overridable
 * getHeaderViewLayoutId, holding left, center and right containers, a title text and mark image, a
 * right image and text pair, and a status-bar spacer. The constructor looks up every child by id,
 * then sizes the spacer to the system status bar on Lollipop and above. Callers either configure
 * the built-in widgets through setters or add custom views to the containers.
 * setRightImageResource and setRightText each hide the other widget, so only one of the pair shows
 * at a time.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;

/**
 * 描述:顶部自定义title bar
 */
public class TitleHeaderBar extends RelativeLayout{

    private ImageView leftImage;
    private TextView titleText;
    private ImageView titleImage;
    private ImageView rightImage;
    private TextView rightText;

    private RelativeLayout leftContainer;
    private RelativeLayout centerContainer;
    private RelativeLayout rightContainer;

    private View titleRoot;
    private View statusBar;
    
    private String title;

    /**
     * Does not inflate the layout, so every child field stays null here; the other constructors
     * are needed for the setters and getters.
     */
    public TitleHeaderBar(Context context) {
        super(context);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are set, and its layout must contain every id looked up below.
        inflater.inflate(getHeaderViewLayoutId(), this);

        leftContainer = findViewById(R.id.ly_title_bar_left);
        rightContainer = findViewById(R.id.ly_title_bar_right);
        centerContainer = findViewById(R.id.ly_title_bar_center);
        
        leftImage = findViewById(R.id.iv_title_bar_left);
        titleText = findViewById(R.id.tv_title_bar_title);
        titleImage = findViewById(R.id.btn_title_mark);
        rightImage = findViewById(R.id.btn_right);
        rightText = findViewById(R.id.tv_right);

        titleRoot = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status);
        updateStatusBarHeight();

    }

    public void updateStatusBarHeight() {
        // 状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the spacer is GONE; from Lollipop on it gets the status bar height in
            // pixels and is shown.
            statusBar.getLayoutParams().height = statusBarHeight;
            statusBar.setVisibility(VISIBLE);
        }else{
            statusBar.setVisibility(GONE);
        }
    }

    public void setBackground(String colorString){
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything else; only titleRoot is recolored.
        titleRoot.setBackgroundColor(Color.parseColor(colorString));
    }
    
    public View getTitleRoot(){
        return titleRoot;
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public TextView getRightTextView(){
        return rightText;
    }

    public ImageView getTitleImgView() {
        return titleImage;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public void setTitleMark(int resId){
        titleImage.setImageResource(resId);
        titleImage.setVisibility(VISIBLE);
    }

    public void setTitle(String title) { 
    	// The string is cached, so getTitle returns the last value passed here, not text set on
    	// the TextView directly.
    	this.title = title;
        titleText.setText(title);
    }
    
    public String getTitle(){
    	return title;
    }
 
    private LayoutParams createLayoutParams(View child) {
        // Copies only width and height; margins and rules of existing params are dropped, and a
        // child with no params gets WRAP_CONTENT width and MATCH_PARENT height.
        final ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
        LayoutParams layoutParams;
        if (childLayoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LayoutParams(
                    childLayoutParams.width, childLayoutParams.height);
        }

        return layoutParams;
    }

    public void setCustomizedLeftView(View view) {
        // Only hides the default image; the custom view is added beside it, and each call adds
        // another view.
        leftImage.setVisibility(View.GONE);

        LayoutParams layoutParams = createLayoutParams(view);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_LEFT);

        getLeftViewContainer().addView(view, layoutParams);
    }

    public void setCustomizedLeftView(int layoutResId) {
        // Inflating with a null root leaves the view without layout params, so createLayoutParams
        // falls back to WRAP_CONTENT by MATCH_PARENT.
        View view = inflate(getContext(), layoutResId, null);
        setCustomizedLeftView(view);
    }

    public void setCustomizedCenterView(View view) {
        // Hides the title text but not the title mark image.
        titleText.setVisibility(View.GONE);

        LayoutParams layoutParams = createLayoutParams(view);
        layoutParams.addRule(CENTER_IN_PARENT);

        getCenterViewContainer().addView(view, layoutParams);
    }

    public void setCustomizedCenterView(int layoutResId) {
        View view = inflate(getContext(), layoutResId, null);
        setCustomizedCenterView(view);
    }

    public void setCustomizedRightView(View view) {
        // Unlike the left and center variants, hides neither the right image nor the right text.
        LayoutParams layoutParams = createLayoutParams(view);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);

        getRightViewContainer().addView(view, layoutParams);
    }

    public void setCustomizedRightView(int layoutResId) {
        View view = inflate(getContext(), layoutResId, null);
        setCustomizedRightView(view);
    }

    public RelativeLayout getLeftViewContainer() {
        return leftContainer;
    }

    public RelativeLayout getCenterViewContainer() {
        return centerContainer;
    }

    public RelativeLayout getRightViewContainer() {
        return rightContainer;
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    public void setCenterOnClickListener(OnClickListener listener) {
        // The title image and text get the listener too, so taps landing on them reach the same
        // handler as taps on the rest of the center area.
        centerContainer.setOnClickListener(listener);
        titleImage.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
    }

    public void setRightLongClickListener(OnLongClickListener listener) {
        rightContainer.setOnLongClickListener(listener);
    }
    public void setRightOnClickListener(OnClickListener listener) {
        rightContainer.setOnClickListener(listener);
    }
    
    public void setRightImageClickListener(OnClickListener listener) {
        // Image and text share one listener, since only one of them is visible at a time.
        rightImage.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
        rightText.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightImage.setVisibility(View.GONE);
    }
    
    public void setLeftImageResource(int resId){
    	leftImage.setImageResource(resId);
    }

    public void hideLeftView(){
        // Hides the whole container, custom left views included.
        leftContainer.setVisibility(GONE);
    }

    public void showLeftView(){
        leftContainer.setVisibility(VISIBLE);
    }
    
    protected int getHeaderViewLayoutId(){
        return R.layout.ui_header_bar_title;
    }


}
