/*
 * Implements the image picker's ImageLoader with Glide, with one method per kind of image: grid
 * thumbnails, previews, bundled drawables, local files and avatars. Each method builds new
 * RequestOptions and starts a Glide request tied to the ImageView's context. Each also sets a
 * placeholder that doubles as the error image, except loadLocalImage, which sets none.
 * clearMemoryCache clears Glide's memory cache through the application context.
 */
package com.brabefen.zhiancloud.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.lcw.library.imagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String imageUrl) {
        RequestOptions options = new RequestOptions();
        // Center crop fills the view and cuts off edges; dontAnimate shows the image without a
        // transition.
        options.centerCrop().dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03);
        // thumbnail(0.1f) first shows a version at one tenth of the target size until the full
        // image is ready.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imageUrl) {
        RequestOptions options = new RequestOptions();
        // fitCenter shows the whole image scaled to fit, unlike the cropped grid images.
        options.fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.image_no_03)
                .error(R.drawable.image_no_03);
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }
    @Override
    public void loadLocalImage(ImageView imageView, int drawableId) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(imageView.getContext())
                .load(drawableId)
                .apply(options)
                .into(imageView);
    }
    @Override
    public void loadFileImage(ImageView imageView, String filePath) {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.img_currency)
                .error(R.drawable.img_currency);
        Glide.with(imageView.getContext())
                .load(filePath)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPhotoImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions();
        // Failed or missing avatars fall back to the default avatar drawable.
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_default_avatar)
                .error(R.drawable.image_default_avatar);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(CustomApplication.getAppContext()).clearMemory();
    }
}
