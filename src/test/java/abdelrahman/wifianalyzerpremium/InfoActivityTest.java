/*
 * Robolectric tests of the info screen's buttons. Each click must start an ACTION_VIEW intent for
 * a fixed address, read back from the shadow activity's queue of started intents, and the close
 * and rate buttons must finish the screen. The rating test makes unresolvable intents fail, so the
 * store-app address works only while an app is registered for it. It then removes that app to
 * force the fallback to the web address.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static final String GUIDE = "http://userguide.example/WiFiAnalyzerUserGuide";
    private static final String MARKET = "market://details?id=abdelrahman.wifianalyzerpremium";
    private static final String WEB = "http://play.google.com/store/apps/details?id=abdelrahman.wifianalyzerpremium";

    /**
     * The two guide buttons share the GUIDE base and differ only in suffix, and neither of them
     * finishes the screen.
     */
    @Test
    public void guideLinksOpenTheirAddressesAndCloseFinishes() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.userGuide).performClick();
        assertOpened(GUIDE + ".pdf", info);
        info.findViewById(R.id.userGuidePFriendly).performClick();
        assertOpened(GUIDE + "PrinterFriendly.pdf", info);
        assertFalse(info.isFinishing());
        info.findViewById(R.id.closeit).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void ratingOpensTheStoreAppOrElseTheStoresWebPage() {
        // With activity checking on, starting an intent that no registered activity resolves
        // throws instead of being recorded, so the store link only opens once handles has
        // registered a viewer for it.
        shadowOf(Phone.app()).checkActivities(true);
        handles(MARKET);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.rateApp).performClick();
        assertOpened(MARKET, info);
        assertTrue(info.isFinishing());

        // Once the store handler is removed, the store intent can no longer start, and the click
        // must fall back to the web page and still finish the screen.
        shadowOf(Phone.app().getPackageManager()).removeResolveInfosForIntent(view(MARKET), "com.example");
        handles(WEB);
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.rateApp).performClick();
        assertOpened(WEB, info);
        assertTrue(info.isFinishing());
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Installs an app that opens this address. */
    private static void handles(String url) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example";
        app.activityInfo.name = "com.example.Viewer";
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(view(url), app);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next started
     * activity in order.
     */
    private static void assertOpened(String url, InfoActivity info) {
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
