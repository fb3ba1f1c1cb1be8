/*
 * Saves serialized objects as files in one directory, one file per key, using the Serializer
 * passed to each call. The constructor prefers external storage when asked to, and for an
 * MBaseModule context only if it reports a mounted SD card; otherwise it falls back to the app
 * cache directory, creating the folder up front. load and store are synchronized on the instance,
 * and I/O errors are printed and swallowed, so load then returns null and store simply stops.
 */
package com.galvizo.net.cache;

import android.content.Context;
import android.os.Environment;

import com.galvizo.yicai.info.modules.MBaseModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.galvizo.net.cache.serial.Serializer;

/**
 * @class 采用文件存储方式的存储器
 *
 */
public final class FileCache extends CacheStore {

    /**
     * @note 缓存目录
     */
    private String cacheDir;
    /**
     * @note 是否使用外设
     */
    private boolean useExternal = true;

    /**
     * @build 构建FileCache实例
     * @param ctx 上下文，通过它可获得转存设备是否挂载sd卡
     * @param appName 缓存目录名
     */
    public FileCache(Context ctx, String appName) {
        this(ctx, appName, true);
    }
    
    /**
     * @build 构建FileCache实例
     * @param ctx 上下文，通过它可获得转存设备是否挂载sd卡
     * @param appName 缓存目录名
     * @param useExternal 是否写转存设备
     */
    public FileCache(Context ctx, String appName, boolean useExternal) {
        this.useExternal = useExternal;
 
        if (ctx instanceof MBaseModule) {
            this.useExternal = useExternal && ((MBaseModule) ctx).isSdCardMounted();
        }
        cacheDir = resolveDir(ctx, appName);
    }

    private String resolveDir(Context ctx, String appName) {
        String dir = "";
        if (useExternal) {
            try {
                // If this throws, dir stays empty and the internal cache directory is used below.
                dir += Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            } catch (Exception ex) {

            }
        }

        if (dir == null || dir.equals("")) {
            dir = ctx.getApplicationContext().getCacheDir().getAbsolutePath();
        }

        // The same eAlert/appName suffix is added whichever root was chosen; mkdirs leaves an
        // existing folder alone.
        dir += "/eAlert/" + appName;
        File file = new File(dir);
        file.mkdirs();

        return dir;
    }

    /**
     * @brief 载入序列化对象
     */
    public synchronized Object load(String key, Serializer s) {
        Object o = null;
        BufferedInputStream bis = null;
        // The key is used directly as the file name under the cache directory.
        File f = new File(cacheDir + "/" + key);
        try {
            // A missing file returns null without opening any stream.
            if (!f.exists()) {
                return o;
            }
            bis = new BufferedInputStream(new FileInputStream(f));
            o = s.read(bis);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {

                }
            }
        }
        return o;
    }

    /**
     * @brief 缓存序列化对象
     */
    public synchronized  void store(String key, Object o, Serializer s) {
        File f = new File(cacheDir + "/" + key);
        BufferedOutputStream bos = null;
        try {
            f.createNewFile();
            // Each stored file is marked for deletion when the virtual machine exits normally, so
            // entries last only as long as the process.
            f.deleteOnExit();
            bos = new BufferedOutputStream(new FileOutputStream(f));
            s.write(bos, o);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {

                }
            }
        }
    }
}
