package abdelrahman.wifianalyzerpremium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a canvas that keeps what a view draws on it (texts, filled arcs and shapes). */
final class Drawing extends Canvas {

    static final class Text {
        final String text;
        final float x;
        final int color;

        Text(String text, float x, int color) {
            this.text = text;
            this.x = x;
            this.color = color;
        }
    }

    final List<Text> texts = new ArrayList<>();
    final List<Float> arcWidths = new ArrayList<>();
    int fills;
    int fillColor;

    private Drawing(Bitmap bitmap) {
        super(bitmap);
    }

    /** Draws the view as the screen would and returns what it drew. */
    static Drawing of(View view) {
        // createBitmap rejects a width or height of 0, which a view that has not been laid out
        // reports.
        Drawing drawing = new Drawing(Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(drawing);
        return drawing;
    }

    /** The first text that reads s, or the label of the network named s; null when none. */
    Text find(String s) {
        for (Text t : texts) {
            // The " (~" suffix lets find("Cafe") match "Cafe (~10m)". A starred label matches only
            // when the star is included.
            if (t.text.equals(s) || t.text.startsWith(s + " (~")) {
                return t;
            }
        }
        return null;
    }

    /** The network labels: "SSID (~distance)". */
    List<String> networks() {
        List<String> names = new ArrayList<>();
        for (Text t : texts) {
            if (t.text.contains(" (~")) {
                names.add(t.text);
            }
        }
        return names;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // Texts are kept in draw order, and find returns the earliest. super still draws, so the
        // bitmap stays real.
        texts.add(new Text(text, x, paint.getColor()));
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        // Only filled arcs are recorded; stroked ones are skipped.
        if (paint.getStyle() == Paint.Style.FILL) {
            arcWidths.add(oval.width());
        }
        super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        if (paint.getStyle() == Paint.Style.FILL) {
            fills++;
            // This keeps the colour of the last filled path only.
            fillColor = paint.getColor();
        }
        super.drawPath(path, paint);
    }
}
