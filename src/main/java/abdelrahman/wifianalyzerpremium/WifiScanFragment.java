package abdelrahman.wifianalyzerpremium;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic Wi-Fi scanning tab that can be used to obtain and store Wi-Fi scan results.
 * Subclasses call scanWifi() whenever they want to trigger a new Wi-Fi scan.
 */
public class WifiScanFragment extends Fragment {
    // Wi-Fi manager to get network info and scan results.
    WifiManager wifiManager;
    // Broadcast receiver that listens for scan completion events.
    ScanReceiver scanReceiver;
    // Stores information about Wi-Fi connection.
    WifiInfo connectionInfo;
    // List of scan results returned from Android.
    List scanResults;
    // Stores all the Wi-Fi networks.
    public ArrayList networks;
    boolean scanInProgress;
    boolean paused;
    private Intent scanIntent;

    /**
     * Called when this tab will be created.
     * @param savedInstanceState This contains the state data saved by this tab the
     * last time it was called, if any.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.scanInProgress = false;
        this.paused = false;
        this.networks = new ArrayList();

        this.wifiManager = (WifiManager) this.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        this.scanReceiver = new ScanReceiver();
        this.scanIntent = this.getActivity().registerReceiver(this.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Starts a new Wi-Fi scan only if there is no scan in progress.
     */
    public void scanWifi() {
        // Proceed only if we are in the foreground, and there is no scan in progress.
        if (!this.paused && !this.scanInProgress) {
            this.scanInProgress = true;

            this.wifiManager.startScan();
            this.connectionInfo = this.wifiManager.getConnectionInfo();
        }
    }

    /**
     * Called when the associated tab is paused.
     */
    @Override
    public void onPause() {

        this.paused = true;
        this.getActivity().unregisterReceiver(this.scanReceiver);
        this.scanInProgress = false;
        super.onPause();
    }

    /**
     * Called when the associated tab is resumed.
     */
    @Override
    public void onResume() {
        this.paused = false;
        this.scanIntent = this.getActivity().registerReceiver(this.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }

    /**
     * This is a broadcast receiver inner class that will get notified when
     * the full list of detected networks is up-to-date.
     */
    class ScanReceiver extends BroadcastReceiver {
        /**
         * This method is called when a Wi-Fi scan operation completes.
         * @param context The context under which the receiver is running.
         * @param intent The intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset 'seen' flag for all saved networks.
            if (networks.size() > 0) {
                for (int i = 0; i < networks.size(); i++) {
                    // Mark all networks as not seen before the next scan.
                    ((WifiNetwork) networks.get(i)).markNotSeen();
                }
            }

            // Get the list of scan results from Android.
            try {
                scanResults = wifiManager.getScanResults();
            } catch (Exception e) {
                scanResults = new ArrayList();
            }

            for (int r = 0; r < scanResults.size(); r++) {
                int foundIndex=-1;

                // Look up this network in the already saved networks list.
                // Network is found if SSID, frequency and BSSID all match.
                if (networks.size() > 0) {
                    for (int n = 0;n<networks.size();n++) {
                        // Check for SSID, frequency and BSSID
                        if (((WifiNetwork) networks.get(n)).getSsid().equals(((ScanResult) scanResults.get(r)).SSID.isEmpty() ? MainActivity.hiddenLabel : ((ScanResult) scanResults.get(r)).SSID) &&
                                ((WifiNetwork) networks.get(n)).getFrequency()==((ScanResult) scanResults.get(r)).frequency &&
                                ((WifiNetwork) networks.get(n)).getBssid().equals(((ScanResult) scanResults.get(r)).BSSID.toString()))
                        {
                            foundIndex = n;
                            break;
                        }
                    }
                }

                if (foundIndex >= 0) {
                    // Network was found in the saved networks list, simply update its signal level.
                    ((WifiNetwork) networks.get(foundIndex)).setLevel(((ScanResult) scanResults.get(r)).level);
                } else {
                    // This appears to be a newly discovered network. Add it to the list of saved
                    // networks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        networks.add(new WifiNetwork(((ScanResult) scanResults.get(r)).SSID,
                                ((ScanResult) scanResults.get(r)).BSSID,
                                ((ScanResult) scanResults.get(r)).capabilities,
                                ((ScanResult) scanResults.get(r)).level,
                                ((ScanResult) scanResults.get(r)).frequency,
                                ((ScanResult) scanResults.get(r)).channelWidth,
                                ((ScanResult) scanResults.get(r)).centerFreq0));
                    } else {
                        networks.add(new WifiNetwork(((ScanResult) scanResults.get(r)).SSID,
                                ((ScanResult) scanResults.get(r)).BSSID,
                                ((ScanResult) scanResults.get(r)).capabilities,
                                ((ScanResult) scanResults.get(r)).level,
                                ((ScanResult) scanResults.get(r)).frequency,
                                1,
                                ((ScanResult) scanResults.get(r)).frequency));
                    }
                }
            }

            // Set signal level to zero for networks that were not seen in this latest scan.
            if (networks.size() > 0) {
                for (int n = 0; n < networks.size(); n++) {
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
