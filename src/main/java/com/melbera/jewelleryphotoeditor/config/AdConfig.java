package com.melbera.jewelleryphotoeditor.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Toast;

import com.dreaminfotech.jewelleryphotoeditor.R;

import java.io.File;

/**
 * App-wide settings read by every screen: whether ads show, which network serves them and its ad
 * unit ids, plus the saved-images folder and two small helpers.
 */
public class AdConfig {
    public static boolean adsEnabled = true;
    /** "admob" or "facebook"; any other value loads no ads. */
    public static String adNetwork = "admob";
    public static String admobBannerId = "admob-banner";
    public static String admobInterstitialId = "admob-interstitial";
    public static String facebookBannerId = "facebook-banner";
    public static String facebookInterstitialId = "facebook-interstitial";

    /**
     * The folder the editor saves into and the collection lists, on external storage under the
     * app's name. It is created when missing.
     */
    public static String getSaveDirectory(Context context) {
        File directory = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    /** Any exception, such as no active network, counts as offline. */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
