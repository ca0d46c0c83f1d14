/*
 * Stand-in for PhotoPicker's me.iwf.photopicker.PhotoPicker (donglua PhotoPicker; not served by
 * any registry here): only the members the app calls. The builder starts PhotoPickerActivity
 * (needs a manifest entry), which returns the chosen paths in the extra "SELECTED_PHOTOS".
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int mPhotoCount = 9;
        private boolean mShowCamera = true;
        private boolean mShowGif = false;
        private boolean mPreviewEnabled = true;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mShowCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mShowGif = showGif;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPreviewEnabled = previewEnabled;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mPhotoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, mShowCamera);
            intent.putExtra(EXTRA_SHOW_GIF, mShowGif);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, mPreviewEnabled);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
