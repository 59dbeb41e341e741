package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for PhotoPicker (not served): asks the system for images (ACTION_GET_CONTENT), so the
 * picker the user chooses hands back the photos picked. The camera option is kept as an extra.
 */
public class PhotoPickerIntent extends Intent {

    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }
}
