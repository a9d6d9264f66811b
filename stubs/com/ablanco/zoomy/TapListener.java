// Stand-in for the Zoomy library (not served by the registry): the single-tap listener.
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View v);
}
