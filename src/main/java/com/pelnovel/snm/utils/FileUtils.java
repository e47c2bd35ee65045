package com.pelnovel.snm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the app saves pictures, and copying files. */
public class FileUtils {

    /** The app's picture folder (external when there is one), created if missing. */
    public static File getSaveImagesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir;
    }

    /** A new, time-named JPEG file in the picture folder (not created yet). */
    public static File createPictureFile(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(getSaveImagesDir(context), "IMG_" + timeStamp + ".jpg");
    }

    public static void copyFile(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }

    /** Writes all of in to target, then closes in. */
    public static void copy(InputStream in, File target) throws IOException {
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
