/*
 * Image helpers built on Universal Image Loader and Android graphics. The display and load methods
 * share two prebuilt option sets and catch OutOfMemoryError. ImageLoader must be initialised with
 * a configuration before any of these methods runs. The other methods convert units, encode a
 * bitmap into a base64 request body, render a tinted vector drawable, blur through RenderScript,
 * and pick a dominant or contrasting color.
 */
package com.zalveto.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalveto.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Image {
    /**
     * Success-only callback, used by the displayImage overload that wraps it.
     */
    public interface ImageLoadListener {
        void onDone(String imageUri, View view, Bitmap loadedImage);
    }

    /**
     * Shared mutable builder with power-of-two downsampling and a 300 ms fade that runs only for
     * images fetched from the network. It shows the not_found drawable for empty URIs, while
     * loading and on failure, caches on disk and in memory, and decodes ARGB_8888 bitmaps.
     */
    private static final DisplayImageOptions.Builder DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER =
            new DisplayImageOptions.Builder().
                    imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                    displayer(new FadeInBitmapDisplayer(300, true, false, false)).
                    showImageForEmptyUri(R.drawable.not_found).showImageOnLoading(R.drawable.not_found).
                    showImageOnFail(R.drawable.not_found).cacheOnDisk(true).
                    cacheInMemory(true).
                    bitmapConfig(Bitmap.Config.ARGB_8888);

    private static final DisplayImageOptions DEFAULT_DISPLAY_IMAGE_OPTIONS =
            DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER.build();

    /**
     * Built after DEFAULT_DISPLAY_IMAGE_OPTIONS from the same builder, so only this set gets the
     * rounded displayer with a 500 px corner radius. Static fields initialise in text order, so
     * swapping the two declarations would give the default set rounded corners too.
     */
    private static final DisplayImageOptions ROUND_DISPLAY_IMAGE_OPTIONS =
            DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER.displayer(new RoundedBitmapDisplayer(500)).build();

    /**
     * Encodes the bitmap as PNG, which ignores the quality of 100, then base64s it with
     * Base64.DEFAULT, which breaks lines every 76 characters. A data URI prefix is added before
     * the text is wrapped as a form-urlencoded body.
     */
    public static RequestBody toBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        MediaType mediaType = MediaType.get("application/x-www-form-urlencoded");
        String base64 = "data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);
        return RequestBody.create(mediaType, base64);
    }

    /**
     * Divides by the screen density, e.g. 300 px at density 3.0 gives 100 dp.
     */
    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp is truncated to an int before scaling, so 2.5 dp at density 2.0 yields 4 px, not 5.
     */
    public static int pxFromDp(Context context, double dp) {
        return (int) ((int) dp * context.getResources().getDisplayMetrics().density);
    }

    public static void displayImage(ImageView imageView, String imageURL, final LoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        try {
            loader.displayImage(imageURL, imageView, DEFAULT_DISPLAY_IMAGE_OPTIONS, listener);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // Clearing the memory cache frees cached bitmaps; the same image is not requested
            // again.
            loader.clearMemoryCache();
        }
    }

    /**
     * The view with imageViewId must be an ImageView, because the result goes to the ImageView
     * overload.
     */
    public static void displayImage(Activity activity, int imageViewId, String imageURL) {
        displayImage(activity.findViewById(imageViewId), imageURL);
    }

    public static void displayImage(ImageView imageView, String imageURL, final ImageLoadListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        try {
            // The adapter forwards only completion: failures and cancellations reach no callback,
            // and the view keeps the not_found placeholder.
            loader.displayImage(imageURL, imageView, DEFAULT_DISPLAY_IMAGE_OPTIONS, new LoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onDone(imageUri, view, loadedImage);
                    }
                }
            });
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            loader.clearMemoryCache();
        }
    }

    public static void displayImage(ImageView imageView, String imageURL) {
        // The cast selects the ImageLoadListener overload, because a bare null would match both
        // listener types.
        displayImage(imageView, imageURL, (ImageLoadListener) null);
    }

    public static void displayRoundImage(ImageView imageView, String imageURL, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.displayImage(imageURL, imageView, ROUND_DISPLAY_IMAGE_OPTIONS, listener);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Loads a bitmap without a view and reports to the listener; on OutOfMemoryError it only
     * prints the trace.
     */
    public static void loadImage(String imageURL, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.loadImage(imageURL, DEFAULT_DISPLAY_IMAGE_OPTIONS, listener);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Adapter with empty start, failure and cancel handlers, so a subclass need supply only
     * onLoadingComplete.
     */
    abstract static class LoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {}
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
        @Override
        public void onLoadingCancelled(String imageUri, View view) {}
    }

    /**
     * Tints the drawable and draws it at its intrinsic size onto a new ARGB_8888 bitmap, returning
     * null when the resource is missing. The drawable must report a positive width and height,
     * since createBitmap rejects sizes below 1.
     */
    public static Bitmap getBitmapFromVector(Context context, @DrawableRes int drawableId, @ColorInt int colorFilterTintColor) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        if (drawable == null) {
            Log.e("ImageUtil", "Requested vector resource was not found");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(drawable, colorFilterTintColor);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The JPEG round trip drops alpha and lets BitmapFactory downscale by inSampleSize; for
     * example, 4 gives a quarter of the width and height. The blur, with radius 8 of
     * ScriptIntrinsicBlur's maximum 25, runs only on API 17 and above; below that the downscaled,
     * unblurred copy is returned. The bitmap passed in is never modified.
     */
    public static Drawable createBlurredImageFromBitmap(Bitmap bitmap, Context context, int inSampleSize) {
        RenderScript rs = RenderScript.create(context);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        //Convert bitmap to jpeg and then convert to inputStream
        ByteArrayOutputStream blurTemp = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blurTemp);
        byte[] blurTempByte = blurTemp.toByteArray();
        InputStream blurInput = new ByteArrayInputStream(blurTempByte);

        //Get a bitmap from the InputStream
        Bitmap originalBitmap = BitmapFactory.decodeStream(blurInput, null, options);

        Allocation input = Allocation.createFromBitmap(rs, originalBitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setRadius(8f);
            blurScript.setInput(input);
            blurScript.forEach(output);

            //copy the blurred output back into the bitmap
            output.copyTo(originalBitmap);
            blurScript.destroy();
        }
        // The allocations and the RenderScript context are released before returning, so only the
        // bitmap outlives the call.
        input.destroy();
        output.destroy();
        rs.destroy();
        return new BitmapDrawable(context.getResources(), originalBitmap);
    }

    /**
     * Filtered scaling to 1x1 blends the whole image into one pixel, which is taken as the
     * dominant color; the temporary bitmap is then recycled.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }

    /**
     * Computes perceived brightness with luma weights 0.299, 0.587 and 0.114 and inverts it,
     * giving black for bright colors and white for dark ones. Yellow (255, 255, 0) has luma 225.9
     * and a = 0.114, so BLACK; navy (0, 0, 128) has luma 14.6 and a = 0.943, so WHITE. Alpha is
     * ignored.
     */
    public static int getContrastColor(int color) {
        double a = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return a < 0.5 ? Color.BLACK : Color.WHITE;
    }
}
