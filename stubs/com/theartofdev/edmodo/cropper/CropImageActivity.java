// Stand-in for the Android Image Cropper library, written for this app.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Crop screen built in code: title, crop view and a "Crop" button. */
public class CropImageActivity extends Activity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String source = in.getStringExtra(CropImage.EXTRA_SOURCE);
        Bitmap bitmap;
        // The image is decoded whole on the main thread here, whereas the library loads it in the
        // background and downsamples large images.
        try (InputStream is = getContentResolver().openInputStream(Uri.parse(source))) {
            bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
        } catch (Exception e) {
            fail(e.getMessage() != null ? e : new Exception("Cannot read image " + source, e));
            return;
        }

        cropView = new CropImageView(this);
        String guidelines = in.getStringExtra(CropImage.EXTRA_GUIDELINES);
        cropView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines == null ? "ON_TOUCH" : guidelines));
        cropView.setImageBitmap(bitmap);
        float padding = in.getFloatExtra(CropImage.EXTRA_PADDING, 0f);
        int px = Math.round(padding * bitmap.getWidth()), py = Math.round(padding * bitmap.getHeight());
        cropView.setCropRect(new Rect(px, py, bitmap.getWidth() - px, bitmap.getHeight() - py));

        TextView title = new TextView(this);
        title.setText(in.getStringExtra(CropImage.EXTRA_TITLE));
        // A plain Crop button is the only action here; the library's screen offers cropping from
        // its menu, along with rotate and flip.
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(crop);
        setContentView(root);
    }

    public CropImageView getCropImageView() {
        return cropView;
    }

    private void crop() {
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (FileOutputStream os = new FileOutputStream(file)) {
                cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            done(RESULT_OK, new CropImage.ActivityResult(Uri.fromFile(file), null));
        } catch (IOException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        done(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new CropImage.ActivityResult(null, e));
    }

    private void done(int resultCode, CropImage.ActivityResult result) {
        setResult(resultCode, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        finish();
    }
}
