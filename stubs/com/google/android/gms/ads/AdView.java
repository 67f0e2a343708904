// Stand-in for the ad service's banner view, which is not rebuilt here: a plain View that the
// layout places and that only records the calls MainActivity makes on it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import unnamed.AdLoadRequest;

public class AdView extends View {
    /** The calls made on it, in order: "load", "pause", "resume", "destroy". */
    public final ArrayList<String> calls = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request. */
    public void a(AdLoadRequest request) {
        calls.add("load");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void destroy() {
        calls.add("destroy");
    }
}
