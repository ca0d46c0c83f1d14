/*
 * Stand-in for PhotoPicker's obfuscated builder me.iwf.photopicker.f, as one app file calls it:
 * the same chain as PhotoPicker.builder() with setPhotoCount a(int), setShowCamera b(boolean),
 * setShowGif a(boolean), setPreviewEnabled c(boolean) and start a(Activity, int).
 */
package me.iwf.photopicker;

import android.app.Activity;

public class f {

    private final PhotoPicker.PhotoPickerBuilder mBuilder = PhotoPicker.builder();

    public static f a() {
        return new f();
    }

    public f a(int photoCount) {
        mBuilder.setPhotoCount(photoCount);
        return this;
    }

    public f b(boolean showCamera) {
        mBuilder.setShowCamera(showCamera);
        return this;
    }

    public f a(boolean showGif) {
        mBuilder.setShowGif(showGif);
        return this;
    }

    public f c(boolean previewEnabled) {
        mBuilder.setPreviewEnabled(previewEnabled);
        return this;
    }

    public void a(Activity activity, int requestCode) {
        mBuilder.start(activity, requestCode);
    }
}
