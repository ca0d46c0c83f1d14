package com.dorvinor.dishanv3.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 跟照片相关的工具类
 */
public class PhotoUtil {

    public static final String DCIM_DIR_NAME = "DCIM";
    public static final String CAMERA_DIR_NAME = "Camera";

    /**
     * The same folder name CacheFileUtil uses inside the cache directory, placed here under
     * external storage instead.
     */
    public static final String MAIN_DIR_NAME = "DietInternetV3";

    public static final String IMAGE_DIR_NAME = "Image";

    public static final String CACHE_DIR_NAME = "Cache";

    public static final String AVATAR_FILE_NAME = "IMG_Avatar";

    public static final String AVATAR_CACHE_FILE_NAME = "IMG_Avatar_Cache";

    public static final String SHARE_CACHE_FILE_NAME = "IMG_Share_Cache";

    public static final String LOGIN_BG_NAME = "IMG_Login_bg";

    public static final String APP_BANNER_NAME = "IMG_App_banner";

    public static File getPhotoImgDir() {
        // Builds <external storage>/DietInternetV3/Image/. The mkdirs result is ignored, so the
        // folder may still be missing when the method returns, for example without storage
        // permission.
        File imgDir = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_DIR_NAME +
                File.separator + IMAGE_DIR_NAME + File.separator);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        return imgDir;
    }

    /**
     * 打开裁剪界面
     *
     * @param activity   发起裁剪的界面
     * @param requestForDO 请求码
     * @param in         输入文件给
     * @param out        输出文件给
     * @param ax         x轴裁剪比例
     * @param ay         y轴裁剪比例
     * @param ox         x轴裁剪输出大小
     * @param oy         y轴裁剪输出大小
     * @throws URISyntaxException 抛出异常
     */
    public static void openCrop(Activity activity, int requestForDO, Uri in, @Nullable Uri out,
                                int ax, int ay, int ox, int oy) throws URISyntaxException {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // new File(URI) accepts only a file: URI. A content: Uri makes it throw
        // IllegalArgumentException, and unparsable text throws URISyntaxException to the caller.
        FileProvider7.setIntentDataAndType(activity, intent, "image/*", new File(new URI(in.toString())), true);
        // These extras are read by activities that handle the CROP action. If no installed app
        // handles it, startActivityForResult throws ActivityNotFoundException.
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", ax);
        intent.putExtra("aspectY", ay);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", ox);
        intent.putExtra("outputY", oy);


        intent.putExtra("scale", true);
        // With out null, no EXTRA_OUTPUT is set, and the result depends on the return-data extra.
        if (out != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        }
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestForDO);

    }

    /**
     * 获取图片文件的Uri文件
     *
     * @param file 图片源文件
     * @return 返回的Uri
     */
    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }
}
