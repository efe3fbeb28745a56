// Stand-in for the imagepicker library's ImageLoader: the image-loading hooks an app supplies.
package com.lcw.library.imagepicker.loader;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imageUrl);

    void loadPreImage(ImageView imageView, String imageUrl);

    void loadLocalImage(ImageView imageView, int drawableId);

    void loadFileImage(ImageView imageView, String filePath);

    void loadPhotoImage(ImageView imageView, String url);

    void clearMemoryCache();
}
