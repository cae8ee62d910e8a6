/*
 * Shows saved images full screen in a swipeable pager, lets the user delete or share the image on
 * screen, and can show a banner ad. onCreate reads the file-name list and start page from the
 * launching intent, builds the pager through setupPager, and wires up the buttons. Every page and
 * action builds its path by joining imageDirectory with a name from imageList. A deletion removes
 * the file, drops its name from the list and notifies the adapter, which rebuilds the pages. The
 * ad view is added at most once, and the lifecycle callbacks pause, resume and destroy it.
 */
package com.melbera.jewelleryphotoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dreaminfotech.jewelleryphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hisham.jazzyviewpagerlib.JazzyViewPager;
import com.hisham.jazzyviewpagerlib.OutlineContainer;
import com.melbera.jewelleryphotoeditor.config.AdConfig;
import com.sangcomz.fishbun.util.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class FullscreenImageActivity extends AppCompatActivity {

    ImageView backButton, shareButton, deleteButton;
    /**
     * Folder that holds the images; each entry in imageList is a file name relative to it.
     */
    String imageDirectory;
    /**
     * File names in pager order; its size is the page count, and the delete action shrinks it.
     */
    ArrayList<String> imageList;
    JazzyViewPager  viewPager;
    /**
     * Page to show first, taken from the intent; it is 0 when the extra is absent.
     */
    int position;
    ImagePagerAdapter adapter;
    AdView adView;
    /**
     * Fully qualified because the simple name AdView is already imported for the other ad network.
     */
    com.facebook.ads.AdView facebookAdView;
    /**
     * Holds at most one banner, because both load methods do nothing once it has a child.
     */
    LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);
        // Must be set before setupPager, because instantiateItem builds each file path from it.
        imageDirectory = AdConfig.getSaveDirectory(getApplicationContext());
        adContainer = (LinearLayout) findViewById(R.id.linearAds);
        // A banner loads only when the network is up and ads are enabled. The adNetwork string
        // chooses which one, and any other value shows no banner. Errors are printed rather than
        // rethrown, so a failed ad never stops the activity from starting.
        if(AdConfig.isNetworkAvailable(FullscreenImageActivity.this)){
            if(AdConfig.adsEnabled){
                if(AdConfig.adNetwork.equals("admob")){
                    try{
                        loadAdmobBanner();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(AdConfig.adNetwork.equals("facebook")){
                    try{
                        loadFacebookBanner();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        // The pager and both buttons call imageList.size(), so the launching intent is expected to
        // carry an "imageList" extra.
        Intent intent = getIntent();
        if(intent!=null){
            imageList = intent.getStringArrayListExtra("imageList");
            position = intent.getIntExtra("position",0);
        }
        backButton = (ImageView) findViewById(R.id.imageBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition runs right after finish so the close uses the
                // slide-right animations instead of the default.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        deleteButton = (ImageView) findViewById(R.id.imageDelete);
        shareButton = (ImageView) findViewById(R.id.imageShare);

        viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        // Runs after the intent is read because setupPager jumps to position.
        setupPager(JazzyViewPager.TransitionEffect.CubeOut);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the empty list, since getCurrentItem would have no name to index.
                if(imageList.size()>0){
                    new android.support.v7.app.AlertDialog.Builder(FullscreenImageActivity.this)
                            .setTitle("Delete image")
                            .setMessage("Are you sure you want to delete this image?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // continue with delete
                                    File file = new File(imageDirectory+"/"+imageList.get(viewPager.getCurrentItem()));
                                    boolean deleted = file.delete();
                                    // The list and pager change only when delete returns true.
                                    // Otherwise the dialog just closes without a message.
                                    if(deleted){
                                        imageList.remove(viewPager.getCurrentItem());
                                        Toast.makeText(FullscreenImageActivity.this, "Image deleted susccessfully", Toast.LENGTH_SHORT).show();
                                        // Passes the removed path to the media scanner so media
                                        // stores stop listing it; the completion callback does
                                        // nothing.
                                        MediaScannerConnection.scanFile(getApplicationContext(),
                                                new String[]{file.getAbsolutePath()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });
                                        // getItemPosition returns POSITION_NONE, so every page is
                                        // rebuilt. After deleting item 1 of 3, getCount gives 2
                                        // and the former third image now sits at index 1.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();
                }
                else{
                    Toast.makeText(FullscreenImageActivity.this, "Image not found!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageList.size()>0){
                    shareImage("file://" + imageDirectory+"/"+imageList.get(viewPager.getCurrentItem()));
                }
                else{
                    Toast.makeText(FullscreenImageActivity.this, "Image not found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The adapter is set before setCurrentItem so the requested page exists when the pager jumps
     * to it; the margin adds 30 pixels between pages.
     */
    private void setupPager(JazzyViewPager.TransitionEffect fade) {
        viewPager.setTransitionEffect(fade);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(30);
        viewPager.setCurrentItem(position);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same slide-right exit animation as the back button.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Makes one page per name in imageList and registers each page with the JazzyViewPager so its
     * transitions can find it.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the -1, -1 passed to addView below are MATCH_PARENT for
            // width and height.
            View view = LayoutInflater.from(FullscreenImageActivity.this)
                    .inflate(R.layout.item_fullscreen_image, null);
           final TouchImageView touchImageView = (TouchImageView) view.findViewById(R.id.touchImageView);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Stays visible until the Glide listener reports success or failure. Both callbacks
            // return false, so Glide still shows the image, or the black error colour, in the
            // view.
            progressBar.setVisibility(View.VISIBLE);

           Glide.with(FullscreenImageActivity.this).load( "file://" + imageDirectory+"/"+imageList.get(position))
                    .apply(new RequestOptions()
                    .placeholder(R.color.black)
                    .error(R.color.black))
                   .listener(new RequestListener<Drawable>() {
                       @Override
                       public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                           progressBar.setVisibility(View.GONE);
                           return false;
                       }

                       @Override
                       public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                           progressBar.setVisibility(View.GONE);
                           return false;
                       }
                   }).into(touchImageView);
            container.addView(view, -1, -1);
            // Links the view to its position so the pager's effects and destroyItem can look it up
            // with findViewFromObject.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view registered for this position, not the passed object.
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // When arg0 is the library's OutlineContainer, the page matches only if it is
            // that view's first child. Otherwise the two must be the same object.
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                return arg0 == arg1;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are always rebuilt after the list changes
            return POSITION_NONE;
        }

    }
    private void shareImage(String uriimage) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri imageUri = Uri.parse(uriimage);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));

    }

    void loadAdmobBanner() {
        // The child-count check means only the first call adds and loads a banner.
        if(adContainer.getChildCount()<=0){
            adView = new AdView(this);
            // SMART_BANNER sizes the ad to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AdConfig.admobBannerId);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adContainer.addView(adView);
            adView.loadAd(adRequest);
        }
    }

    void loadFacebookBanner() {
        // Checks the network again before building the view.
        if(AdConfig.isNetworkAvailable(FullscreenImageActivity.this)){
            if(adContainer.getChildCount()<=0){
                // Fixed 50dp-high banner built with the configured placement id.
                facebookAdView = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adContainer.addView(facebookAdView);
                facebookAdView.loadAd();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the AdView is resumed and paused here; the other banner is just destroyed in
        // onDestroy.
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onPause() {
        // Paused before super.onPause, while the activity is still in its resumed state.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Each banner is destroyed only if it was created, since at most one of the two load
        // methods ran.
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

}
