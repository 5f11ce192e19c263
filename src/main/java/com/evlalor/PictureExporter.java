/*
 * Static helpers for the image files. newImageFile picks an unused, time-based name in a folder,
 * and both createImageFile and saveLayoutImage use it. saveLayoutImage renders a view into an
 * ARGB_8888 bitmap and writes it as JPEG at quality 95. The installed checks ask the
 * PackageManager by package name, and shareToInstagram sends a JPEG stream to that package.
 */
package com.evlalor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for the camera, the edited picture written as JPEG, and sharing to the social apps.
 */
public class PictureExporter {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * A new .jpg file under the public Pictures folder, named by the time, for the camera to write
     * into.
     */
    public static File createImageFile() {
        return newImageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Draws the layout, as on screen, into a bitmap and writes it as JPEG under a new name in the
     * folder, which is made if missing. Returns the file's path.
     */
    public static String saveLayoutImage(String folderPath, View layout, Context context) {
        File file = newImageFile(new File(folderPath));
        // The bitmap takes the layout's current size, so the layout must already be laid out; a
        // width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // recycle frees the pixels at once; the bitmap is not used after this point.
        bitmap.recycle();
        return file.getAbsolutePath();
    }

    /** Folder where the copies for sharing are written. */
    public static File getShareDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "Share");
    }

    public static boolean isFacebookInstalled(Context context) {
        return isInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean isTwitterInstalled(Context context) {
        return isInstalled(context, TWITTER_PACKAGE);
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, INSTAGRAM_PACKAGE);
    }

    /**
     * Sends the image to the Instagram app. A new task is asked for, since callers pass the
     * application context.
     */
    public static void shareToInstagram(Uri uri, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setPackage(INSTAGRAM_PACKAGE);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(share);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A file named by the current time, in the folder, made if missing. */
    private static File newImageFile(File folder) {
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        // If the name is taken, a counter is added and the time is read again: if IMG_<millis>.jpg
        // exists, the next name tried is IMG_<millis>_1.jpg, then _2, until a name is free.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
        }
        return file;
    }
}
