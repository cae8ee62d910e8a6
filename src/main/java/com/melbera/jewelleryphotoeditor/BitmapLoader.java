/*
 * Loads an image Uri as a Bitmap that is shrunk by a power of two, using two decodes. The first
 * decode reads only the bounds, to get the height. The second decodes the pixels with the chosen
 * inSampleSize. Each decode opens and closes its own stream from the content resolver.
 */
package com.melbera.jewelleryphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image Uri through the content resolver, halving its size as long as it stays at
 * least the target height.
 */
public class BitmapLoader {

    public static Bitmap load(Context context, Uri uri, int targetHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outHeight <= 0) {
            throw new IOException("Cannot decode image " + uri);
        }
        options.inSampleSize = 1;
        // For example, with a height of 3000 and a target of 700: 3000/2=1500 and 3000/4=750 both
        // stay at least 700, but 3000/8=375 does not, so the sample size ends at 4. A targetHeight
        // of 0 or less keeps the full size.
        while (targetHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }
}
