/*
 * Drives the settings screen end to end under Robolectric. A fake radio from Phone reports three
 * access points, and MainActivity draws them. Each control on SettingsActivity is then changed
 * once, and the drawing is checked after MainActivity resumes and again after a full stop and
 * fresh start. MainActivity's static fields hold the settings, and the tests set and read them
 * directly. assertChanged holds the expectations for the changed state, so both checkpoints share
 * them.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Back to the defaults, for tests that start a screen without MainActivity. */
    @After
    public void resetStatics() {
        // Robolectric reuses its sandbox class loader for tests of one configuration, so without
        // this reset the statics would carry one test's settings into the next. The values are the
        // defaults the first drawing depends on: dBm, metres, colour by access point and plain arc
        // width.
        MainActivity.isDbm = true;
        MainActivity.isMetric = true;
        MainActivity.isWidthEnabled = false;
        MainActivity.isZoomEnabled = false;
        MainActivity.isAliasEnabled = false;
        MainActivity.isVibrationEnabled = false;
        MainActivity.colorBy = 1;
        MainActivity.requestInterval = 3000;
    }

    @Test
    public void eachControlChangesTheTabsAndSurvivesARestart() throws Exception {
        Phone.setUp(100);
        // Free-space distances give the labels: -60 dBm at 2437 MHz is about 9.8 m (32 ft), -50 at
        // 2412 about 3.1 m (10 ft), and -70 at 2462 about 30.6 m. The first Mesh has width code 1
        // (40 MHz) and the second code 0 (20 MHz).
        Phone.radio(54, Phone.ap("Cafe", "00:11:22:33:44:01", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Mesh", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -50, 2412, 1, 2422),
                Phone.ap("Mesh", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -70, 2462, 0, 0));
        ActivityController<MainActivity> main = Phone.startMain();
        Phone.scanDone();
        Phone.run(300);
        Drawing drawn = Drawing.of(main.get().findViewById(R.id.graphv));
        // Cafe, first in the radio list, carries the star, as Home does on the time graph.
        assertEquals(Arrays.asList("Cafe* (~10m)", "Mesh (~3m)", "Mesh (~31m)"), drawn.networks());
        assertNotNull(drawn.find("dBm"));
        // With colorBy 1 the BSSID picks the colour, so the two Mesh access points differ.
        assertTrue(drawn.find("Mesh (~3m)").color != drawn.find("Mesh (~31m)").color);
        // With width off, the 40 MHz and 20 MHz Mesh arcs are equally wide.
        assertEquals(drawn.arcWidths.get(2), drawn.arcWidths.get(1), 0.01);

        // Pausing here and resuming later follow the lifecycle of Settings covering the main
        // screen, so MainActivity's resume work runs with the new values.
        main.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity screen = settings.get();
        // Every switch starts at its default, so one click inverts it; the checked array after the
        // restart is exactly those inverted defaults.
        int[] switches = {R.id.settingsDbm, R.id.settingsMetric, R.id.settingsWidth, R.id.settingsZoom,
                R.id.settingsAlias, R.id.settingsVibration};
        for (int id : switches) {
            screen.findViewById(id).performClick();
        }
        // Switches colouring to per SSID, then sets the interval seek bar to progress 1, which the
        // label later shows as 2.
        screen.findViewById(R.id.settingsColorSsid).performClick();
        ((SeekBar) screen.findViewById(R.id.settingsInterval)).setProgress(1);
        screen.findViewById(R.id.closeit).performClick();
        assertTrue(screen.isFinishing());
        settings.pause().stop().destroy();
        main.resume();
        Phone.scanDone();
        Phone.run(300);
        assertChanged(main.get());
        assertEquals(160, ((GraphView) main.get().findViewById(R.id.graph)).getViewport().getMaxY(false), 0);

        // The changes must outlast a full stop and fresh start, and a new SettingsActivity must
        // load the same values back into its controls.
        Phone.stop(main);
        main = Phone.startMain();
        Phone.scanDone();
        assertChanged(main.get());
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean[] checked = {false, false, true, true, true, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(checked[i], ((CompoundButton) screen.findViewById(switches[i])).isChecked());
        }
        assertTrue(((CompoundButton) screen.findViewById(R.id.settingsColorSsid)).isChecked());
        assertEquals(screen.getString(R.string.settings_interval, 2),
                ((TextView) screen.findViewById(R.id.settingsIntervalText)).getText().toString());
        Phone.stop(main);
    }

    /** % instead of dBm, feet instead of metres, one colour per SSID, arcs as wide as the channel. */
    private static void assertChanged(MainActivity activity) {
        Drawing drawn = Drawing.of(activity.findViewById(R.id.graphv));
        assertEquals(Arrays.asList("Cafe* (~32ft)", "Mesh (~10ft)", "Mesh (~101ft)"), drawn.networks());
        // The unit changes: a % label appears and no dBm text is left.
        assertNotNull(drawn.find("%"));
        assertNull(drawn.find("dBm"));
        assertEquals(drawn.find("Mesh (~10ft)").color, drawn.find("Mesh (~101ft)").color);
        // With width on, the 40 MHz arc is twice the 20 MHz one, within one unit.
        assertEquals(2 * drawn.arcWidths.get(2), drawn.arcWidths.get(1), 1);
    }
}
