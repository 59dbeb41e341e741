package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Stand-in for PhotoPicker (not served): starts the stand-in's PhotoPickerActivity, which hands
 * back the chosen photos' file paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {

    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }
}
