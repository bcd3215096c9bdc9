/*
 * Stand-in for the photo filters library (not served by any registry), written for this project
 * from its callers: a filter is one colour matrix, applied pixel by pixel.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

public class Filter {

    private final float[] matrix;

    public Filter(ColorMatrix colorMatrix) {
        matrix = colorMatrix.getArray();
    }

    private int channel(int row, int color) {
        float value = matrix[row * 5] * Color.red(color) + matrix[row * 5 + 1] * Color.green(color)
                + matrix[row * 5 + 2] * Color.blue(color) + matrix[row * 5 + 3] * Color.alpha(color) + matrix[row * 5 + 4];
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Returns a filtered copy; the given bitmap is left as it is.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            pixels[i] = Color.argb(channel(3, color), channel(0, color), channel(1, color), channel(2, color));
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }
}
