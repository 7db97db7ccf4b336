package com.cybetor.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loading (Glide) and local image scaling and compression.
 */
public class ImageUtils {

    // No cross-fade: it would not draw through CircleImageView's clip.
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).dontAnimate().into(imageView);
    }

    public static void loadFileImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).dontAnimate().into(imageView);
    }

    /** The image scaled down to at most maxSide pixels a side and turned upright by its EXIF orientation; null if it does not decode. */
    public static Bitmap scaleOrRotate(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return ImagePicker.getRotatedImage(bitmap, path);
    }

    /** Writes the image, at most 1024 pixels a side, as a JPEG to destPath and returns that path. */
    public static String compressImage(String srcPath, String destPath) throws FileNotFoundException {
        File source = new File(srcPath);
        if (!source.canRead()) {
            throw new FileNotFoundException(srcPath + (source.exists() ? " (Permission denied)" : " (No such file)"));
        }
        Bitmap bitmap = scaleOrRotate(srcPath, 1024);
        if (bitmap == null) {
            throw new FileNotFoundException(srcPath + " (not an image)");
        }
        FileOutputStream out = new FileOutputStream(destPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destPath;
    }
}
