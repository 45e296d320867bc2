package com.normeren.androidapp.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The image loader (set up by GameShowApp), its display options for each kind of picture, and
 * saving and cropping of pictures.
 */
public class ImageUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Returns the same shared loader as the overload without a context.
     */
    public static ImageLoader getImageLoader(Context context) {
        return getImageLoader();
    }

    /**
     * For an Html image getter, which runs on the UI thread: the picture from the memory cache,
     * or else the placeholder while the picture loads in the background, with onLoaded run once it
     * has (options must cache in memory, so the next call finds it).
     */
    public static Drawable getCachedOrLoad(Context context, String uri, DisplayImageOptions options,
            int placeholderResId, final Runnable onLoaded) {
        // A cached copy of this image at any size will do, and the first match is shown.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                getImageLoader().getMemoryCache());
        if (!cached.isEmpty()) {
            return new BitmapDrawable(context.getResources(), cached.get(0));
        }
        // The load runs in the background, so onLoaded runs later from the loader's callback,
        // never before this method returns.
        getImageLoader().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap runs nothing, so the caller keeps showing the placeholder.
                if (loadedImage != null) {
                    onLoaded.run();
                }
            }
        });
        return context.getResources().getDrawable(placeholderResId);
    }

    /**
     * Cached options showing the given drawable while loading, for no address and on failure.
     */
    public static DisplayImageOptions getImgOptions(int defaultResId) {
        return builder(defaultResId).build();
    }

    public static DisplayImageOptions getVideoImgOptions() {
        return getImgOptions(R.drawable.default_icon);
    }

    public static DisplayImageOptions getGameImgOptions() {
        return getImgOptions(R.drawable.default_icon);
    }

    public static DisplayImageOptions getHeaderImgOptions() {
        return getImgOptions(R.drawable.header_default_icon);
    }

    /**
     * Head images with corners of the given radius in pixels (half the size makes them round).
     */
    public static DisplayImageOptions getHeaderImgOptions(int cornerRadiusPixels) {
        return builder(R.drawable.header_default_icon)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();
    }

    /**
     * Like the rounded head options, but with the general default picture.
     */
    public static DisplayImageOptions getOriginalImgOptions(int cornerRadiusPixels) {
        return builder(R.drawable.default_icon)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();
    }

    /**
     * Shared by every option set: one drawable stands for loading, no address and failure, and
     * both caches are on, which getCachedOrLoad relies on.
     */
    private static DisplayImageOptions.Builder builder(int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Writes the bitmap as a PNG named fileName into dir; returns its path, or null on failure.
     */
    public static String saveBitmap(File dir, String fileName, Bitmap bitmap) {
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG ignores the quality value. An existing file of the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.w(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored, and the path chosen in the try block is still
                    // returned.
                    out.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * The system crop screen for a picked image: a square cut of 300 x 300 returned as "data".
     */
    public static Intent startPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The cropped picture comes back inside the result Intent, not as a file.
        intent.putExtra("return-data", true);
        return intent;
    }
}
