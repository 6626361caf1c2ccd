// Stand-in for the YPhotoPicker library's YPhotoPickerIntent, written for this app (Angel Club).
package com.yongbeam.y_photopicker.util.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import com.yongbeam.y_photopicker.util.photopicker.PhotoPickerActivity;

/**
 * Opens {@link PhotoPickerActivity}; start it with startActivityForResult. Each setter stores one
 * extra. Only the max count and the GIF switch change what the picker does; the camera, check box
 * and grid settings are kept but the picker has no camera button and shows a one-column list.
 */
public class YPhotoPickerIntent extends Intent {
    public static final String EXTRA_MAX_SELECT_COUNT = "MAX_SELECT_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_SELECT_CHECK_BOX = "SELECT_CHECK_BOX";
    public static final String EXTRA_MAX_GRID_ITEM_COUNT = "MAX_GRID_ITEM_COUNT";

    public YPhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /** How many photos may be ticked at most. */
    public void setMaxSelectCount(int count) {
        putExtra(EXTRA_MAX_SELECT_COUNT, count);
    }

    /** Kept only: the picker has no camera button. */
    public void setShowCamera(boolean show) {
        putExtra(EXTRA_SHOW_CAMERA, show);
    }

    /** Whether .gif files are listed. */
    public void setShowGif(boolean show) {
        putExtra(EXTRA_SHOW_GIF, show);
    }

    /** Kept only: rows always show a check mark. */
    public void setSelectCheckBox(boolean checkBox) {
        putExtra(EXTRA_SELECT_CHECK_BOX, checkBox);
    }

    /** Kept only: the picker shows a one-column list. */
    public void setMaxGrideItemCount(int count) {
        putExtra(EXTRA_MAX_GRID_ITEM_COUNT, count);
    }
}
