/*
 * Small working replacement for the image cropper library (not served by any registry): a builder
 * that starts CropImageActivity for result (request code 203) with the source image, the output
 * uri, the aspect ratio and the output format.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Builds an intent of extras for CropImageActivity and starts it for result with code 203; unlike
 * the library, whose start validates the options and throws on an aspect ratio of zero or less,
 * this builder stores any values unchecked.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FORMAT = "crop_format";
    static final String EXTRA_BACKGROUND = "crop_background";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {
        private final Intent extras = new Intent();

        private ActivityBuilder(Uri source) {
            extras.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setOutputUri(Uri output) {
            extras.putExtra(EXTRA_OUTPUT, output);
            return this;
        }

        public ActivityBuilder setBackgroundColor(int color) {
            extras.putExtra(EXTRA_BACKGROUND, color);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            extras.putExtra(EXTRA_ASPECT_X, aspectX);
            extras.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            extras.putExtra(EXTRA_FORMAT, format.name());
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
