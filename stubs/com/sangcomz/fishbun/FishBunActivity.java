// Stand-in for the FishBun image picker library, written for this app.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

/** Relay with no UI: opens the device's own image picker and returns its Uris under "intent_path". */
public class FishBunActivity extends Activity {
    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            if (max() > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            toast(FishBun.EXTRA_NOTHING_MESSAGE);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The system picker cannot enforce the maximum, so extra picks are cut off afterwards,
        // keeping the first max; the library's album stops further selection once the limit is
        // reached.
        if (uris.size() > max()) {
            toast(FishBun.EXTRA_LIMIT_MESSAGE);
            uris = new ArrayList<>(uris.subList(0, max()));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", uris));
        finish();
    }

    private int max() {
        return Math.max(1, getIntent().getIntExtra(FishBun.EXTRA_MAX, 1));
    }

    private void toast(String extra) {
        String message = getIntent().getStringExtra(extra);
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
