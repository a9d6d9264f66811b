package abdelrahman.wifianalyzerpremium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic Wi-Fi scanning activity. This activity can be used to obtain Wi-Fi scan results.
 */
public class WifiScanActivity extends Activity {
    // Wi-Fi manager to get network info and scan results.
    WifiManager wifiManager;
    // Broadcast receiver that listens for scan completion events.
    ActivityScanReceiver scanReceiver;
    // Stores information about Wi-Fi connection.
    WifiInfo connectionInfo;
    // List of scan results returned from Android.
    List scanResults;
    // Stores all the Wi-Fi networks.
    public ArrayList networks;
    /**
     * Set from scanWifi() until the scan-results broadcast arrives; while true, further scan
     * requests are dropped.
     */
    boolean scanInProgress;
    /**
     * True between onPause and onResume; scanWifi() does nothing while set, so no scans are
     * started in the background.
     */
    boolean paused;
    private Intent scanIntent;

    /**
     * Starts a new Wi-Fi scan only if there is no scan in progress.
     */
    public void scanWifi() {
        // Proceed only if we are in the foreground, and there is no scan in progress.
        if (!this.paused && !this.scanInProgress) {
            // Set before starting the scan so a second call made before the results broadcast
            // cannot start another scan.
            this.scanInProgress = true;

            this.wifiManager.startScan();
            // Refreshed together with the scan so the current connection matches the results that
            // are about to arrive.
            this.connectionInfo = this.wifiManager.getConnectionInfo();
        }
    }

    /**
     * Called when this activity will be created.
     *
     * @param savedInstanceState This contains the state data saved by this activity the
     *                           last time it was called, if any.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered below, so both flags must already be false when the first
        // broadcast can arrive.
        this.scanInProgress = false;
        this.paused = false;
        this.networks = new ArrayList();

        // Taken from the application context so the manager is not tied to this activity instance.
        this.wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        this.scanReceiver = new ActivityScanReceiver();
        // Registered here and again in onResume, but unregistered only in onPause, so the same
        // receiver is registered twice during the first resume.
        this.scanIntent = this.registerReceiver(this.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }

    /**
     * Called when the associated activity is being paused.
     */
    @Override
    public void onPause() {

        this.paused = true;
        // Results that arrive after this point are not received, so the flag is cleared below;
        // otherwise scanInProgress would stay true and block every later scan.
        this.unregisterReceiver(this.scanReceiver);
        this.scanInProgress = false;
        super.onPause();
    }

    /**
     * Called when the associated activity is being resumed.
     */
    @Override
    public void onResume() {
        this.paused = false;
        // Registered again here because onPause unregistered it.
        this.scanIntent = this.registerReceiver(this.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }

    /**
     * This is a broadcast receiver inner class that will get notified when
     * the full list of detected networks is up-to-date.
     */
    class ActivityScanReceiver extends BroadcastReceiver {
        /**
         * This method is called when a Wi-Fi scan operation completes.
         *
         * @param context The context under which the receiver is running.
         * @param intent  The intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset 'seen' flag for all saved networks.
            if (networks.size() > 0) {
                // Every saved network is marked not seen before the results are merged, so only
                // entries matched below count as seen in this scan.
                for (int i = 0; i < networks.size(); i++) {
                    // Mark all networks as not seen before the next scan.
                    ((WifiNetwork) networks.get(i)).markNotSeen();
                }
            }

            // Get the list of scan results from Android.
            scanResults = wifiManager.getScanResults();

            // Each result is matched by a linear search, so one pass costs results times saved
            // networks comparisons.
            for (int r = 0; r < scanResults.size(); r++) {
                // -1 means no saved network matched this result.
                int foundIndex = -1;

                // Look up this network in the already saved networks list.
                // Network is found if SSID, frequency and BSSID all match.
                if (networks.size() > 0) {
                    // Only the first match is used, so each key of SSID, frequency and BSSID
                    // should appear in the list at most once.
                    for (int n = 0; n < networks.size(); n++) {
                        // Check for SSID, frequency and BSSID
                        if (((WifiNetwork) networks.get(n)).getSsid().equals(((ScanResult) scanResults.get(r)).SSID.isEmpty() ? MainActivity.hiddenLabel : ((ScanResult) scanResults.get(r)).SSID) &&
                                ((WifiNetwork) networks.get(n)).getFrequency() == ((ScanResult) scanResults.get(r)).frequency &&
                                ((WifiNetwork) networks.get(n)).getBssid().equals(((ScanResult) scanResults.get(r)).BSSID.toString())) {
                            // The same access point reported on another band differs in frequency,
                            // so it gets an entry of its own.
                            foundIndex = n;
                            break;
                        }
                    }
                }

                // Only the level is updated for a known network; the SSID, capabilities and width
                // stored when it was first seen are kept.
                if (foundIndex >= 0) {
                    // Network was found in the saved networks list, simply update its signal level.
                    ((WifiNetwork) networks.get(foundIndex)).setLevel(((ScanResult) scanResults.get(r)).level);
                } else {
                    // This appears to be a newly discovered network. Add it to the list of saved
                    // networks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // channelWidth and centerFreq0 exist in ScanResult only from API 23 (M),
                        // which is why the version check is needed.
                        networks.add(new WifiNetwork(((ScanResult) scanResults.get(r)).SSID,
                                ((ScanResult) scanResults.get(r)).BSSID,
                                ((ScanResult) scanResults.get(r)).capabilities,
                                ((ScanResult) scanResults.get(r)).level,
                                ((ScanResult) scanResults.get(r)).frequency,
                                ((ScanResult) scanResults.get(r)).channelWidth,
                                ((ScanResult) scanResults.get(r)).centerFreq0));
                    } else {
                        // Before API 23 the width is passed as 1 and the scan frequency is used as
                        // the center frequency.
                        networks.add(new WifiNetwork(((ScanResult) scanResults.get(r)).SSID,
                                ((ScanResult) scanResults.get(r)).BSSID.toString(),
                                ((ScanResult) scanResults.get(r)).capabilities.toString(),
                                ((ScanResult) scanResults.get(r)).level,
                                ((ScanResult) scanResults.get(r)).frequency,
                                1,
                                ((ScanResult) scanResults.get(r)).frequency));
                    }
                }
            }

            // Set signal level to zero for networks that were not seen in this latest scan.
            if (networks.size() > 0) {
                // Saved networks are never removed; a network that drops out stays in the list
                // with level 0.
                for (int n = 0; n < networks.size(); n++) {
                    // A miss count of 0 is taken to mean the network was not seen in this scan;
                    // that meaning depends on how WifiNetwork updates the count.
                    if (((WifiNetwork) networks.get(n)).getSeenCount() == 0) {
                        // Network was not seen in the latest scan results, set signal level to zero.
                        ((WifiNetwork) networks.get(n)).setLevel(0);
                    }
                }
            }

            // Scan complete.
            scanInProgress = false;
        }
    }
}
