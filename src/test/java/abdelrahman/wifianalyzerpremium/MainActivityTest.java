/*
 * Robolectric tests of MainActivity's behaviour across its four tabs. Covered are the band
 * cycling, the location prompts and the timed scan advice, pausing and resuming live updates, PNG
 * export through the share chooser, the overflow menu and the double back press to exit. Most
 * tests start the activity through start with a fake scan on all three bands, then drive buttons
 * and check what each tab shows through the shows helper. Time-based behaviour is checked by
 * advancing the clock with Phone.later.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.series.Series;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The activity of the current test; stopMain stops it after every test, including one that
     * fails an assertion.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void stopMain() {
        if (controller != null) {
            Phone.stop(controller);
        }
    }

    /**
     * Checks the initial state and the band button. The band starts at 2.4 GHz, and each click
     * moves it to 5, 6 and back to 24. The new band's label turns accent-coloured and the previous
     * one turns white: (i + 2) % 3 picks labels[2], [0] and [1] for i = 0, 1 and 2.
     */
    @Test
    public void startsWithFourTabsAndCyclesTheBand() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(activity.getString(R.string.chGraph),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int accent = Color.parseColor("#7db4e7");
        assertEquals(24, MainActivity.ghzState);
        assertEquals(accent, ((TextView) activity.findViewById(R.id.ghz2)).getCurrentTextColor());
        int[] bands = {5, 6, 24};
        int[] labels = {R.id.ghz5, R.id.ghz6, R.id.ghz2};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.ghz).performClick();
            assertEquals(bands[i], MainActivity.ghzState);
            assertEquals(accent, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
            assertEquals(Color.WHITE, ((TextView) activity.findViewById(labels[(i + 2) % 3])).getCurrentTextColor());
        }
    }

    @Test
    public void asksForLocationWarnsWhenItIsOffAndGivesTheScanAdviceOnceAfter15s() {
        // With location off, both the location-off warning and the permission question appear;
        // each dialog is found by its message and confirmed through its positive button.
        Settings.Secure.putInt(Phone.app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        controller = Phone.startMain();
        MainActivity a = controller.get();
        String advice = a.getString(R.string.qAdvice2);
        dialog(a.getString(R.string.locationOFF)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        dialog(a.getString(R.string.locationPermission)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // The permission request must use request code 1 and ask only for fine location.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // The scan advice must not appear by 14 s and must appear by 15 s.
        Phone.later(14000);
        assertNull(dialog(advice));
        Phone.later(1000);
        assertNotNull(dialog(advice));
        Phone.stop(controller);

        // started again with the permission and location on: no question, no warning, no advice
        Phone.setUp(3000);
        // Dialogs from the first start stay in the shown list, so only those added after this
        // count are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        controller = Phone.startMain();
        Phone.later(16000);
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            String text = message(d);
            // Each new dialog may be anything except the advice, the location-off warning or the
            // permission question.
            assertFalse(text, text.contains(advice) || text.equals(a.getString(R.string.locationOFF))
                    || text.equals(a.getString(R.string.locationPermission)));
        }
    }

    @Test
    public void eachTabFollowsTheBandAndTellsOnceThat5GhzIsMissing() throws Exception {
        // With 5 GHz unsupported, the band still cycles through 5 GHz, but a toast reports it; the
        // test expects that toast exactly once.
        shadowOf(Phone.wifi()).setIs5GHzBandSupported(false);
        MainActivity a = start();
        // The band persists across tab changes, so tab t starts on bands[t] and one click moves it
        // to bands[t + 1]. Tab 0 goes 24 to 5, tab 1 goes 5 to 6, tab 2 goes 6 to 24 and tab 3
        // goes 24 to 5, which is why the array has five entries.
        int[] bands = {24, 5, 6, 24, 5};
        for (int tab = 0; tab < 4; tab++) {
            select(a, tab);
            assertShowsBand(a, tab, bands[tab]);
            a.findViewById(R.id.ghz).performClick();
            Phone.run(400);
            assertShowsBand(a, tab, bands[tab + 1]);
        }
        // 5 GHz is reached twice in the loop, yet only one toast must have been shown.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.ghz5notsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedTabsIgnoreANewScanAndPlayingRefreshesThem() throws Exception {
        MainActivity a = start();
        // The scan grows by one network per tab, so each tab's check looks for its own new name.
        List<ScanResult> air = new ArrayList<>(Arrays.asList(air()));
        for (int tab = 0; tab < 4; tab++) {
            select(a, tab);
            List<String> before = shows(a, tab);
            // Pressing sync pauses the tab, shown by the play icon.
            a.findViewById(R.id.sync).performClick();
            assertEquals(R.drawable.playnew, icon(a));
            // Each new network is strong (-40) on 2.4 GHz at 2412, 2427, 2442 and 2457 MHz for
            // tabs 0 to 3, on the band every tab shows after a fresh start.
            air.add(Phone.ap("New" + tab, "b0:00:00:00:00:0" + tab, "[WPA2-PSK-CCMP][ESS]", -40,
                    2412 + 15 * tab, 0, 0));
            Phone.radio(0, air.toArray(new ScanResult[0]));
            Phone.scanDone();
            Phone.run(400);
            // the channel graph draws from the live list: its screen changes only when redrawn
            View graph = a.findViewById(R.id.graphv);
            // Tab 0 is checked through the dirty flag because, as the comment above says, the
            // graph draws from the live list and its content only changes when redrawn.
            if (tab == 0) {
                assertFalse(graph.isDirty());
            } else {
                assertEquals(before, shows(a, tab));
            }
            // Pressing sync again resumes, the pause icon returns and the tab must pick up the
            // newest scan.
            a.findViewById(R.id.sync).performClick();
            assertEquals(R.drawable.pausenew, icon(a));
            Phone.run(400);
            assertTrue(tab != 0 || graph.isDirty());
            List<String> after = shows(a, tab);
            // Tab 2 shows a best-channels line rather than names, so it only has to change; the
            // other tabs must now list New plus their index.
            assertTrue(after.toString(), tab == 2 ? !after.equals(before) : after.contains("New" + tab));
        }
    }

    /**
     * For each tab, export goes through the snackbar action and must end in a chooser that wraps a
     * send intent with read permission, a title and band caption, and a file-provider URI under
     * /images/. The file behind that URI in the cache's images directory must start with the PNG
     * signature.
     */
    @Test
    public void exportsEachTabAsAPngThroughTheShareChooser() throws Exception {
        MainActivity a = start();
        // Tab 0 stays on 2.4 GHz and each later tab first clicks the band button, so tabs 1 to 3
        // are exported on 5, 6 and 2.4 GHz.
        String[] bands = {"2.4 GHz", "5.0 GHz", "6.0 GHz", "2.4 GHz"};
        int[] titles = {R.string.chGraph, R.string.tGraph, R.string.bestCH, R.string.apList};
        for (int tab = 0; tab < 4; tab++) {
            select(a, tab);
            if (tab > 0) {
                a.findViewById(R.id.ghz).performClick();
                Phone.run(300);
            }
            a.findViewById(R.id.exportit).performClick();
            Phone.idle();
            snackbar(a, com.google.android.material.R.id.snackbar_action).performClick();
            Phone.idle();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(a.getString(titles[tab]) + " (" + bands[tab] + ")", share.getStringExtra(Intent.EXTRA_TEXT));
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("abdelrahman.wifianalyzerpremium.fileprovider", uri.getAuthority());
            assertEquals("/images/" + uri.getLastPathSegment(), uri.getPath());
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(new File(new File(a.getCacheDir(), "images"),
                    uri.getLastPathSegment()))) {
                assertEquals(4, in.read(head));
            }
            assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void exportingAnEmptyAccessPointListShowsTheError() throws Exception {
        // Both networks are on 5 GHz while the band is 2.4 GHz, so the access point list tab is
        // empty when exported.
        MainActivity a = start(Phone.ap("Lab", "a0:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -55, 5180, 0, 0),
                Phone.ap("Office", "a0:00:00:00:00:04", "[ESS]", -70, 5200, 0, 0));
        select(a, 3);
        a.findViewById(R.id.exportit).performClick();
        Phone.idle();
        snackbar(a, com.google.android.material.R.id.snackbar_action).performClick();
        Phone.idle();
        assertEquals(a.getString(R.string.errorexc),
                ((TextView) snackbar(a, com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The export fails with the error snackbar and starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void menuStartsTheTrackerSettingsAndInfoAndOpensTheUserGuide() throws Exception {
        MainActivity a = start();
        // Menu entries are matched by their literal English labels. Each loop round opens the
        // menu, clicks one entry and checks the screen it started; the fourth entry opens the user
        // guide address instead of a screen.
        String[] items = {"Signal Tracker", "Settings", "About", "User Guide"};
        Class<?>[] screens = {SignalTracker.class, SettingsActivity.class, InfoActivity.class};
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.info).performClick();
            Phone.idle();
            // The popup menu is the most recently added window, so the last view the window
            // manager holds is searched for its ListView.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
            ListView menu = find(windows.get(windows.size() - 1), ListView.class);
            for (int p = 0; p < menu.getCount(); p++) {
                if (menu.getItemAtPosition(p).toString().equals(items[i])) {
                    menu.performItemClick(menu.getChildAt(p), p, menu.getItemIdAtPosition(p));
                }
            }
            Phone.idle();
            Intent started = shadowOf(a).getNextStartedActivity();
            if (i < 3) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("http://userguide.example/WiFiAnalyzerUserGuide.pdf", started.getDataString());
            }
        }
    }

    @Test
    public void backShowsTheHintAndASecondPressWithin3sExits() throws Exception {
        MainActivity a = start();
        // The first press shows the back-again hint. After 3.1 s the window has passed, so the
        // second press shows the hint again (two toasts in all). The third press, 2.9 s later, is
        // within the window and finishes without a third toast.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.backagain), ShadowToast.getTextOfLatestToast());
        Phone.later(3100);
        back(a);
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        Phone.later(2900);
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Two networks on each band: 2.4, 5 and 6 GHz. */
    private static ScanResult[] air() {
        String caps = "[WPA2-PSK-CCMP][ESS]";
        return new ScanResult[]{
                Phone.ap("Home", "a0:00:00:00:00:01", caps, -45, 2412, 0, 0),
                Phone.ap("Cafe", "a0:00:00:00:00:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Lab", "a0:00:00:00:00:03", caps, -55, 5180, 0, 0),
                Phone.ap("Office", "a0:00:00:00:00:04", caps, -70, 5200, 0, 0),
                Phone.ap("Six", "a0:00:00:00:00:05", caps, -50, 5955, 0, 0),
                Phone.ap("Seven", "a0:00:00:00:00:06", caps, -65, 5975, 0, 0)};
    }

    /** Tab 2 shows the band's own best-four line; the others show the band's two networks. */
    private static void assertShowsBand(MainActivity a, int tab, int band) {
        List<String> shown = shows(a, tab);
        // On tab 2 exactly one best-channels line is visible. It starts with the band index (0, 1
        // or 2 for 2.4, 5 and 6 GHz) and ends in four channel numbers.
        if (tab == 2) {
            assertEquals(1, shown.size());
            assertTrue(shown.get(0), shown.get(0).matches((band == 24 ? 0 : band == 5 ? 1 : 2)
                    + ":.*: \\d+, \\d+, \\d+, \\d+"));
        } else if (band == 24) {
            assertEquals(Arrays.asList("Home", "Cafe"), shown);
        } else {
            assertEquals(band == 5 ? Arrays.asList("Lab", "Office") : Arrays.asList("Six", "Seven"), shown);
        }
    }

    private MainActivity start(ScanResult... aps) {
        Phone.setUp(100);
        // Without arguments the scan is air(), two networks on each band; a first radio argument
        // of 0 marks none of them as connected.
        Phone.radio(0, aps.length > 0 ? aps : air());
        controller = Phone.startMain();
        Phone.scanDone();
        return controller.get();
    }

    private static void select(MainActivity a, int tab) throws InterruptedException {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Each tab switch runs the looper 400 ms so the new tab has drawn before it is read.
        Phone.run(400);
    }

    /** What a tab shows: graph labels, time graph lines, the best channels line, list rows. */
    private static List<String> shows(MainActivity a, int tab) {
        final List<String> shown = new ArrayList<>();
        if (tab == 0) {
            for (String label : Drawing.of(a.findViewById(R.id.graphv)).networks()) {
                // Only the network name before " (~" is kept, so the graph labels compare like the
                // list's SSIDs.
                shown.add(label.substring(0, label.indexOf(" (~")));
            }
        } else if (tab == 1) {
            for (Series<?> s : ((com.jjoe64.graphview.GraphView) a.findViewById(R.id.graph)).getSeries()) {
                shown.add(s.getTitle());
            }
        } else if (tab == 2) {
            int[] scrolls = {R.id.scroll2ghz, R.id.scroll5ghz, R.id.scroll6ghz};
            int[] texts = {R.id.bestChannelsData, R.id.bestChannelsData5ghz, R.id.bestChannelsData6ghz};
            for (int i = 0; i < 3; i++) {
                // A best-channels line counts only while its band's scroll view is visible, and it
                // is prefixed with that band's index.
                if (a.findViewById(scrolls[i]).getVisibility() == View.VISIBLE) {
                    shown.add(i + ":" + ((TextView) a.findViewById(texts[i])).getText());
                }
            }
        } else {
            ListView list = a.findViewById(R.id.list);
            for (int i = 0; i < list.getCount(); i++) {
                // The list tab reports each row's SSID in list order.
                shown.add(((NetworkItem) list.getItemAtPosition(i)).ssid);
            }
        }
        return shown;
    }

    private static int icon(MainActivity a) {
        return shadowOf(((android.widget.ImageView) a.findViewById(R.id.sync)).getDrawable()).getCreatedFromResId();
    }

    /** The newest dialog whose message contains text, or null. */
    private static AlertDialog dialog(String text) {
        // Every match replaces the previous one, so the newest shown dialog containing the text is
        // returned.
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message(d).contains(text)) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    private static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // A dialog without a message view yields "", which contains no non-empty text.
        return m == null ? "" : m.getText().toString();
    }

    private static View snackbar(MainActivity a, int id) {
        ViewGroup root = a.findViewById(R.id.rll1);
        // Children of rll1 are searched from last to first, so the most recently added snackbar is
        // found first.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View v = root.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // Depth first: the first descendant of the requested type is returned, or null when there
        // is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** What Android calls on a back press (the app targets API 28). */
    private static void back(MainActivity a) {
        // onBackPressed is called directly and then the looper is idled, so the toast and any
        // finish are visible to the assertions.
        a.onBackPressed();
        Phone.idle();
    }
}
