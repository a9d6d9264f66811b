// Stand-in for the zoom library (package j0, not served by the registry): the zoom listener, b when
// a pinch zoom starts and a when it has ended.
package j0;

import android.view.View;

public interface h_2 {
    void a(View v);

    void b(View v);
}
