/*
 * Shows the final image named by the imageUri extra, and offers sharing it, rating the app,
 * opening the developer's store page, going back, or returning to MainActivity. When the device is
 * online and ads are enabled, onCreate loads ads according to AdConfig. A banner loads every time,
 * the Facebook interstitial on every visit, and the AdMob interstitial on about one visit in
 * three. Each interstitial is shown from its own load callback, but only while isVisible is true.
 * onResume sets that flag and onPause clears it, so an ad that finishes loading while the screen
 * is in the background is not shown.
 */
package com.melbera.jewelleryphotoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dreaminfotech.jewelleryphotoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbera.jewelleryphotoeditor.config.AdConfig;

import java.util.List;
import java.util.Random;

public class ResultActivity extends AppCompatActivity {

    ImageView imageBackButton, imageHomeButton;
    LinearLayout adContainer;



    /**
     * String form of the URI taken from the imageUri extra. It may be null or empty, and both the
     * display path and the share path check for that.
     */
    private String imagePath;
 
    /**
     * Null unless the matching load method has run. The lifecycle methods check the banners for
     * null before pausing, resuming or destroying them.
     */
    private InterstitialAd admobInterstitial;
    private AdView admobBanner;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    com.facebook.ads.AdView facebookBanner;

    /**
     * Prefers the store app through the market scheme, and falls back to the store web page when
     * no activity handles that scheme.
     */
    private void openPlayStore(String appID) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
        }
    }

    /**
     * Precondition: facebookInterstitial must already exist. loadFacebookInterstitial creates it
     * just before calling this method.
     */
    private void requestFacebookInterstitial() {
        facebookInterstitial.loadAd();
    }

    /**
     * Precondition: admobInterstitial must already exist, with its ad unit and listener set, as
     * loadAdmobInterstitial does before calling this method.
     */
    private void requestAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * A null active network causes a NullPointerException, which is caught and treated as offline
     * along with any other failure.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * check records whether a launch happened. When the URL resolves to no activity, the toast is
     * shown instead.
     */
    private void openDeveloperPage() {
        int check = 0;

        Intent intent;
        String url = "https://play.google.com/store/apps/developer?id=Example Studio";
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (ResultActivity.this.isIntentResolvable(intent)) {
            startActivity(intent);
            check = 1;
        }

        if (check == 0) {
            Toast.makeText(ResultActivity.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the image as EXTRA_STREAM with a wildcard image type, through a chooser. If there is no
     * image, or nothing on the device accepts it, a toast is shown instead of a launch.
     */
    private void shareImage() {
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "Image not found!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri myUri = Uri.parse(imagePath);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);

        // Resolvability is tested on the plain send intent, not on the chooser, because a chooser
        // intent would always resolve.
        if (isIntentResolvable(shareIntent)) {
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
        } else {
            Toast.makeText(this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Indicates whether the specified action can be used as an intent. This
     * method queries the package manager for installed packages that can
     * respond to an intent with the specified action. If no suitable package is
     * found, this method returns false.
     *
     * @param intent The Intent to check for availability.
     *
     * @return True if an Intent with the specified action can be sent and
     *         responded to, false otherwise.
     */
    public boolean isIntentResolvable(Intent intent) {
        List<ResolveInfo> info = this.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return info.size() > 0;
    }


    /**
     * Same logic as the home screen's banner, but with the large banner size. The empty-container
     * check stops a second banner from being added.
     */
    void  loadAdmobBanner() {

        if (this.adContainer.getChildCount() <= 0) {
            admobBanner = new AdView(this);
            admobBanner.setAdSize(AdSize.LARGE_BANNER);
            admobBanner.setAdUnitId(AdConfig.admobBannerId);
            AdRequest adRequest = new AdRequest.Builder().build();

            adContainer.addView(admobBanner);
            admobBanner.loadAd(adRequest);

            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void a() {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void d() {
                }
            });
        }
    }

    /**
     * The interstitial is shown from its own load callback rather than on a user action. isVisible
     * stops it from appearing after this activity has been paused.
     */
    void loadAdmobInterstitial() {
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);

        admobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (admobInterstitial.isLoaded() && isVisible)
                    admobInterstitial.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        requestAdmobInterstitial();
    }

    /**
     * Facebook banner at the 90-high size. It checks connectivity on its own and adds a view only
     * to an empty container.
     */
    void loadFacebookBanner() {
        if (isNetworkAvailable()) {
            if (this.adContainer.getChildCount() <= 0) {
                facebookBanner = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                this.adContainer.addView(facebookBanner);

                facebookBanner.loadAd();
            }
        }
    }

    /**
     * Like the AdMob path, the ad is shown as soon as it loads, but only while isVisible is true.
     * Errors and dismissal are ignored.
     */
    void loadFacebookInterstitial() {
 
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookInterstitial.isAdLoaded() && isVisible)
                    facebookInterstitial.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        requestFacebookInterstitial();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity. The call that follows overrides the
        // default exit animation with a slide to the right.
        super.onBackPressed();

        ResultActivity.this.finish();
        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
        adContainer = (LinearLayout) findViewById(R.id.linearAds);

        // The banner and interstitial share one try, so an exception from the banner call skips
        // the interstitial.
        if (isNetworkAvailable() && AdConfig.adsEnabled) {
            if (AdConfig.adNetwork.equals("admob")) {
                try {
                    loadAdmobBanner();
                    // nextInt(3) returns 0, 1 or 2, so the AdMob interstitial is requested only
                    // when r is 1, which is about one visit in three.
                    int r = new Random().nextInt(3);
                    if (r == 1)
                        loadAdmobInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdConfig.adNetwork.equals("facebook")) {
                try {
                    loadFacebookBanner();
                    loadFacebookInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
        }


        ImageView resultImage = findViewById(R.id.iv_dis);
        ImageView moreButton = (ImageView) findViewById(R.id.iv_more);
        ImageView rateButton = findViewById(R.id.iv_edit);
        ImageView shareButton = (ImageView) findViewById(R.id.iv_shae);

        imageBackButton = (ImageView) findViewById(R.id.imageBack);
        imageHomeButton = (ImageView) findViewById(R.id.imageHome);

        // The extra is read as a URI string, and nothing is displayed when it is missing or empty.
        imagePath = getIntent().getStringExtra("imageUri");

        if (!TextUtils.isEmpty(imagePath)) {
            Uri imagePathUri = Uri.parse(imagePath);
            resultImage.setImageURI(imagePathUri);
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeveloperPage();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(getPackageName());
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        imageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ResultActivity.this.finish();
                ResultActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        imageHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in this task, so
                // home goes back to the start screen instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                ResultActivity.this.finish();
                ResultActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Either banner may be null when ads were off or offline, hence the checks before destroy.
        if (this.admobBanner != null) {
            this.admobBanner.destroy();
        }

        if (this.facebookBanner != null) {
            this.facebookBanner.destroy();
        }

        super.onDestroy();
    }

    /**
     * Read by both interstitial load callbacks. It is true only between onResume and onPause, so
     * an ad that loads while the activity is in the background is skipped.
     */
    private boolean isVisible = false;
    @Override
    public void onPause() {
        isVisible = false;
        // Only the AdMob banner follows the pause and resume lifecycle; the Facebook banner is
        // left running.
        if (this.admobBanner != null) {
            this.admobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();

        if (this.admobBanner != null) {
            this.admobBanner.resume();
        }

    }

}
