/*
 * Runs the photo editing screen: the image named by the launching intent's "imageUri" extra is
 * shown in an editor frame, and sticker bitmaps are laid over it from a tint dialog, a text dialog
 * or category pagers in a sliding bottom panel. Tapping a category in the horizontal list swaps a
 * one-page pager into that panel, and the list's first entry opens the text dialog instead. The
 * gallery button picks one new image, which is cropped and reloaded in onActivityResult while
 * stickers already placed stay put. Saving draws the whole editor frame to a PNG and then opens
 * ResultActivity, after an interstitial closes when one is already loaded. Each path that selects
 * a sticker first takes edit mode off the previously selected sticker.
 */
package com.melbera.jewelleryphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dreaminfotech.jewelleryphotoeditor.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbera.jewelleryphotoeditor.data.TattooCategory;
import com.melbera.jewelleryphotoeditor.data.TattooCategoryRepository;
import com.melbera.jewelleryphotoeditor.fragment.TattooListFragment;
import com.melbera.jewelleryphotoeditor.config.AdConfig;
import com.melbera.jewelleryphotoeditor.view.EditableStickerView;
import com.melbera.jewelleryphotoeditor.view.EditableTextView;
import com.melbera.jewelleryphotoeditor.view.TextToolPanel;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ImageEditorActivity extends AppCompatActivity {

    RecyclerView categoryList;
    LinearLayout bottomView;
    RelativeLayout bottomPanel;
    ImageView userImage;
    TextView galleryButton;
    TextView saveButton;
    /**
     * Measured size of userImage, recorded once by the pre-draw listener in onCreate; both stay 0
     * until the first draw.
     */
    int imageHeight,imageWidth;
    /**
     * The working copy of the loaded photo, a mutable ARGB_8888 bitmap after each successful load;
     * it is replaced on every reload and the old one recycled.
     */
    Bitmap editBitmap;
    private FrameLayout editorLayout;
    private ViewPager viewPager;
    /**
     * Set once in onCreate from the current time in milliseconds, so every save made from one
     * activity instance uses the same file name.
     */
    private String imageFileName;
    /**
     * Title of the category whose pager is open, or the empty string when the bottom panel is
     * closed; toggleCategory compares taps against it.
     */
    private String selectedCategory = "";
    /**
     * Stickers in the order they were added, with brought-to-front ones moved to the end; a
     * removed sticker leaves both this list and editorLayout.
     */
    private ArrayList<View> stickerViews;
    private InterstitialAd admobInterstitial;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * The sticker currently in edit mode, or null until the first sticker is added.
     */
    private EditableStickerView selectedSticker;
    private EditableTextView selectedTextView;
    private TextToolPanel textToolPanel;

    /**
     * Clears edit mode on the previous sticker and text view, if any, before marking stickerView,
     * so at most one of them is in edit mode after the call. stickerView must not be null, as it
     * is dereferenced right away.
     */
    private void selectSticker(EditableStickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor_activity);
        // Ad loading starts before the views are bound so an interstitial has the whole editing
        // session to load before openResult checks it.
        loadAds();

        bottomView =  findViewById(R.id.ll_bottomview);
        bottomPanel = findViewById(R.id.ll_fullview);
        userImage = findViewById(R.id.userimage);
        galleryButton = findViewById(R.id.txtgallery);
        saveButton =  findViewById(R.id.imgsvae);
        // A missing extra passes null, so loadImage skips decoding and sets editBitmap, which is
        // still null at this point.
        loadImage(getIntent().getStringExtra("imageUri"), userImage);
        imageFileName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),RecyclerView.HORIZONTAL,false);
        categoryList = findViewById(R.id.rv_scorecard);
        categoryList.setLayoutManager(linearLayoutManager);
        // Category data comes from the repository; the adapter keeps the returned list and indexes
        // it by adapter position.
        TattooCategoryAdapter adapter = new TattooCategoryAdapter(TattooCategoryRepository.getCategories(getApplicationContext()));
        categoryList.setAdapter(adapter);
        editorLayout = findViewById(R.id.flEditor);
        viewPager = findViewById(R.id.pager);
        PagerTabStrip pagerTabStrip = findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        pagerTabStrip.setDrawFullUnderline(true);
        // Starts empty; addStickerBitmap appends and the sticker callbacks remove or reorder
        // entries.
        stickerViews = new ArrayList<View>();
        textToolPanel = new TextToolPanel(this);
        // Text edits from the panel are written back to the view it reports; that view must be an
        // EditableTextView or the cast throws.
        textToolPanel.setTextToolListener(new TextToolPanel.TextToolListener() {
            @Override
            public void onTextChanged(View view, String text) {
                EditableTextView editableTextView = (EditableTextView) view;
                editableTextView.setText(text);
            }
        });

        // Edit mode is taken off the selected sticker before openResult so the editor frame is
        // drawn with no sticker in edit mode.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                openResult();
            }
        });
        // Tapping the editor frame itself clears edit mode on the selected sticker;
        // selectedSticker keeps pointing at it.
        editorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the FishBun album for exactly one image, as minimum and maximum count are
                // both 1; the pick comes back through onActivityResult.
                FishBun.with(ImageEditorActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(ImageEditorActivity.this,R.color.fishbun_actionbar_color),ContextCompat.getColor(ImageEditorActivity.this,R.color.fishbun_actionbar_color),false)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .a(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .b(false)
                        .startAlbum();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // The view has no measured size during onCreate, so its size is read just before its first
        // draw.
        userImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call so the size is recorded only once; returning true lets
                // that frame draw.
                userImage.getViewTreeObserver().removeOnPreDrawListener(this);
                imageHeight = userImage.getMeasuredHeight();
                imageWidth = userImage.getMeasuredWidth();
                return true;
            }
        });

    }

    /**
     * Pager adapter with exactly one page, a TattooListFragment for one category title;
     * toggleCategory builds a new one for each category it opens.
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        String category;
        private CategoryPagerAdapter(FragmentManager manager, String category) {
            super(manager);
            this.category = category;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The title travels as a Serializable String under "category" in the fragment's
            // arguments, which survive fragment recreation.
            bundle.putSerializable("category", category);
            TattooListFragment tattooListFragment = new TattooListFragment();
            tattooListFragment.setArguments(bundle);
            return tattooListFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the title in upper case, for example "rings" shows as "RINGS".
            return category.toUpperCase();
        }
    }

    /**
     * Feeds the horizontal category list; each row shows a thumbnail from the app's assets and the
     * capitalised title, and a tap on the thumbnail opens either the text dialog or a category
     * pager.
     */
    private class TattooCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<TattooCategory> categories;

        private TattooCategoryAdapter(ArrayList<TattooCategory> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the RecyclerView adds the row itself, while the
            // parent's layout params still apply.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
            TattooCategory category = categories.get(position);
            // Thumbnails load through Glide from the asset folder path plus the category's file
            // name, off the main thread.
            Glide.with(getApplicationContext())
                    .load("file:///android_asset/tatoos/category/" + category.getFileName())
                    .into(categoryViewHolder.thumbnail);
            // Capitalises only the first letter, for example "earrings" shows as "Earrings"; a
            // title must have at least one character or substring throws.
            categoryViewHolder.titleView.setText(category.getTitle().substring(0,1).toUpperCase() + category.getTitle().substring(1));
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView;

            private CategoryViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.img_display);
                titleView = itemView.findViewById(R.id.texttype);
                // getAdapterPosition() is read at click time, so the tap maps to the row's current
                // position rather than the one it was bound at.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When getAdapterPosition() is 0, the text dialog opens instead of a category pager. Any
                        // other value toggles the category with that title.
                        if(getAdapterPosition()==0){
                            TextEditDialog textEditDialog=new TextEditDialog(ImageEditorActivity.this);
                            textEditDialog.show();
                        }else {
                            toggleCategory(categories.get(getAdapterPosition()).getTitle());
                        }

                    }
                });
            }
        }
    }

    /**
     * Tapping the open category closes the panel; any other title builds a fresh one-page pager
     * for it and shows the panel. Trace: with nothing selected, "rings" opens the panel; "rings"
     * again closes it and resets the selection; "chains" while "rings" is open replaces the pager
     * and keeps the panel open.
     */
    private void toggleCategory(String category) {
        if (selectedCategory.equals(category)) {
            selectedCategory = "";
            hideBottomPanel();
        } else {
            selectedCategory = category;
            // A new adapter each time, so the single page is rebuilt for the new title instead of
            // reusing the previous fragment.
            CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), selectedCategory);
            viewPager.setAdapter(categoryPagerAdapter);
            showBottomPanel();
        }
    }


    /**
     * Decodes filePath with the screen height in pixels as the target size, keeps a mutable
     * ARGB_8888 copy in editBitmap and shows it in imageView. A null path or a failed decode
     * leaves editBitmap unchanged and shows that.
     */
    private void loadImage(String filePath, ImageView imageView) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen height in pixels, for example 1920 on a 1080 by 1920 display.
        int targetHeight = dm.heightPixels;

        if (filePath != null) {
            try {
                Bitmap loadedBitmap = BitmapLoader.load(getApplicationContext(), Uri.parse(filePath), targetHeight);
                // Recycles the previous bitmap once the new one has loaded, because a crop result
                // reloads into the same activity; a failed load keeps the previous image.
                if(editBitmap!=null){
                    editBitmap.recycle();
                }
                editBitmap = loadedBitmap;
                int originalWidth = editBitmap.getWidth();
                int originalHeight = editBitmap.getHeight();
                // Scaling to the same width and height leaves the size as it is; copy with
                // ARGB_8888 and mutable true then yields the editable bitmap kept in editBitmap.
                editBitmap = Bitmap.createScaledBitmap(editBitmap, originalWidth, originalHeight, false);
                editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                // Only IOException is caught; editBitmap still holds the previous image at this
                // point.
                e.printStackTrace();
            }
        }
        // Runs even when filePath is null or loading failed, so imageView always shows whatever
        // editBitmap holds, including null.
        imageView.setImageBitmap(editBitmap);
    }


    /**
     * Closes the category panel, which also clears selectedCategory, then opens the tint dialog
     * for bitmap; that dialog's OK adds the result as a sticker.
     */
    public void showStickerDialog( Bitmap bitmap) {
        hideBottomPanel();
        new StickerEditDialog(ImageEditorActivity.this,bitmap).show();
    }

    /**
     * Previews one bitmap with a tint and an alpha level, and on OK snapshots its preview layout
     * as the sticker bitmap. Every tint starts again from sourceBitmap, so picking colours one
     * after another never stacks them.
     */
    private class StickerEditDialog extends Dialog implements View.OnClickListener {

        /**
         * The untouched bitmap every tint starts from; it is never modified here.
         */
        Bitmap sourceBitmap;
        ImageEditorActivity activity;

        ImageView mainImage,removeButton,colorButton;
        RelativeLayout imageLayout;
        TextView cancelButton,okButton;
        LineColorPicker colorPicker;
        /**
         * Its progress is used directly as image alpha, so only values from 0 to 255 have meaning.
         */
        DiscreteSeekBar brightnessBar;

        private StickerEditDialog(ImageEditorActivity activity,Bitmap sourceBitmap) {
            super(activity);
            this.activity=activity;
            this.sourceBitmap=sourceBitmap;

        }


        /**
         * Wheel picker starting at white; only the OK button applies a colour, through
         * applyColorFilter, and cancel closes with the preview unchanged.
         */
        private void showColorPicker(){
            ColorPickerDialogBuilder.with(activity)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int i) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int lastSelectedColor, Integer[] allColors) {
                            dialogInterface.dismiss();
                            applyColorFilter(lastSelectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .build()
                    .show();
        }

        /**
         * Resets the preview to sourceBitmap, tints it with color, draws imageLayout at its
         * current size into a new bitmap and shows that snapshot, then puts the seek bar's alpha
         * back on top. Colour 0 is fully transparent, so the remove button leaves the image with
         * no visible tint.
         */
        private void applyColorFilter(int color){
            mainImage.setImageBitmap(null);
            mainImage.setImageBitmap(sourceBitmap);
            mainImage.setColorFilter(color);
            // Only the tint is baked: the seek bar's fade stays on the view, or it would count twice.
            mainImage.setAlpha(255);
            //save results
            Bitmap bitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // imageLayout must already be laid out; a zero width or height makes createBitmap
            // throw.
            Canvas canvas = new Canvas(bitmap);
            imageLayout.draw(canvas);
            // The snapshot replaces sourceBitmap in the view; sourceBitmap itself is kept for the
            // next tint.
            mainImage.setImageBitmap(bitmap);
            mainImage.setAlpha(brightnessBar.getProgress());
        }

        @Override
        public void onClick(View v) {

            // Buttons are told apart by view ID, so each button must keep the ID it was bound with
            // in onCreate.
            if(v.getId()==R.id.llokbutton){

                // Captures the preview with its tint and its current image alpha as the sticker
                // bitmap.
                Bitmap bitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imageLayout.draw(canvas);
                // The sticker is added to the activity before dismiss, so it is already in
                // editorLayout when the dialog closes.
                addStickerBitmap(bitmap);
                dismiss();

            }else if(v.getId()==R.id.llcancelbutton){
                dismiss();
            }else if(v.getId()==R.id.imgremove) {
                applyColorFilter(0);
            }else if(v.getId()==R.id.imgtextcolor){

                showColorPicker();

            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must come before setContentView, as the window rejects features
            // once content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialog);

            mainImage= (ImageView) findViewById(R.id.mainimage);
            removeButton= (ImageView) findViewById(R.id.imgremove);
            colorButton= (ImageView) findViewById(R.id.imgtextcolor);

            imageLayout=(RelativeLayout)findViewById(R.id.imglayout);
            okButton=(TextView) findViewById(R.id.llokbutton);
            cancelButton=(TextView)findViewById(R.id.llcancelbutton);
            colorPicker=(LineColorPicker)findViewById(R.id.picker);
            brightnessBar=(DiscreteSeekBar)findViewById(R.id.seekbarbrightness);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);



            // The preview starts untinted, showing sourceBitmap as passed in.
            mainImage.setImageBitmap(sourceBitmap);

            brightnessBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                    // Before API 16 ImageView.setAlpha(int) sets the image alpha; from API 16
                    // setImageAlpha does the same, so both branches fade only the image, not the
                    // whole view.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mainImage.setAlpha(progress);
                    } else {
                        mainImage.setImageAlpha(progress);
                    }

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });


            // Eleven preset colours for the line picker; choosing one tints at once through
            // applyColorFilter, without the OK step the wheel picker needs.
            final int[] colors = { Color.parseColor("#284A4A"), Color.parseColor("#4C2B2B"), Color.parseColor("#4C2B40"), Color.parseColor("#422B49"), Color.parseColor("#2C2B49"), Color.parseColor("#000000"), Color.parseColor("#2A3B49"), Color.parseColor("#29454A"), Color.parseColor("#284A43"), Color.parseColor("#4B3C2C"), Color.parseColor("#4B332C") };

            colorPicker.setColors(colors);
            colorPicker.setSelectedColor(0);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {

                    applyColorFilter(color);

                }
            });


        }
    }

    /**
     * Wraps bitmap in an EditableStickerView that covers editorLayout, appends it to stickerViews
     * and selects it, so the new sticker is the one in edit mode. The removal and bring-to-front
     * callbacks keep stickerViews in step with the editor.
     */
    private void addStickerBitmap(Bitmap bitmap) {
        final EditableStickerView stickerView = new EditableStickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new EditableStickerView.StickerOperationListener() {
            @Override
            public void onStickerRemoved() {
                // Removes the sticker from the list and the editor together so neither keeps a
                // stale entry.
                stickerViews.remove(stickerView);
                editorLayout.removeView(stickerView);
            }

            @Override
            public void onStickerSelected(EditableStickerView stickerView) {
                if (selectedTextView != null) {
                    selectedTextView.setInEdit(false);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onStickerBroughtToFront(EditableStickerView stickerView) {
                // Moves the sticker to the end of stickerViews, for example [A, B, C] with A
                // brought forward becomes [B, C, A]; if it is already last the list is left alone.
                // Only stickerViews is reordered in this method.
                int index = stickerViews.indexOf(stickerView);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), stickerView);
            }
        });
        // Each sticker view spans the whole editor frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editorLayout.addView(stickerView, params);
        stickerViews.add(stickerView);
        // Selecting last means the new sticker takes edit mode from any sticker selected before
        // it.
        selectSticker(stickerView);
    }

    /**
     * Starts loading one interstitial only when a network is up and AdConfig.adsEnabled is set;
     * AdConfig.adNetwork picks the network by exact string, and any other value loads nothing. A
     * failure while creating or loading is printed and does not stop the screen.
     */
    private void loadAds() {
        if(isNetworkAvailable() && AdConfig.adsEnabled) {
            if(AdConfig.adNetwork.equals("admob")){
                try {
                    loadAdmobAd();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(AdConfig.adNetwork.equals("facebook")){
                try {
                    loadFacebookAd();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * True only when an active network reports connected or connecting; no active network, which
     * makes getActiveNetworkInfo return null, or any other exception gives false.
     */
    private boolean isNetworkAvailable(){
        boolean available = false;
        try{
            ConnectivityManager manager = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo infos = manager.getActiveNetworkInfo();
            available = infos.isConnectedOrConnecting();
        }
        catch(Exception e){

        }
        return available;
    }

    /**
     * Starts loading the Facebook interstitial; openResult shows it later only if isAdLoaded
     * reports true.
     */
    private void showFacebookAd(){
        facebookInterstitial.loadAd();
    }

    private void openResult(){

        File savedFile = saveEditedImage();
        if (savedFile == null) {
            return;
        }
        // Final because the ad listeners below read it after this method has returned.
        final String imagePath = savedFile.getAbsolutePath();
        Intent intent;
        if(isNetworkAvailable() && AdConfig.adsEnabled) {
            if(AdConfig.adNetwork.equals("admob")){
                // A null or still-loading AdMob ad falls to the else branch, so a slow ad never
                // holds up the result screen.
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {

                    admobInterstitial.show();

                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // On this path ResultActivity is started from onAdClosed() of the listener, not
                            // right away.
                            Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                            intent.putExtra("imageUri", "file://" + imagePath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                }
                else {
                    intent = new Intent(this,ResultActivity.class);
                    intent.putExtra("imageUri","file://" + imagePath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                }
            }
            else if(AdConfig.adNetwork.equals("facebook")){
                // Same rule for the Facebook ad: it must exist and report loaded, or the result
                // opens straight away.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                    facebookInterstitial.show();

                    facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                        }

                        @Override
                        public void b(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void c(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void d(com.facebook.ads.Ad ad) {

                        }

                        // On this path ResultActivity is started only when the interstitial is
                        // dismissed.
                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                            intent.putExtra("imageUri", "file://" + imagePath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                }
                else {
                    intent = new Intent(this,ResultActivity.class);
                    intent.putExtra("imageUri","file://" + imagePath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                }
            }
            else{
                // An adNetwork value other than the two handled goes straight to the result
                // screen.
                intent = new Intent(this,ResultActivity.class);
                intent.putExtra("imageUri","file://" + imagePath);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
            }
        }
        else{
            intent = new Intent(this,ResultActivity.class);
            intent.putExtra("imageUri","file://" + imagePath);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
        }
    }

    /**
     * Draws editorLayout at its current on-screen size into an ARGB_8888 bitmap and writes it as
     * PNG into the save directory. Returns null when writing fails.
     */
    private File saveEditedImage(){
        // Draws editorLayout at its current on-screen size into an ARGB_8888 bitmap and writes it
        // as PNG into the save directory. Returns null when writing fails.
        File file = null;
        Calendar c = Calendar.getInstance();

        // editorLayout holds the photo and every sticker, so drawing it captures the composed
        // result at on-screen size, not at the photo's own resolution.
        View childView = editorLayout;
        Bitmap result = Bitmap.createBitmap(editorLayout.getWidth(),
                editorLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        childView.draw(canvas);

        // The same name is used on every save from this activity, so a second save replaces the
        // first file.
        file = new File(getSaveDirectory(), getImageFileName());
        try{
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                result.compress(Bitmap.CompressFormat.PNG, 100,stream);
                stream.flush();
            } finally {
                // Closed in finally so the file handle is released even if compress or flush
                // throws.
                stream.close();
            }
            // The media scan makes gallery apps list the new file; nothing waits on its completion
            // callback.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }

            });
            AdConfig.showMessage("Image save successfully",ImageEditorActivity.this);
        }
        catch(Exception e){
            e.printStackTrace();
            AdConfig.showMessage("Image not saved",ImageEditorActivity.this);
            // null tells the caller that nothing was written.
            return null;
        }
        return file;
    }

    /**
     * Chains the two picking steps: the case 27 branch sends the picked image to the cropper, and
     * the cropper's result replaces the edited photo. Stickers already in editorLayout stay where
     * they are; only userImage and editBitmap change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 27:
                // Only the first entry of the "intent_path" list is
                // passed to the cropper.
                if (resultCode==RESULT_OK){
                    // An initial padding ratio of 0 makes the crop window start over the whole
                    // image.
                    CropImage.activity((Uri) data.getParcelableArrayListExtra("intent_path").get(0))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setInitialCropWindowPaddingRatio(0.0f)
                            .setActivityTitle("Crop Image")
                            .start(ImageEditorActivity.this);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Reloads through loadImage, which recycles the old editBitmap once the new
                    // one is decoded; a cancelled crop changes nothing.
                    loadImage(resultUri.toString(),userImage);
                } else {
                    // 204: the cropper reports an error
                    if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                        Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Back asks for confirmation instead of finishing at once; setCancelable(false) means the
     * dialog closes only through Yes or No.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageEditorActivity.this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ImageEditorActivity.this.finish();
                        // The transition is set after finish so the closing screen slides out to
                        // the right.
                        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Creates the AdMob interstitial for AdConfig.admobInterstitialId and starts loading it;
     * openResult shows it only if isLoaded() is already true then.
     */
    void loadAdmobAd(){
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);

    }

    /**
     * Creates the Facebook interstitial for AdConfig.facebookInterstitialId and starts its load at
     * once.
     */
    void loadFacebookAd(){
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        showFacebookAd();
    }


    /**
     * The directory comes from AdConfig; saveEditedImage joins it with getImageFileName.
     */
    public String getSaveDirectory(){
        return AdConfig.getSaveDirectory(this);
    }


    public String getImageFileName(){
        return imageFileName;
    }

    /**
     * Slides the panel up and dims the bottom bar to 80 percent opacity; hideBottomPanel reverses
     * both.
     */
    private void showBottomPanel(){
        Animation u= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_up);
        bottomPanel.startAnimation(u);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomView.setAlpha(0.8f);

    }

    /**
     * Also clears selectedCategory, so after the panel is closed by any path, tapping the previous
     * category opens it again instead of toggling it shut.
     */
    public void hideBottomPanel(){
        selectedCategory = "";
        Animation d=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_down);
        bottomPanel.startAnimation(d);
        bottomPanel.setVisibility(View.GONE);
        bottomView.setAlpha(1.0f);

    }



    /**
     * Lets the user type text and set its font, style, alignment, colour and size, then turns the
     * preview layout into a sticker bitmap. The typeface field holds the font chosen in the
     * spinner so the style buttons apply bold or italic to that font.
     */
    private class TextEditDialog extends Dialog implements View.OnClickListener {

        Activity activity;

        RelativeLayout imageLayout;
        TextView cancelButton,okButton;
        DiscreteSeekBar brightnessBar;
        EditText textInput;
        ImageView colorButton,boldButton,italicButton,boldItalicButton,normalButton,alignLeftButton,alignCenterButton,alignRightButton;
        /**
         * Null until the spinner reports a selection; setTypeface with a null family uses the
         * default font in the requested style.
         */
        Typeface typeface;
        Spinner fontSpinner;





        private TextEditDialog(Activity activity) {
            super(activity);
            this.activity=activity;

        }



        /**
         * The bitmap is a snapshot of imageLayout at its current width and height, as drawn at
         * that moment; imageLayout must be laid out or createBitmap throws.
         */
        private Bitmap renderText(String text,float size,final int color,final Typeface typeface) {

                Bitmap bitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imageLayout.draw(canvas);

                return bitmap;
            }




        /**
         * Lists the font file names from the fontcategory array, each row shown in its own font
         * loaded from the assets "fonts" folder.
         */
        private class FontSpinnerAdapter extends BaseAdapter {

            Activity activity;
            List fonts;

            private FontSpinnerAdapter(Activity activity,List fonts) {
                this.activity = activity;
                this.fonts=fonts;

            }

            @Override
            public int getCount() {
                return fonts.size();
            }

            @Override
            public Object getItem(int position) {
                return fonts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // A fresh row is inflated on every call rather than reusing convertView.
                convertView = inflater.inflate(R.layout.spinneritem, null);
                TextView textView=(TextView)convertView.findViewById(R.id.txttype);
                // Drops the first character and the last four, for example "xScript.ttf" shows as
                // "Script"; each entry needs at least five characters or substring throws.
                textView.setText(fonts.get(position).toString().substring(1,fonts.get(position).toString().length()-4));
                // The asset path is "fonts/" plus the full entry, so the array must hold the exact
                // file names.
                Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/"+fonts.get(position));
                textView.setTypeface(typeface);
                return convertView;
            }
        }


        /**
         * Wheel picker starting at white; OK sets the text field's colour and cancel keeps the
         * current one.
         */
        private void showColorPicker(){
            ColorPickerDialogBuilder.with(ImageEditorActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int i) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int lastSelectedColor, Integer[] allColors) {
                            setTextColor(lastSelectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .build()
                    .show();
        }

        private void setTextColor(int color){
            textInput.setTextColor(color);
        }

        /**
         * Alignment buttons set the text field's gravity; style buttons reapply the spinner's font
         * with bold, italic, bold italic or normal style; OK needs non-empty text before building
         * the sticker.
         */
        @Override
        public void onClick(View v) {

            if(v.getId()==R.id.aright)
                textInput.setGravity(Gravity.RIGHT);
            else if(v.getId()==R.id.alignleft)
                textInput.setGravity(Gravity.LEFT);
            else if(v.getId()==R.id.acenter)
                textInput.setGravity(Gravity.CENTER);
            else if(v.getId()==R.id.llokbutton){

                if(textInput.getText().toString().equals("")){
                    AdConfig.showMessage("Please write text.",ImageEditorActivity.this);
                }else{
                    // The cursor is hidden before the snapshot is taken so it does not show in the
                    // sticker.
                    textInput.setCursorVisible(false);

                    Bitmap bitmap=renderText(textInput.getText().toString(),textInput.getTextSize(),textInput.getCurrentTextColor(),textInput.getTypeface());
                   // The sticker goes through the same addStickerBitmap path as tinted stickers,
                   // so it is selected and can be moved, removed or brought forward the same way.
                   addStickerBitmap(bitmap);
                   dismiss();
                }


            }else if(v.getId()==R.id.llcancelbutton){
                dismiss();
            }else if(v.getId()==R.id.imgtextcolor){
                showColorPicker();
            }else if(v.getId()==R.id.textstypebold){
                // Uses the stored spinner font; a later spinner choice resets the style to that
                // font's own.
                textInput.setTypeface(typeface, Typeface.BOLD);
            }else if(v.getId()==R.id.textstypeitalik){
                textInput.setTypeface(typeface, Typeface.ITALIC);
            }else if(v.getId()==R.id.textstypebolditalik){
                textInput.setTypeface(typeface, Typeface.BOLD_ITALIC);
            }
            else if(v.getId()==R.id.textstypenormal){
                textInput.setTypeface(typeface, Typeface.NORMAL);
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // The same list feeds the spinner rows and the selection listener, so positions in
            // both match.
            List fonts= Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imageLayout=(RelativeLayout)findViewById(R.id.imglayout);
            okButton=(TextView) findViewById(R.id.llokbutton);
            textInput=(EditText)findViewById(R.id.tatootext);
            colorButton=(ImageView)findViewById(R.id.imgtextcolor);
            cancelButton=(TextView)findViewById(R.id.llcancelbutton);
            boldButton=(ImageView)findViewById(R.id.textstypebold);
            italicButton=(ImageView)findViewById(R.id.textstypeitalik);
            boldItalicButton=(ImageView)findViewById(R.id.textstypebolditalik);
            normalButton=(ImageView)findViewById(R.id.textstypenormal);
            alignLeftButton=(ImageView)findViewById(R.id.alignleft);
            alignCenterButton=(ImageView)findViewById(R.id.acenter);
            alignRightButton=(ImageView)findViewById(R.id.aright);
            fontSpinner = (Spinner)findViewById(R.id.buttonchange);

            FontSpinnerAdapter spinnerAdapter=new FontSpinnerAdapter(activity,fonts);
            fontSpinner.setAdapter(spinnerAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Builds the chosen font from assets and stores it in the dialog field, so
                    // later style buttons build on this font.
                    Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/"+fonts.get(position));
                    TextEditDialog.this.typeface=typeface;
                    textInput.setTypeface(typeface);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            alignRightButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            boldItalicButton.setOnClickListener(this);
            normalButton.setOnClickListener(this);
            brightnessBar=(DiscreteSeekBar)findViewById(R.id.seekbarbrightness);

            brightnessBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                    // This bar sets text size: setTextSize(float) reads the value as scaled
                    // pixels, so progress 25 means 25sp.
                    textInput.setTextSize(progress);

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            // The size bar starts at 25.
            brightnessBar.setProgress(25);


        }
    }

}
