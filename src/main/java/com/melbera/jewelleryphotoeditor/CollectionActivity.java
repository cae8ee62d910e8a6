/*
 * Lists the saved pictures from the folder that AdConfig.getSaveDirectory returns, as a grid of
 * square cells that Glide fills. imageList is the state shared by all parts. onResume refills it
 * from the folder, the adapter created in onCreate draws from it, and a tap passes it, with the
 * tapped position, to FullscreenImageActivity. The adapter wraps this one list object, so any
 * refresh must change the list in place and then notify the adapter.
 */
package com.melbera.jewelleryphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dreaminfotech.jewelleryphotoeditor.R;
import com.melbera.jewelleryphotoeditor.config.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A grid of the pictures in the save folder, read again whenever the screen comes back. A tap
 * opens FullscreenImageActivity on that picture with the whole list of file names.
 */
public class CollectionActivity extends AppCompatActivity {

    GridView imageGrid;
    TextView emptyText;
    String imageDirectory;
    /**
     * This list is never replaced, because the adapter holds a reference to this exact instance;
     * only clear and addAll are used on it.
     */
    ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        imageDirectory = AdConfig.getSaveDirectory(getApplicationContext());
        imageGrid = (GridView) findViewById(R.id.gridImages);
        emptyText = (TextView) findViewById(R.id.textEmpty);
        // Resource id 0 is safe here because getView always builds or reuses its own ImageView and
        // never inflates a layout.
        imageGrid.setAdapter(new ArrayAdapter<String>(this, 0, imageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Each cell is a square whose side is the grid's current column width, and the
                // centre crop fills it.
                imageView.setLayoutParams(new GridView.LayoutParams(imageGrid.getColumnWidth(), imageGrid.getColumnWidth()));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(CollectionActivity.this).load("file://" + imageDirectory + "/" + imageList.get(position)).into(imageView);
                return imageView;
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionActivity.this, FullscreenImageActivity.class);
                // The full name list goes with the intent, so the viewer can page through every
                // picture starting at the tapped one.
                intent.putStringArrayListExtra("imageList", imageList);
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Newest first: the editor names its files "image" + millis + ".png".
        String[] names = new File(imageDirectory).list();
        // File.list returns null when the folder cannot be read. In that case the list stays empty
        // and the empty text shows.
        imageList.clear();
        if (names != null) {
            imageList.addAll(Arrays.asList(names));
            // The names are compared as strings in reverse, so "image2000.png" comes before
            // "image1000.png".
            Collections.sort(imageList, Collections.reverseOrder());
        }
        ((ArrayAdapter) imageGrid.getAdapter()).notifyDataSetChanged();
        // The empty text shows only when no file names were found.
        emptyText.setVisibility(imageList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing slides to the right, the mirror of the leftward slide used when opening the
        // viewer.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
