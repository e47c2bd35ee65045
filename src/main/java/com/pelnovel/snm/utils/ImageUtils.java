package com.pelnovel.snm.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Poster URLs, picked pictures' paths, and saving pictures where the gallery finds them. */
public class ImageUtils {

    /**
     * The poster URL to load at size "M" or "S". The server gives one URL per poster and no
     * per-size naming is known, so the URL is returned as it is.
     */
    public static String picUrl(String url, String size) {
        return url;
    }

    /**
     * A file path for a picked picture: the file itself for a file: Uri, the media store's file
     * when it is readable, else a copy in the cache folder. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no DATA column: copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            FileUtils.copy(in, copy);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes bitmap as a JPEG of the given quality (0..100) to filePath; with a context, it is scanned. */
    public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality)
            throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save to " + filePath);
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        if (context != null) {
            scanPhoto(context, filePath);
        }
    }

    /** Tells the media store about a saved picture so the gallery shows it. */
    public static void scanPhoto(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
    }
}
