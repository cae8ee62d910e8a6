// Stand-in for the FishBun image picker library, written for this app.
package com.sangcomz.fishbun.a.a.a;

/** Image adapter placeholder: the app only constructs it and hands it to FishBun. */
public class a {
    public a() {
    }
}
