// Stand-in for support-v4's EdgeEffectCompat (not served by the registry), which graphview 4.2.2 was
// compiled against: the members graphview calls, handed on to androidx.core's EdgeEffectCompat.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;

public class EdgeEffectCompat {
    private final androidx.core.widget.EdgeEffectCompat effect;

    public EdgeEffectCompat(Context context) {
        effect = new androidx.core.widget.EdgeEffectCompat(context);
    }

    public void setSize(int width, int height) {
        effect.setSize(width, height);
    }

    public boolean isFinished() {
        return effect.isFinished();
    }

    public boolean onPull(float deltaDistance) {
        return effect.onPull(deltaDistance);
    }

    public boolean onRelease() {
        return effect.onRelease();
    }

    public boolean draw(Canvas canvas) {
        return effect.draw(canvas);
    }
}
