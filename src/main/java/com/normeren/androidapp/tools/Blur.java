package com.normeren.androidapp.tools;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: a box blur of the given radius, across the rows and then down
 * the columns. The source stays as it is; a radius below 1 gives an unblurred copy.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two buffers: the row pass writes into rows, and the column pass writes back into pixels,
        // so no further copy is needed.
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Row pass: h lines of w pixels each, lines w apart, neighbours 1 apart.
        blurLines(pixels, rows, h, w, w, 1, radius);
        blurLines(rows, pixels, w, h, 1, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with its radius neighbours on the line (edges repeat).
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStride, int step,
                                  int radius) {
        // div is the window size: a radius of 2 averages 5 pixels.
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, length) * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make it negative
                // above 127.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one step: the pixel leaving on the left is subtracted, and the
                // one entering on the right is added, both clamped to the edges.
                int old = in[base + clamp(i - radius, length) * step];
                int add = in[base + clamp(i + radius + 1, length) * step];
                a += (add >>> 24) - (old >>> 24);
                r += ((add >> 16) & 0xff) - ((old >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((old >> 8) & 0xff);
                b += (add & 0xff) - (old & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
