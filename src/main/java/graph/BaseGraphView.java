package graph;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View with the paints a graph draws with.
 */
public class BaseGraphView extends View {
    /**
     * Each view holds its own three paints, and every draw call reuses them.
     */
    protected Paint linePaint = new Paint();
    protected Paint textPaint = new Paint();
    protected Paint fillPaint = new Paint();

    public BaseGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
