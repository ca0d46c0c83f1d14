/*
 * Persists objects as files under a fixed folder inside the app's cache directory, using Java
 * object serialization, and reads them back the same way. writeFile hands each write to a new
 * background thread, and those threads take the class lock one at a time. writeCache and readCache
 * run on the caller's thread and take no lock. Both build the path through getCacheDir plus the
 * given name, so reader and writer must pass the identical string. I/O and class-lookup failures
 * are printed and swallowed, so a failed read simply returns null.
 */
package com.dorvinor.dishanv3.utils;

import com.dorvinor.dietinternet.wxapi.MD5;
import com.dorvinor.dishanv3.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheFileUtil {
    static final String TAG = CacheFileUtil.class.getName();

    private static final String MAIN_DIR_NAME = "DietInternetV3";

    private static final String CACHE_DIR_NAME = "Cache";

    /**
     * The cached file names. Each string is used verbatim as the file name, so changing a value
     * leaves the file stored under the old name unread.
     */
    public static class CacheName {
        public final static String CACHE_HOME = "home.data";

        public final static String CAHCE_SEARCH_HISTORY = "serachTermHistory.data";

        public final static String CACHE_ALL_MEALTYPE = "mealtypeList.data";

        public final static String CACHE_ORDER_ALL = "orderAl.data";

        public final static String CACHE_ORDER_TAKE = "orderWt.data";

        public final static String CACHE_ORDER_EVA = "orderWe.data";
    }

    /**
     * 存储本地数据
     *
     * @param fileName 要存的文件名
     * @param data     要存的数据
     * @param <T>      数据类型
     */
    public static <T> void writeFile(final String fileName, final T data) {
        Console.log(TAG, "写入缓存文件线程开始");
        // A fresh thread starts on every call, and the call returns before the data is on disk. A
        // readCache issued right after may therefore see the previous file or none.
        new Thread(() -> {
            // Locking on the class keeps two background writes from interleaving. A direct
            // writeCache or readCache call does not take this lock.
            synchronized (CacheFileUtil.class) {
                writeCache(fileName, data);
            }
            Console.log(TAG, "写入缓存文件线程结束");
        }).start();
    }

    /**
     * 存储本地数据
     *
     * @param fileName 要存的文件名
     * @param data     要存的数据
     * @param <T>      数据类型
     */
    public static <T> void writeCache(final String fileName, final T data) {
        // The file is replaced in full on every write.
        final String path = getCacheDir().getAbsolutePath() + File.separator + fileName;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            try {
                fos = new FileOutputStream(path);
                oos = new ObjectOutputStream(fos);
                // data must be Serializable, otherwise writeObject throws
                // NotSerializableException. That exception is caught below, and the file may then
                // hold an incomplete stream that a later readCache rejects.
                oos.writeObject(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // Streams are closed whether or not the object stream was created.
            if (oos != null) {
                try {
                    // Flushing and closing the object stream pushes its buffered bytes through fos
                    // and closes fos too. The explicit fos.close afterwards repeats a close that
                    // has already happened.
                    oos.flush();
                    oos.close();
                    fos.close();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取缓存数据
     *
     * @param fileName 文件名
     * @param <T>      数据类型
     * @return 读取到的缓存
     */
    @SuppressWarnings("unchecked")
    public static <T> T readCache(String fileName) {
        // Uses the same path rule as writeCache.
        final String path = getCacheDir().getAbsolutePath() + File.separator + fileName;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        T data = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked. An object of another stored type only fails with
            // ClassCastException where the caller assigns the result.
            data = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    fis.close();
                    ois.close();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when the file is missing, unreadable, holds a class that cannot be loaded,
        // or stores null.
        return data;
    }

    /**
     * 获取缓存文件夹
     *
     * @return 缓存文件夹
     */
    private static File getCacheDir() {
        // Resolves to <app cache dir>/DietInternetV3/Cache. Android may clear the app cache
        // directory, so these files can vanish between runs.
        File cachedir = new File(BaseApplication.getInstance().getCacheDir(), MAIN_DIR_NAME + File.separator + CACHE_DIR_NAME);
        if (!cachedir.exists()) {
            // The mkdirs result is ignored. If creation fails, the later stream open throws, and
            // that exception is caught in the caller's try block.
            cachedir.mkdirs();
        }
        return cachedir;
    }

    
    /**
     * Passes the name's bytes, in the platform default charset, to MD5.getMessageDigest and
     * returns its result.
     */
    public static String encodeName(String name) {
        return MD5.getMessageDigest(name.getBytes());
    }

}
