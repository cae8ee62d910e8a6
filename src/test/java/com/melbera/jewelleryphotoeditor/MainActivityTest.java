package com.melbera.jewelleryphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.TextView;

import com.dreaminfotech.jewelleryphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.textTitle);
        assertEquals("Jewellery Photo Editor", title.getText().toString());
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        for (int id : new int[]{R.id.imageGallery, R.id.imageCamera, R.id.imageCollection, R.id.linearShareApp,
                R.id.linearRateus, R.id.linearMoreApps, R.id.linearAds}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
