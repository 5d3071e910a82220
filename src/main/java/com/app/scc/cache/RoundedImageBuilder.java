/*
 * ImageLoader applies this on a worker thread after decoding, and the type is part of
 * ImageLoader's cache key. For TYPE_ROUND, build draws the centred square of the source through a
 * clamped BitmapShader onto a new ARGB_8888 bitmap, so pixels outside the rounded rectangle stay
 * transparent.
 */
package com.app.scc.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * How ImageLoader shapes a bitmap before showing it: NONE leaves it as it is, TYPE_ROUND crops
 * the centre square and rounds it (a circle when radius is 0).
 */
public class RoundedImageBuilder {

    public enum RoundImageTypeEnum {
        NONE, TYPE_ROUND
    }

    private final RoundImageTypeEnum type;
    private final int radius;

    public RoundedImageBuilder(RoundImageTypeEnum type, int radius) {
        this.type = type;
        this.radius = radius;
    }

    public RoundImageTypeEnum getType() {
        return type;
    }

    public Bitmap build(Bitmap source) {
        if (type != RoundImageTypeEnum.TYPE_ROUND) {
            return source;
        }
        // Example: a 300x200 source gives size 200, cropped from x 50, y 0; radius 0 makes the
        // corner 100, half the side, so the result is a circle. Both new bitmaps leave the source
        // bitmap untouched.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float corner = radius > 0 ? radius : size / 2f;
        new Canvas(output).drawRoundRect(new RectF(0, 0, size, size), corner, corner, paint);
        return output;
    }
}
