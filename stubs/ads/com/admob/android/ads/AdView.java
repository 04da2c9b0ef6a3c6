/*
 * Stand-in for the ad SDK's AdView: no ad service can be reached here, so it shows no ad. It keeps
 * the listener and the value the app sets, and tells the listener that no ad was received.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private int value;
    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a_2 listener) {
        this.listener = listener;
        listener.b(this);
    }

    public int a() {
        return value;
    }

    public void a(int value) {
        this.value = value;
    }
}
