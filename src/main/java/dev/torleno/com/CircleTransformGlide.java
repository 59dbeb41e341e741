/*
 * Glide bitmap transformation that passes each decoded bitmap to ImageUtils.getCircularBitmapImage
 * together with the rounding value given to the constructor.
 */
package dev.torleno.com;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformGlide extends BitmapTransformation {

    private int _Rounded;

    public CircleTransformGlide(Context context, int Rounded) {
        super(context);
        if (Rounded != 0) {
            this._Rounded = Rounded;
        } else {
            this._Rounded = 0;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth, outHeight and the pool are unused, so ImageUtils alone decides the result's
        // size and allocation.
        return ImageUtils.getCircularBitmapImage(toTransform, _Rounded);
    }

    @Override
    public String getId() {
        // Glide includes this string in the cache key for transformed images.
        return "Glide_Circle_Transformation";
    }
}
