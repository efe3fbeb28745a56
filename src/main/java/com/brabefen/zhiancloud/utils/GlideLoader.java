/*
 * Adapts Glide to the image picker's ImageLoader interface. Each load method starts a Glide
 * request tied to the view's context and draws into the given ImageView. The methods differ in
 * scaling, in the drawable shown while loading or on error, and in whether a low-resolution
 * thumbnail appears first. clearMemoryCache reaches Glide through the application context instead
 * of a view.
 */
package com.brabefen.zhiancloud.utils;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class GlideLoader implements ImageLoader {

    /**
     * thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image loads;
     * the same drawable covers both loading and failure.
     */
    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03)
                .into(imageView);
    }

    /**
     * fitCenter keeps the whole picture visible for previews, where the other path loaders crop to
     * fill.
     */
    @Override
    public void loadPreImage(ImageView view, String path) {
        Glide.with(view.getContext())
                .load(path)
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03)
                .into(view);
    }

    /**
     * Loads a drawable resource id with no placeholder, error image or dontAnimate, so Glide's
     * defaults apply.
     */
    @Override
    public void loadLocalImage(ImageView imageView, @DrawableRes int id) {
        Glide.with(imageView.getContext())
                .load(id)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadFileImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext())
                .load(path)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.img_currency)
                .error(R.drawable.img_currency)
                .into(imageView);
    }

    /**
     * Shows the default avatar both while loading and when the load fails.
     */
    @Override
    public void loadPhotoImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext())
                .load(path)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_default_avatar)
                .error(R.drawable.image_default_avatar)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(CustomApplication.getContext()).clearMemory();
    }
}
