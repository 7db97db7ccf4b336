package com.cybetor.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.fenvarix.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    /** Writes the bitmap over the file as a JPEG; a null bitmap leaves the file as it is. */
    public static void saveBitmapToFile(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Where photos and videos taken in the app go: the app's pictures folder, shared through the FileProvider. */
    public static File getCameraDirectory() {
        return getAppDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The app's folder name, in its external files folder, or in its files folder when there is none. */
    public static File getAppDirectory(String name) {
        File root = App.get().getExternalFilesDir(null);
        File directory = new File(root != null ? root : App.get().getFilesDir(), name);
        directory.mkdirs();
        return directory;
    }

    public static boolean isImage(String path) {
        return IMAGES.contains(getExtension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEOS.contains(getExtension(path));
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The lower-case text after the last dot. */
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }
}
