/*
 * Stand-in for the SimpleCropView library (not served by any registry), written for this project
 * from its callers in CropActivity: an ImageView that holds one source bitmap, loads it from a
 * Uri, rotates it by quarter turns and crops the largest centred area of the chosen ratio. There
 * is no touch editing; the crop area is always centred.
 */

package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode { FREE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16 }

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private final Paint outlinePaint = new Paint();
    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2f);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    /** Keeps the bitmap as the crop source and shows it. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * Decodes the picture on a background thread, then on the main thread shows it and calls
     * onSuccess, or calls onFailure when it cannot be read.
     */
    public void load(Uri uri, LoadCallback callback) {
        Context context = getContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            if (bitmap == null && error == null) {
                error = new IOException("Cannot decode image: " + uri);
            }
            final Bitmap loaded = bitmap;
            final Throwable failure = error;
            main.post(() -> {
                if (loaded != null) {
                    setImageBitmap(loaded);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailure(failure);
                }
            });
        }, "CropImageView-load").start();
    }

    /** ROTATE_90D turns the held bitmap a quarter turn clockwise (+90), ROTATE_M90D counter-clockwise, and shows it. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90f : -90f);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The largest centred area of the crop ratio inside the held picture, or null if none. */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int[] size = cropSize(source.getWidth(), source.getHeight(), cropMode);
        int left = (source.getWidth() - size[0]) / 2;
        int top = (source.getHeight() - size[1]) / 2;
        return Bitmap.createBitmap(source, left, top, size[0], size[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (d == null || handleShowMode != ShowMode.SHOW_ALWAYS) {
            return;
        }
        // Outline the crop area, mapped from drawable to view coordinates.
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        int[] size = cropSize(w, h, cropMode);
        RectF area = new RectF((w - size[0]) / 2f, (h - size[1]) / 2f, (w + size[0]) / 2f, (h + size[1]) / 2f);
        getImageMatrix().mapRect(area);
        area.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(area, outlinePaint);
    }

    /**
     * Width and height of the largest area of the mode's ratio inside width x height. The side
     * that does not fill the picture is rounded down (at least 1), so the area always fits.
     */
    private static int[] cropSize(int width, int height, CropMode mode) {
        int rw;
        int rh;
        switch (mode) {
            case SQUARE: rw = 1; rh = 1; break;
            case RATIO_4_3: rw = 4; rh = 3; break;
            case RATIO_3_4: rw = 3; rh = 4; break;
            case RATIO_16_9: rw = 16; rh = 9; break;
            case RATIO_9_16: rw = 9; rh = 16; break;
            default: return new int[] {width, height};
        }
        if ((long) width * rh > (long) height * rw) {
            // Picture is wider than the ratio: full height.
            return new int[] {(int) Math.max(1, (long) height * rw / rh), height};
        }
        return new int[] {width, (int) Math.max(1, (long) width * rh / rw)};
    }
}
