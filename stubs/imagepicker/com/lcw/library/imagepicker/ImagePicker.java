// Stand-in for the imagepicker library's builder: collects the picker's options and starts
// ImagePickerActivity for a result.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {
    private String title;
    private boolean showImage = true;
    private boolean showVideo;
    private int maxCount = 1;

    /**
     * Each call builds a fresh picker with default options in this stub, whereas the imagepicker
     * library's getInstance returns one shared instance whose settings stay set between calls.
     */
    public static ImagePicker getInstance() {
        return new ImagePicker();
    }

    /** 标题 */
    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** 是否显示拍照入口：本替身不提供拍照，忽略此项 */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /** 是否列出图片 */
    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    /** 是否列出视频 */
    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /** 最多可选数量 */
    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** 图片加载器：本替身的列表不显示缩略图，不使用加载器 */
    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        return this;
    }

    /** 打开选择页，结果以 "selectItems" 返回给 activity 的 onActivityResult；调用方传入的初始选择总为空，不预选 */
    public void start(Activity activity, int requestCode, ArrayList<MediaFile> selected) {
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_TITLE, title)
                .putExtra(ImagePickerActivity.EXTRA_SHOW_IMAGE, showImage)
                .putExtra(ImagePickerActivity.EXTRA_SHOW_VIDEO, showVideo)
                .putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
