/*
 * A Glide bitmap transformation that rotates or flips each decoded image according to an EXIF
 * orientation code given to the constructor. transform hands that code to Glide's rotateImageExif.
 * getId adds the same code to the cache key, so results for different codes are cached apart.
 */
package dev.torleno.com;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class MyGlideTransformation extends BitmapTransformation {
    private String fileName;
    private String extension;
    private String pathInternalStorageDirectory;
    /**
     * EXIF orientation code. It stays 0 with the file-based constructor, and the mapping turns 0
     * into 1, which leaves the image unchanged.
     */
    private int mOrientation;

    /**
     * Stores the file name, extension and directory; mOrientation keeps its default of 0.
     */
    public MyGlideTransformation(Context context, String fileName, String extension, String pathInternalStorageDirectory){
        super(context);
        this.fileName = fileName;
        this.extension = extension;
        this.pathInternalStorageDirectory = pathInternalStorageDirectory;
    }

    public MyGlideTransformation(Context context,int orientation){
        super(context);
        mOrientation=orientation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The value is an EXIF code, not degrees; for example, code 6 makes rotateImageExif turn
        // the bitmap 90 degrees.
        int rotation = getExifOrientationDegrees(mOrientation);

        return TransformationUtils.rotateImageExif(toTransform, pool, rotation);
    }

    @Override
    public String getId() {
        // Return some id that uniquely identifies your transformation.
        return "com.bumptech.glide.load.resource.bitmap.BitmapTransformation." + MyGlideTransformation.class.getSimpleName() + "." + getExifOrientationDegrees(mOrientation);
    }


    /**
     * Returns codes 1 to 8 unchanged and turns any other value, including 0, into 1.
     */
    private int getExifOrientationDegrees(int orientation)
    {
        int exifOrientation;
        synchronized(this)
        {
            switch (orientation) {
                case 1: { //ExifInterface.ORIENTATION_NORMAL
                    exifOrientation = 1;
                    break;
                }
                case 2: { //ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    exifOrientation = 2;
                    break;
                }
                case 3: { //ExifInterface.ORIENTATION_ROTATE_180
                    exifOrientation = 3;
                    break;
                }
                case 4: { //ExifInterface.ORIENTATION_FLIP_VERTICAL
                    exifOrientation = 4;
                    break;
                }
                case 5: { //ExifInterface.ORIENTATION_TRANSPOSE
                    exifOrientation = 5;
                    break;
                }
                case 6: { //ExifInterface.ORIENTATION_ROTATE_90
                    exifOrientation = 6;
                    break;
                }
                case 7: { //ExifInterface.ORIENTATION_TRANSVERSE
                    exifOrientation = 7;
                    break;
                }
                case 8: { //ExifInterface.ORIENTATION_ROTATE_270
                    exifOrientation = 8;
                    break;
                }
                default: {
                    exifOrientation = 1;
                    break;
                }
            }
        }
        return exifOrientation;
    }
}
