/*
 * Checks the signal tracker against a fake radio with four access points. Once a scan arrives, the
 * tracker's timer fills its network picker, and the picker is checked to hold only the named
 * networks of the current band. Choosing one shows its distance, its strength and the distance
 * light, and the vibration icon toggles MainActivity's shared flag.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignalTrackerTest {

    @Test
    public void offersTheBandsNamedNetworksAndTracksTheChosenOne() throws Exception {
        Phone.setUp(100);
        // Cafe's -70 dBm at 2412 MHz is the value traced through the distance check below.
        Phone.radio(54,
                Phone.ap("Home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 2437),
                Phone.ap("Cafe", "aa:00:00:00:00:02", "[ESS]", -70, 2412, 0, 2412),
                Phone.ap("", "aa:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 2462, 0, 2462),
                Phone.ap("Office5", "aa:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -40, 5180, 0, 5180));
        ActivityController<MainActivity> main = Phone.startMain();
        // The tracker is reached from MainActivity's menu, whose start sets the band and labels.
        ActivityController<SignalTracker> controller = Robolectric.buildActivity(SignalTracker.class).setup();
        final SignalTracker tracker = controller.get();
        Phone.scanDone();
        // The tracker's own timer ticks every 2 s: the next tick fills the spinner.
        Phone.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return tracker.spinner.getVisibility() == View.VISIBLE;
            }
        });
        // The progress bar is hidden once the picker has been filled.
        assertEquals(View.GONE, tracker.progressBar.getVisibility());

        tracker.spinner.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Only Home and Cafe appear: the access point with an empty SSID and Office5, a 5 GHz
        // network, are dropped.
        assertArrayEquals(new CharSequence[] {"Home", "Cafe"}, shadowOf(choices).getItems());
        shadowOf(choices).clickOnItem(1);
        assertEquals("Cafe", tracker.spinner.getSelectedItem());
        // After the choice, the distance text stays a dash until a tick computes it. For Cafe,
        // 27.55 - 67.65 + 70 = 29.90, and 10^(29.90/20) is about 31.3 m, shown as 31m.
        Phone.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !"—".equals(tracker.distanceText.getText().toString());
            }
        });
        // Free-space distance of -70 dBm at 2412 MHz, in metres (the default unit).
        assertEquals("31m", tracker.distanceText.getText().toString());
        // The strength seek bar draws the chosen network's raw level as its first text.
        assertEquals("-70", Drawing.of(tracker.strengthSeekBar).texts.get(0).text);
        assertEquals(View.VISIBLE, tracker.distLightLayout.getVisibility());

        // The flag is false on entry, and each click on the icon flips the static value, so two
        // clicks leave it as found for later tests.
        assertFalse(MainActivity.isVibrationEnabled);
        tracker.vibrateIcon.performClick();
        assertTrue(MainActivity.isVibrationEnabled);
        tracker.vibrateIcon.performClick();
        assertFalse(MainActivity.isVibrationEnabled);
        Phone.stop(controller);
        Phone.stop(main);
    }
}
