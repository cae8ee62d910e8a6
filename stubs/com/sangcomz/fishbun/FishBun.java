// Stand-in for the FishBun image picker library, written for this app.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

/** Opens {@link FishBunActivity}; the picked Uris come back with request code 27 under "intent_path". */
public final class FishBun {
    public static final int REQUEST_CODE = 27;
    static final String EXTRA_MAX = "fishbun_max";
    static final String EXTRA_LIMIT_MESSAGE = "fishbun_limit_message";
    static final String EXTRA_NOTHING_MESSAGE = "fishbun_nothing_message";
    static final String EXTRA_ACTION_BAR_COLOR = "fishbun_action_bar_color";

    private FishBun() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** setAlbumThumbnailSize, setMinCount, a(boolean) and b(boolean) are accepted and ignored. */
    public static final class Builder {
        private final Intent intent;
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, FishBunActivity.class).putExtra(EXTRA_MAX, 1);
        }

        public Builder setImageAdapter(GlideAdapter adapter) {
            return this;
        }

        /**
         * Only the action bar colour is kept here, and the relay activity never reads it; the
         * library uses both the action bar and status bar colours in its own album screens.
         */
        public Builder setActionBarColor(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
            intent.putExtra(EXTRA_ACTION_BAR_COLOR, actionBarColor);
            return this;
        }

        public Builder setAlbumThumbnailSize(int size) {
            return this;
        }

        public Builder setMaxCount(int max) {
            intent.putExtra(EXTRA_MAX, max);
            return this;
        }

        public Builder setMinCount(int min) {
            return this;
        }

        public Builder a(boolean value) {
            return this;
        }

        public Builder b(boolean value) {
            return this;
        }

        public Builder textOnImagesSelectionLimitReached(String message) {
            intent.putExtra(EXTRA_LIMIT_MESSAGE, message);
            return this;
        }

        public Builder textOnNothingSelected(String message) {
            intent.putExtra(EXTRA_NOTHING_MESSAGE, message);
            return this;
        }

        public void startAlbum() {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
