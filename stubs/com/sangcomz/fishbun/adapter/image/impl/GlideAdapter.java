// Stand-in for the FishBun image picker library, written for this app.
package com.sangcomz.fishbun.adapter.image.impl;

/** Image adapter placeholder: the app only constructs it and hands it to FishBun. */
public class GlideAdapter {
    public GlideAdapter() {
    }
}
