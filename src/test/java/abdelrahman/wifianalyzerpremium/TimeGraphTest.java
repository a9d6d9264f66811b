/*
 * Feeds the time-graph tab thirty scans with steadily rising levels and checks the plotted lines.
 * There must be one line per 2.4 GHz network, with the first access point starred and in red and
 * with points evenly spaced along the time axis. Refresh must clear every line without resetting
 * that axis. points() reads all values back from a GraphView series.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeGraphTest {

    @Test
    public void drawsOneLinePerNetworkGrowingEachTickAndRefreshClearsThem() throws Exception {
        Phone.setUp(300);
        ActivityController<MainActivity> main = Phone.startMain();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(1).select();
        // the radio reports a stronger signal every 50 ms, so each tick sees new levels
        for (int i = 0; i < 30; i++) {
            // Home stays 10 dB above Cafe at every scan, and Fast at 5180 MHz is a 5 GHz network
            // that should get no line.
            Phone.radio(54, Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -80 + i, 2412, 0, 0),
                    Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -90 + i, 2437, 0, 0),
                    Phone.ap("Fast", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]", -55, 5180, 0, 0));
            Thread.sleep(50);
            Phone.scanDone();
        }
        main.get().findViewById(R.id.sync).performClick();
        Phone.idle();

        GraphView graph = main.get().findViewById(R.id.graph);
        List<Series> lines = graph.getSeries();
        assertEquals(2, lines.size());
        assertEquals("Home*", lines.get(0).getTitle());
        // #FF0033 is the red that WifiNetworkTest checks getColor never returns, so only the
        // starred line can carry it.
        assertEquals(Color.parseColor("#FF0033"), lines.get(0).getColor());
        assertEquals("Cafe", lines.get(1).getTitle());
        List<DataPoint> home = points(lines.get(0));
        List<DataPoint> cafe = points(lines.get(1));
        // The loop lasts about 1.5 s, enough for at least three ticks to plot.
        assertTrue(home.size() >= 3);
        assertEquals(home.size(), cafe.size());
        for (int i = 0; i < home.size(); i++) {
            // Y is the level, so Cafe sits exactly 10 below Home at each tick.
            assertEquals(home.get(i).getY() - 10, cafe.get(i).getY(), 0);
            // two networks plotted per tick, each advancing the time axis by 0.025
            assertEquals(home.get(i).getX() + 0.025, cafe.get(i).getX(), 1e-9);
            if (i > 0) {
                // Consecutive Home points are 0.05 apart, which is two networks times 0.025: Home
                // at x, Cafe at x + 0.025, and the next Home at x + 0.05.
                assertEquals(home.get(i - 1).getX() + 0.05, home.get(i).getX(), 1e-9);
                assertTrue(home.get(i).getY() > home.get(i - 1).getY());
            }
        }

        // Refresh empties the graph at once, and after sync and 300 ms of running two lines are
        // back.
        main.get().findViewById(R.id.refresh).performClick();
        assertTrue(graph.getSeries().isEmpty());
        main.get().findViewById(R.id.sync).performClick();
        Phone.run(300);
        assertEquals(2, graph.getSeries().size());
        // The first new point lies past the last old one, so refresh does not restart the time
        // axis.
        assertTrue(points(graph.getSeries().get(0)).get(0).getX() > home.get(home.size() - 1).getX());
        Phone.stop(main);
    }

    private static List<DataPoint> points(Series line) {
        List<DataPoint> points = new ArrayList<>();
        LineGraphSeries<DataPoint> series = (LineGraphSeries<DataPoint>) line;
        // Asking for the range from the lowest to the highest x returns every point of the series,
        // in order of x.
        Iterator<DataPoint> it = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        while (it.hasNext()) {
            points.add(it.next());
        }
        return points;
    }
}
