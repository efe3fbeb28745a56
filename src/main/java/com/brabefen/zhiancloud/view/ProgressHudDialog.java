/*
 * A Dialog used as a loading indicator: showProgress builds one with the ProgressHUD style and
 * ui_progress_hud layout, sets the message, cancel rules, center gravity and a 0.2 dim, and shows
 * it unless the activity is finishing. The spinner's frame animation is started from
 * onWindowFocusChanged, because an AnimationDrawable cannot run before its window is attached.
 */
package com.brabefen.zhiancloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;

/**
 * 加载[loading]提示框 用户等待界面弹出提示dialog
 */
public class ProgressHudDialog extends Dialog {
	

	public ProgressHudDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = findViewById(R.id.spinnerImageView);
        // The cast needs the spinnerImageView background to be an AnimationDrawable; start runs on
        // every focus change, gained or lost.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public static ProgressHudDialog showProgress(Activity context, CharSequence message, 
    		boolean indeterminate,boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
    	ProgressHudDialog dialog = new ProgressHudDialog(context,R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.ui_progress_hud);
        // A null or empty message hides the text view.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        // Touches outside never cancel; the back key cancels only when cancelable is true, and
        // then cancelListener is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.dimAmount=0.2f;
        dialog.getWindow().setAttributes(wl);
        // When the activity is finishing, the dialog is returned without being shown.
        if(!context.isFinishing()){
            dialog.show();
        }
        return dialog;
        
    }

}
