// Stand-in for support-v4's ViewCompat (not served by the registry), which graphview 4.2.2 was
// compiled against: the one member graphview calls, handed on to androidx.core's ViewCompat.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
