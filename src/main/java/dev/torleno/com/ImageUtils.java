package dev.torleno.com;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    /** The bitmap with its corners rounded by the given radius; 0 gives a circle. */
    public static Bitmap getCircularBitmapImage(Bitmap source, int rounded) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = rounded == 0 ? size / 2f : rounded;
        new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return result;
    }
}
