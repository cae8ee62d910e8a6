// Stand-in for the Android Image Cropper library, written for this app.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String EXTRA_RESULT = "crop_result";
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_PADDING = "crop_padding";
    static final String EXTRA_TITLE = "crop_title";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    @SuppressWarnings("deprecation")
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getSerializableExtra(EXTRA_RESULT);
    }

    /**
     * Only guidelines, padding ratio and title are carried here; the library's builder offers many
     * more options, such as aspect ratio and output format.
     */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source == null ? null : source.toString());
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        /** Initial crop window padding as a fraction of the image size. */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float padding) {
            intent.putExtra(EXTRA_PADDING, padding);
            return this;
        }

        /** Title of the crop screen. */
        public ActivityBuilder setActivityTitle(String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Here the result is Serializable and holds only a Uri string and an error, whereas the
     * library's result is Parcelable and also gives the crop rectangle and original Uri.
     */
    public static final class ActivityResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        /** The cropped image file, or null. */
        public Uri getUri() {
            return uri == null ? null : Uri.parse(uri);
        }

        /** The error, or null. */
        public Exception getError() {
            return error;
        }
    }
}
