// Stand-in for the zoom library (package j0, not served by the registry): the single-tap listener.
package j0;

import android.view.View;

public interface e_2 {
    void a(View v);
}
