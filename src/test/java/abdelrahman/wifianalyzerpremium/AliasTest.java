/*
 * Robolectric tests of access point aliases on the list tab. start reuses
 * AccessPointsTest.showList with HOME, CAFE and OFFICE and turns the alias setting on. doubleTap
 * opens the alias dialog, finish fills and closes it, and assertAliases checks
 * MainActivity.aliasList in order. The alias state lives in MainActivity's static fields, which
 * outlast a test, so the @After method resets all three besides stopping the activity.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import abdelrahman.wifianalyzerpremium.alias.AliasEntry;

/** Job 6: aliases, with the setting on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AliasTest {

    ActivityController<MainActivity> controller;

    @After
    public void stopAndResetAliases() {
        Phone.stop(controller);
        MainActivity.isAliasEnabled = false;
        MainActivity.isAliasNotEmpty = false;
        MainActivity.aliasList = new ArrayList<>();
    }

    static ActivityController<MainActivity> start() throws InterruptedException {
        Phone.setUp(100);
        ActivityController<MainActivity> controller = AccessPointsTest.showList(
                AccessPointsTest.HOME, AccessPointsTest.CAFE, AccessPointsTest.OFFICE);
        // Set on the running app's static after startup; the first test shows that it is saved
        // when the activity stops and read back on restart.
        MainActivity.isAliasEnabled = true;
        return controller;
    }

    /** Double taps the row; returns the alias dialog it opens. */
    static Dialog doubleTap(ListView list, int position) {
        Dialog before = ShadowDialog.getLatestDialog();
        twoTaps(list, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new dialog, not one left from earlier, must have opened and be showing.
        assertTrue(dialog != before && dialog.isShowing());
        return dialog;
    }

    /**
     * Two taps on the row at the same looper time, so within 500 ms: idling between them could
     * let the first tap's snackbar animation move the looper clock past the 500 ms.
     */
    static void twoTaps(ListView list, int position) {
        View row = list.getChildAt(position);
        list.performItemClick(row, position, position);
        list.performItemClick(row, position, position);
        Phone.idle();
    }

    /** Types the alias and taps the dialog's save or delete button, then lets 500 ms pass. */
    static void finish(Dialog dialog, String alias, int button) {
        ((TextView) dialog.findViewById(R.id.aliasET)).setText(alias);
        // button is aliascloseit to save the typed text or aliasdelete to remove the entry.
        dialog.findViewById(button).performClick();
        Phone.later(600);
        assertFalse(dialog.isShowing());
    }

    static void assertAliases(String... macAndAlias) {
        // Arguments come in MAC and alias pairs, matched against aliasList in its order; no
        // arguments means the list must be empty.
        assertEquals(macAndAlias.length / 2, MainActivity.aliasList.size());
        for (int i = 0; i < macAndAlias.length; i += 2) {
            AliasEntry entry = MainActivity.aliasList.get(i / 2);
            assertEquals(macAndAlias[i], entry.getMac());
            assertEquals(macAndAlias[i + 1], entry.getAlias());
        }
    }

    @Test
    public void doubleTapSavesAnAliasThatSurvivesARestart() throws Exception {
        controller = start();
        ListView list = AccessPointsTest.list(controller);
        Dialog dialog = doubleTap(list, 0);
        View content = dialog.getWindow().getDecorView();
        assertEquals("home", AccessPointsTest.text(content, R.id.aliaschname));
        assertEquals("00:11:22:33:44:01", AccessPointsTest.text(content, R.id.aliaschmac));
        finish(dialog, "Home Base", R.id.aliascloseit);
        assertAliases("00:11:22:33:44:01", "Home Base");
        // After the list redraws, the row shows the alias in place of the SSID, as
        // WifiNetwork.getName does while aliases are on.
        Phone.run(400);
        assertEquals("Home Base", AccessPointsTest.text(list.getChildAt(0), R.id.aliaschname));

        Phone.stop(controller);
        String json = Phone.app().getSharedPreferences("mySettings", Context.MODE_PRIVATE)
                .getString("aliasList", "");
        assertTrue(json, json.contains("Home Base"));
        // Clearing the static list first means the aliases seen after the restart must come from
        // the saved JSON in mySettings.
        MainActivity.aliasList = new ArrayList<>();
        controller = Phone.startMain();
        assertTrue(MainActivity.isAliasEnabled);
        assertAliases("00:11:22:33:44:01", "Home Base");
    }

    @Test
    public void emptyAliasAndDeleteRemoveIt() throws Exception {
        controller = start();
        ListView list = AccessPointsTest.list(controller);
        // An empty alias for a row that has none saves nothing.
        finish(doubleTap(list, 1), "", R.id.aliascloseit);
        assertAliases();

        finish(doubleTap(list, 1), "Corner", R.id.aliascloseit);
        finish(doubleTap(list, 2), "Desk", R.id.aliascloseit);
        Dialog dialog = doubleTap(list, 1);
        // Reopening an aliased row shows its alias in the field and offers the delete button.
        assertEquals("Corner", AccessPointsTest.text(dialog.getWindow().getDecorView(), R.id.aliasET));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.aliasdelete).getVisibility());
        finish(dialog, "Corner Cafe", R.id.aliascloseit);
        // Saving again replaces CAFE's alias in place, so it stays ahead of OFFICE's.
        assertAliases("00:11:22:33:44:02", "Corner Cafe", "00:11:22:33:44:03", "Desk");

        // An empty alias on a row that has one removes it; isAliasNotEmpty stays true while
        // OFFICE's alias remains.
        finish(doubleTap(list, 1), "", R.id.aliascloseit);
        assertAliases("00:11:22:33:44:03", "Desk");
        assertTrue(MainActivity.isAliasNotEmpty);
        // The delete button removes the entry whatever the field holds, and with the list empty
        // the flag turns false.
        finish(doubleTap(list, 2), "Desk", R.id.aliasdelete);
        assertAliases();
        assertFalse(MainActivity.isAliasNotEmpty);
    }

    /** No alias dialog for two taps more than 500 ms apart, nor for a double tap with the setting off. */
    @Test
    public void doubleTapNeedsTheWindowAndTheSetting() throws Exception {
        controller = start();
        ListView list = AccessPointsTest.list(controller);
        Dialog before = ShadowDialog.getLatestDialog();
        // Two single taps with Phone.later(600) between them fall outside the 500 ms window and
        // open no alias dialog.
        AccessPointsTest.tap(list, 1);
        Phone.later(600);
        AccessPointsTest.tap(list, 1);
        Phone.later(600);
        // With the setting off, even two taps at the same looper time open nothing; assertSame
        // checks that no dialog was created at all.
        MainActivity.isAliasEnabled = false;
        twoTaps(list, 2);
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
