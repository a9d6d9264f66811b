/*
 * Drives ProActivity's cards from the radio's state. Each test sets scan results and a connection
 * through Phone, starts MainActivity, clicks its pro button, builds ProActivity from the intent
 * that click started, and then sends the scan-done broadcast. The internet check goes to a
 * loopback HTTP server: the test swaps ProActivity's static checkUrl and checkHost and restores
 * them afterwards. The cards update asynchronously, so each check first polls a TextView until it
 * shows the expected text or six seconds pass, then asserts so that a timeout still fails with a
 * message.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    /**
     * Field initializers run before setUp swaps the statics, so these hold the real values for
     * tearDown to restore.
     */
    private final String savedUrl = ProActivity.checkUrl;
    private final String savedHost = ProActivity.checkHost;
    private HttpServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<ProActivity> controller;
    private ProActivity pro;

    @Before
    public void setUp() throws IOException {
        // Grants location, enables Wi-Fi and stores a 100 ms refresh period before any activity
        // starts.
        Phone.setUp(100);
        // The internet check asks this machine only: a server answering 204 while it runs, a
        // closed port once it is stopped (and 127.0.0.1:53, closed, for the fallback). It serves
        // in every test, as a port that never answers would stall the app's AsyncTask queue.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request gets a 204 reply; a length of -1 in sendResponseHeaders means no body is
        // sent.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Length", "0");
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
        // The server was bound to port 0 so the OS picks a free port; that port is read back here
        // so the URL points at the running server.
        ProActivity.checkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/generate_204";
        ProActivity.checkHost = "127.0.0.1";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // controller is set only after main in open(), so a non-null controller means both
        // activities exist and both need stopping.
        if (controller != null) {
            Phone.stop(controller);
            Phone.stop(main);
        }
        ProActivity.checkUrl = savedUrl;
        ProActivity.checkHost = savedHost;
    }

    /** Connects to the first network, starts the app, taps the pro button and sends the scan. */
    private void open(ScanResult... aps) {
        // A link speed of 54 makes the first access point the connected one.
        Phone.radio(54, aps);
        main = Phone.startMain();
        main.get().findViewById(R.id.prover).performClick();
        // The pro activity is built from the intent that the click started, so it receives
        // whatever that intent carries.
        controller = Robolectric.buildActivity(ProActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        pro = controller.get();
        Phone.scanDone();
    }

    @Test
    public void cardsReadTheConnectedNetworkAndItsInternetAccess() throws Exception {
        open(Phone.ap("Home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 2437),
                Phone.ap("Cafe", "aa:00:00:00:00:02", "[ESS]", -60, 2437, 0, 2437),
                Phone.ap("Shop", "aa:00:00:00:00:03", "[WEP][ESS]", -80, 2462, 0, 2462));
        // Waiting on the SSID first ensures the card holds Home before the other fields are read.
        waitFor(pro.ssidText, "Home");
        waitFor(pro.accessDesc, pro.getString(R.string.netAccessOk));
        assertEquals(pro.getString(R.string.netAccessOk), text(pro.accessDesc));
        assertEquals(View.VISIBLE, pro.centerLayout.getVisibility());
        assertEquals("aa:00:00:00:00:01", text(pro.macText));
        assertEquals("Signal strength: -50dBm", text(pro.signalTitle));
        assertEquals(pro.getString(R.string.dbmExcellent), text(pro.signalDesc));
        assertEquals("Security: WPA2", text(pro.securityTitle));
        assertEquals("Link speed: 54Mbps", text(pro.speedTitle));
        // Cafe crowds channel 6 (level 1 of 10); channels 1 to 4 are the emptiest.
        assertEquals("Interference* (CH 6): 90%", text(pro.interferenceTitle));
        assertEquals(pro.getString(R.string.interferenceBad) + "1, 2, 3, 4", text(pro.interferenceDesc));

        // A stopped server leaves a closed port, so the next check fails and the card turns to no
        // access.
        server.stop(0);
        waitFor(pro.accessDesc, pro.getString(R.string.netAccessNo));
        assertEquals(pro.getString(R.string.netAccessNo), text(pro.accessDesc));
    }

    @Test
    public void showsCalculatingWhenTheConnectedNetworkLeavesTheScan() throws Exception {
        ScanResult cafe = Phone.ap("Cafe", "aa:00:00:00:00:02", "[ESS]", -60, 2412, 0, 2412);
        open(Phone.ap("Home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 2437), cafe);
        waitFor(pro.ssidText, "Home");
        // The overlay is hidden at first, so the later VISIBLE state is a real change.
        assertEquals(View.INVISIBLE, pro.calculatingLayout.getVisibility());

        // Home leaves the scan results while the connection info still names it.
        shadowOf(Phone.wifi()).setScanResults(Arrays.asList(cafe));
        Phone.scanDone();
        Phone.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return pro.calculatingLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, pro.calculatingLayout.getVisibility());
        assertEquals(View.INVISIBLE, pro.centerLayout.getVisibility());
    }

    @Test
    public void signalThresholdsAre5DbLowerOn5And6Ghz() throws Exception {
        // Each row holds a frequency, a level and the expected message. On 2437 MHz, -54 is
        // excellent and -55 is good, while on 5180 MHz the same step falls at -59 and -60. At -75,
        // 5975 MHz still gets the 5 GHz bad message.
        Object[][] cases = {
                {2437, -54, R.string.dbmExcellent}, {2437, -55, R.string.dbmGood},
                {2437, -65, R.string.dbmNotGood}, {2437, -70, R.string.dbmNotGood},
                {2437, -71, R.string.dbmPoor},
                {5180, -59, R.string.dbmExcellent}, {5180, -60, R.string.dbmGood},
                {5180, -70, R.string.dbmBad5ghz}, {5180, -75, R.string.dbmBad5ghz},
                {5180, -76, R.string.dbmPoor}, {5975, -75, R.string.dbmBad5ghz}, {5975, -76, R.string.dbmPoor}};
        // The opening network is only a start, since each case replaces the radio's results and
        // its connection.
        open(Phone.ap("Cafe", "aa:00:00:00:00:02", "[ESS]", -80, 2412, 0, 2412));
        for (Object[] c : cases) {
            int freq = (Integer) c[0];
            int level = (Integer) c[1];
            // freq % 100 gives BSSID endings of 37, 80 and 75. Within a band the BSSID repeats,
            // but each level differs, so the wait below still sees every case.
            Phone.radio(54, Phone.ap("Home", "aa:00:00:00:00:" + freq % 100, "[WPA2-PSK-CCMP][ESS]", level, freq, 0, freq));
            Phone.scanDone();
            waitFor(pro.signalTitle, "Signal strength: " + level + "dBm");
            assertEquals(freq + " " + level, pro.getString((Integer) c[2]), text(pro.signalDesc));
            // Only the poor message gets the cross icon; every other message shows the check.
            assertEquals(freq + " " + level, c[2].equals(R.string.dbmPoor) ? R.drawable.uncheckm : R.drawable.checkm,
                    icon(pro.signalIcon));
        }
    }

    @Test
    public void securityReadsEveryCapabilityGroup() throws Exception {
        // Each row holds capabilities, the expected security name and its description. RSN and
        // mixed WPA/WPA2 both read as WPA2, empty brackets read as WEP, and an IBSS-only entry
        // reads as NA.
        String[][] cases = {
                {"[WPA2-PSK-CCMP][ESS]", "WPA2", "Secure: WPA2 (excellent)"},
                {"[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", "WPA2", "Secure: WPA2 (excellent)"},
                {"[RSN-PSK-CCMP][ESS]", "WPA2", "Secure: WPA2 (excellent)"},
                {"[WPA-PSK-TKIP][ESS]", "WPA", "Secure: WPA (good)"},
                {"[WEP][ESS]", "WEP", "Not secure: WEP (weak)"},
                {"[]", "WEP", "Not secure: WEP (weak)"},
                {"[ESS]", "ESS", "Open network: the traffic is not encrypted."},
                {"[IBSS]", "NA", "NA"}};
        open(Phone.ap("Cafe", "aa:00:00:00:00:20", "[ESS]", -80, 2412, 0, 2412));
        for (int i = 0; i < cases.length; i++) {
            // Each case gets a new BSSID, ending 10 to 17, so waiting for the MAC text confirms
            // the card shows this case before the asserts run.
            String bssid = "aa:00:00:00:00:1" + i;
            Phone.radio(54, Phone.ap("Net" + i, bssid, cases[i][0], -50, 2437, 0, 2437));
            Phone.scanDone();
            waitFor(pro.macText, bssid);
            assertEquals(cases[i][0], "Security: " + cases[i][1], text(pro.securityTitle));
            assertEquals(cases[i][0], cases[i][2], text(pro.securityDesc));
            // Only WPA and WPA2 get the check icon.
            assertEquals(cases[i][0], cases[i][1].startsWith("WPA") ? R.drawable.checkm : R.drawable.uncheckm,
                    icon(pro.securityIcon));
        }
    }

    @Test
    public void interferenceNamesChannelsWithBarsOutsideTheBusyOnesOn5And6Ghz() throws Exception {
        // With the networks from busy5, the suggested channels become 52, 56, 60 and 64.
        open(BestChannelsTest.busy5());
        String bad = pro.getString(R.string.interferenceBad);
        waitFor(pro.interferenceDesc, bad + "52, 56, 60, 64");
        assertEquals(bad + "52, 56, 60, 64", text(pro.interferenceDesc));

        // Two access points at 5975 MHz with centre 0 replace the 5 GHz set, so the suggestion
        // moves to 6 GHz channel numbers.
        Phone.radio(54, Phone.ap("Six", "aa:00:00:00:00:61", "[WPA3-SAE-CCMP]", -50, 5975, 0, 0),
                Phone.ap("Six2", "aa:00:00:00:00:62", "[WPA3-SAE-CCMP]", -60, 5975, 0, 0));
        Phone.scanDone();
        waitFor(pro.interferenceDesc, bad + "1, 9, 13, 17");
        assertEquals(bad + "1, 9, 13, 17", text(pro.interferenceDesc));
    }

    @Test
    public void linkSpeedFollowsTheConnectionAndPassesAbove29Mbps() throws Exception {
        open(Phone.ap("Home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 2437));
        waitFor(pro.speedTitle, "Link speed: 54Mbps");
        // Reconnecting at 29 Mbps checks the highest speed that still gets the cross.
        Phone.radio(29, Phone.ap("Cafe", "aa:00:00:00:00:02", "[ESS]", -60, 2412, 0, 2412));
        Phone.scanDone();
        waitFor(pro.speedTitle, "Link speed: 29Mbps");
        assertEquals("Link speed: 29Mbps", text(pro.speedTitle));
        assertEquals(R.drawable.uncheckm, icon(pro.speedIcon));
        // Called directly to test 30, the lowest speed that passes, without another scan.
        pro.updateLinkSpeed(30);
        assertEquals(R.drawable.checkm, icon(pro.speedIcon));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int icon(ImageView view) {
        // Icons are compared by the drawable resource they were created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Polls until the text matches or Phone.waitFor's six seconds pass; it never fails by itself,
     * so callers assert afterwards.
     */
    private static void waitFor(final TextView view, final String expected) throws InterruptedException {
        Phone.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return expected.equals(text(view));
            }
        });
    }
}
