/*
 * Runs the home screen, where the user picks one image from the gallery picker or takes one with
 * the camera, or opens the collection screen. Each picked or captured image goes through the crop
 * activity, and the cropped URI is then handed to ImageEditorActivity. A camera capture writes to
 * a timestamped file, and its path waits in photoPath until the camera result arrives; then the
 * file is cropped, broadcast to the media scanner and cleared. On Android M and later, permission
 * prompts return through onRequestPermissionsResult with code 1 for capture and code 2 for the
 * collection. AdConfig selects AdMob or Facebook ads in onCreate, and the back key shows a loaded
 * interstitial before the exit confirmation.
 */
package com.melbera.jewelleryphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.melbera.jewelleryphotoeditor.storage.ExternalStorageDirectory;
import com.melbera.jewelleryphotoeditor.storage.LegacyStorageDirectory;
import com.melbera.jewelleryphotoeditor.storage.StorageDirectory;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * These ad objects are created only by the load methods below, so each one stays null when ads
     * are off or the device is offline. showInterstitialOrExit, onPause, onResume and onDestroy
     * all check for null before using them.
     */
    InterstitialAd admobInterstitial;
    AdView admobBanner;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    com.facebook.ads.AdView facebookBanner;
    /**
     * Holds at most one banner, because both banner loaders add a view only while this container
     * has no children.
     */
    LinearLayout adContainer;

    TextView titleText;
    ImageView galleryButton, collectionButton, cameraButton;
    /**
     * Absolute path of the capture file that is waiting for the camera result. It is set when the
     * file is created and read by cropPendingImage and scanMediaFile. It is reset to null after
     * the crop starts, or when the file cannot be created.
     */
    private String photoPath;

    /**
     * Chosen by SDK level in onCreate. getAlbumDirectory dereferences it, so a capture must not
     * start before onCreate has assigned it.
     */
    private StorageDirectory storageDirectory = null;
    LinearLayout shareButton, rateButton, moreAppsButton;

    /**
     * Attaches the listener only when some activity answers the given action. Otherwise the view
     * is made non-clickable, so a tap does nothing instead of trying a launch that no activity can
     * handle.
     */
    private void bindClickIfAvailable(ImageView itemView, View.OnClickListener listener, String intentAction) {
        if (isActivityAvailable(this, intentAction)) {
            itemView.setOnClickListener(listener);
        } else {
            itemView.setClickable(false);
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which are
     * the ones an implicit startActivity can reach. A non-empty list therefore means such a launch
     * can be resolved.
     */
    public static boolean isActivityAvailable(Context context, String intentAction) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(intentAction);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /*
    * ===============
    * Private methods
    * ===============
    */
    private void startImageCapture(int requestCode){
        // Only request code 1 gets an output file; any other code starts capture without
        // EXTRA_OUTPUT. If creating the file fails, photoPath is reset to null and the camera
        // does not open.
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (requestCode == 1) {
            File photoFile = null;
            try {
                photoFile = createCaptureFile();
                photoPath = photoFile.getAbsolutePath();

                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } catch (IOException e) {
                e.printStackTrace();
                photoPath = null;
                Toast.makeText(this, "Could not create the image file", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        startActivityForResult(imageCaptureIntent, requestCode);
    }

    /**
     * Must run after setContentView, because the ad container is looked up here. Each network's
     * banner and interstitial load inside one try, so an exception from the banner call skips the
     * interstitial. An adNetwork value other than the two names loads nothing.
     */
    private void loadAds() {

        adContainer = (LinearLayout) findViewById(R.id.linearAds);
        if (isNetworkAvailable() && AdConfig.adsEnabled) {
            if (AdConfig.adNetwork.equals("admob")) {
                try {
                    loadAdmobBanner();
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
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. The NullPointerException
     * that follows is caught like any other failure and reported as offline.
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
     * Below Android M, permissions are granted at install, so capture starts at once. On M and
     * later, checkCameraPermissions may raise the system prompt, and capture then resumes from
     * onRequestPermissionsResult under code 1.
     */
    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkCameraPermissions()) {
                startImageCapture(1);
            } else {
                // We don't have permission, the system will prompt user to
                // grant us permissions.
            }
        }
    };

    /**
     * Collects only the permissions that are not yet granted and asks for them in one prompt under
     * code 1. Returns true only when storage and camera are both already granted. For example,
     * with storage granted and camera denied, the prompt receives a one-element array holding
     * CAMERA.
     */
    private boolean checkCameraPermissions() {
        int readWritePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readWritePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (camPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Makes the same storage-and-camera check as checkCameraPermissions, but under request code 2.
     * The result handler therefore opens the collection screen instead of the camera.
     */
    private boolean checkStoragePermissions() {
        int storagePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (camPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
            return false;
        }
        return true;
    }

    /**
     * Stores the path as a side effect, so cropPendingImage can still find the file after the
     * camera activity returns.
     */
    private File createCaptureFile() throws IOException {

        File photoFile = createTimestampedTempFile();
        photoPath = photoFile.getAbsolutePath();

        return photoFile;
    }

    /**
     * The prefix is IMG_, then a fifteen-character yyyyMMdd_HHmmss stamp in the default locale and
     * time zone, then an underscore. createTempFile adds a generated number between that prefix
     * and .jpg, so two captures in the same second still get distinct names.
     */
    private File createTimestampedTempFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File albumF = getAlbumDirectory();

        // If getAlbumDirectory returned null, createTempFile uses the system temporary directory
        // instead.
        return File.createTempFile(imageFileName, ".jpg", albumF);
    }

    /**
     * Returns null when external storage is not mounted read/write, or when the album folder can
     * neither be created nor found. mkdirs returns false both on failure and when the folder
     * already exists, so exists is checked to tell those two cases apart.
     */
    private File getAlbumDirectory() {
        File mDirectory = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mDirectory = storageDirectory.getDirectory(this.getAlbumName());

            if (mDirectory != null) {
                if (!mDirectory.mkdirs()) {
                    if (!mDirectory.exists()){
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return mDirectory;
    }

    private String getAlbumName() {
        return getString(R.string.album_name);
    }

    /**
     * Does nothing when no capture is pending. The crop activity reports back to onActivityResult
     * under CropImage's own request code.
     */
    private void cropPendingImage() {

        if (photoPath != null) {
            CropImage.activity(Uri.fromFile(new File(photoPath)))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setInitialCropWindowPaddingRatio(0.0F)
                    .setActivityTitle("Crop Image")
                    .start(this);

            // The media scan must run before photoPath is cleared, because scanMediaFile reads
            // that field. Clearing it afterwards makes a repeated call do nothing.
            this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            scanMediaFile();
            photoPath = null;
        }
    }

    /**
     * Builds the file URI from photoPath, so the field must still be set when this runs. The
     * broadcast asks the media scanner to index the newly captured file.
     */
    private void scanMediaFile() {
        File mediaFile = new File(photoPath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mediaFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Indicates whether the specified action can be used as an intent. This
     * method queries the package manager for installed packages that can
     * respond to an intent with the specified action. If no suitable package is
     * found, this method returns false.
     *
     * @param intent The Intent to check for availability.
     * @return True if an Intent with the specified action can be sent and
     * responded to, false otherwise.
     */
    public boolean isIntentResolvable(Intent intent) {
        List<ResolveInfo> info = this.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return info.size() > 0;
    }

    // ============================HERE SO INTERSTITIAL AND BANNER
    void  loadAdmobBanner() {

        // The empty-container check stops a repeated call from stacking a second banner. The
        // container is made visible only from the listener, once an ad has actually loaded.
        if (this.adContainer.getChildCount() <= 0) {
            admobBanner = new AdView(this);
            admobBanner.setAdSize(AdSize.SMART_BANNER);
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
     * This interstitial is shown only from the back-key path in showInterstitialOrExit, so closing
     * it leads straight to the exit dialog.
     */
    void loadAdmobInterstitial() {
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExitDialog();
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Checks connectivity again on its own and uses the 50-high Facebook banner size. Like the
     * AdMob banner, it is added only to an empty container.
     */
    void loadFacebookBanner() {
        if (isNetworkAvailable()) {
            if (this.adContainer.getChildCount() <= 0) {
                facebookBanner = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                this.adContainer.addView(facebookBanner);
                facebookBanner.loadAd();
            }
        }
    }

    /**
     * As with AdMob, dismissing the Facebook interstitial opens the exit dialog. Load errors are
     * ignored, and while no ad is loaded the back key falls through to the dialog.
     */
    void loadFacebookInterstitial() {
        try {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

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

                    showExitDialog();
                }
            });

            facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back-press path. When offline, with ads disabled, or when the configured interstitial is null
     * or the check on it returns false, the exit dialog is shown directly.
     */
    void showInterstitialOrExit() {

        // When the device is online, ads are enabled and adNetwork matches neither branch, no
        // dialog is shown and the back press has no visible effect.
        if (isNetworkAvailable()) {
            if (!AdConfig.adsEnabled) {
                showExitDialog();
                return;
            }
            if (AdConfig.adNetwork.equals("admob")) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    showExitDialog();
                }
            } else if (AdConfig.adNetwork.equals("facebook")) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else {
                    showExitDialog();
                }
            }
        } else {
            showExitDialog();
        }
    }

    /*
    *
    * -------------
    * Callbacks
    * -------------
    * */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: on success the file named by photoPath is cropped. A cancelled
            // capture leaves photoPath set until the next capture overwrites it.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    cropPendingImage();
                }
                break;
            // Request code 27 returns a list of URIs under intent_path. Only the first one goes to
            // the crop activity, which matches the one-image limit set for the gallery picker.
            case 27:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                List<Uri> path = data.getParcelableArrayListExtra("intent_path");

                CropImage.activity(path.get(0))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setInitialCropWindowPaddingRatio(0.0F)
                        .setActivityTitle("Crop Image")
                        .start(this);

                this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            // On success, the cropped URI is passed as the string extra imageUri to
            // ImageEditorActivity. On the crop library's error code, the error message is shown as
            // a toast; a plain cancel does nothing.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Intent intent = new Intent(getApplicationContext(), ImageEditorActivity.class);
                    intent.putExtra("imageUri", resultUri.toString());
                    startActivity(intent);

                    this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does not call super, so the activity finishes only through the exit dialog's positive
     * button.
     */
    @Override
    public void onBackPressed() {

        showInterstitialOrExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // loadAds must come after setContentView, because it looks up the ad container in the
        // inflated layout.
        loadAds();

        titleText = (TextView) findViewById(R.id.textTitle);
        titleText.setText(getString(R.string.app_name));

        // createFromAsset throws when the font asset is missing, which would stop onCreate at this
        // point.
        Typeface face = Typeface.createFromAsset(getAssets(), "alpha_echo.ttf");
        titleText.setTypeface(face);

        galleryButton = (ImageView) findViewById(R.id.imageGallery);
        collectionButton = (ImageView) findViewById(R.id.imageCollection);
        cameraButton = (ImageView) findViewById(R.id.imageCamera);
        shareButton = (LinearLayout) findViewById(R.id.linearShareApp);
        rateButton = (LinearLayout) findViewById(R.id.linearRateus);
        moreAppsButton = (LinearLayout) findViewById(R.id.linearMoreApps);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker limited to exactly one image, because the minimum and maximum
                // counts are both 1.
                FishBun.with(MainActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(MainActivity.this, R.color.fishbun_actionbar_color), ContextCompat.getColor(MainActivity.this, R.color.fishbun_actionbar_color), false)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .a(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .b(false)
                        .startAlbum();

                MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below Android M no runtime check is needed. On M and later, a missing permission
                // raises the prompt and returns early, and the collection screen then opens from
                // onRequestPermissionsResult with code 2.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(new Intent(getApplicationContext(), CollectionActivity.class));
                } else {
                    if (checkStoragePermissions()) {
                        startActivity(new Intent(getApplicationContext(), CollectionActivity.class));
                    } else {
                        // We don't have permission, the system will prompt user to
                        // grant us permissions.
                        return;
                    }
                }
                MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Placeholder listener. Later in onCreate, bindClickIfAvailable replaces it with
        // cameraClickListener, or makes the view non-clickable when no camera app exists.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The device SDK >= 8 determines External folder, else Legacy folder will be used for image capture process.
        if (Build.VERSION.SDK_INT >= 8) {
            storageDirectory = new ExternalStorageDirectory();
        } else {
            storageDirectory = new LegacyStorageDirectory();
        }

        // Must come after storageDirectory is assigned, because a camera click leads to
        // getAlbumDirectory.
        bindClickIfAvailable(cameraButton, cameraClickListener, MediaStore.ACTION_IMAGE_CAPTURE);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app. When no activity handles it,
                // ActivityNotFoundException switches the launch to the web address of the same
                // page.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
 
         moreAppsButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // check stays 0 when no activity resolves the URL, and that case shows the toast
                 // instead of a launch.
                 int check = 0;

                 Intent intent;
                 String url = "https://play.google.com/store/apps/developer?id=Example Studio";
                 intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                 if (isIntentResolvable(intent)) {
                     startActivity(intent);
                     check = 1;
                 }

                 if (check == 0) {
                     Toast.makeText(MainActivity.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                 }
             }
         });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app name and its store link as plain text. Resolvability is checked
                // first, so startActivity runs only when some app can receive the text.
                int check = 0;

                Intent intent;
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "I am using this fantastic app, " + MainActivity.this.getString(R.string.app_name) +  " - Install from this link - https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                if (isIntentResolvable(intent)) {
                    startActivity(intent);
                    check = 1;
                }

                if (check == 0) {
                    Toast.makeText(MainActivity.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed before super.onDestroy. Either may be null when that
        // network's ads were never loaded.
        if (this.admobBanner != null) {
            this.admobBanner.destroy();
        }

        if(this.facebookBanner != null){
            this.facebookBanner.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here and resumed in onResume; the Facebook banner is
        // left running.
        if (this.admobBanner != null) {
            this.admobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Capture needs every permission in the request, storage and camera. An empty array
            // means the prompt was cancelled.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    // Starts capture directly instead of calling checkCameraPermissions again,
                    // because every permission in this request was just granted.
                    startImageCapture(1);

                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Only the first entry of the result is tested. Storage is added to the request before
            // camera, so with both missing that entry is storage. If storage was already granted,
            // the single entry is camera.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), CollectionActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.admobBanner != null) {
            this.admobBanner.resume();
        }

    }

    /**
     * The positive button finishes the activity. The negative button adds nothing beyond the
     * dialog closing. Each call builds and shows a new dialog.
     */
    void showExitDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit from app?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }
}
