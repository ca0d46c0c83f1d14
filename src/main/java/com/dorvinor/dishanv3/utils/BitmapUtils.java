/*
 * Writes a Bitmap to storage as a JPEG file, creating any missing parent folders first. A write
 * failure is logged rather than thrown, so callers get no signal of failure.
 */
package com.dorvinor.dishanv3.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    /**
     * Writes the bitmap as a JPEG to path + ".jpg", creating the folders on the way.
     * @param path 不带扩展名的文件路径
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path + ".jpg");
        File dir = file.getParentFile();
        // If mkdirs fails, opening the stream below throws FileNotFoundException, which is an
        // IOException and ends in the log branch.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Console.log(TAG, "保存图片失败:" + e.getMessage());
        } finally {
            // Closing sits in finally so the file handle is released even when compress or flush
            // throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
