/*
 * Shows a periodically refreshed health report for the Wi‑Fi network the device is connected to,
 * with verdicts on interference, signal, security, internet access and link speed. While the
 * activity is in the foreground, a Timer posts a task to the UI thread every
 * MainActivity.requestInterval milliseconds that calls scanWifi and then refreshView. refreshView
 * picks the scan entry whose BSSID matches connectionInfo, stores its level, channel, band and
 * capabilities in fields, and passes them to the update methods, which set icons and texts.
 * Interference is rebuilt from scratch on each refresh: initArrays, computeInterference and
 * normalizeScores fill the per-band rawSums, totals and levels arrays that updateInterference
 * reads. The internet check runs in an AsyncTask because it opens network connections, and its
 * result reaches the view through updateNetAccess.
 */
package abdelrahman.wifianalyzerpremium;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses networks, connectionInfo and scanWifi from WifiScanActivity.
 */
public class ProActivity extends WifiScanActivity{

    /**
     * Scan results read by refreshView and computeInterference; onCreate replaces this empty list
     * with the superclass's networks list, so both names refer to the same list object until one
     * of them is reassigned.
     */
    private ArrayList<WifiNetwork> networks2 = new ArrayList<WifiNetwork>();

    RelativeLayout calculatingLayout;
    TextView ssidText;
    TextView macText;
    TextView starText;
    /**
     * maxInterference only looks at slots below this count.
     */
    int channelCount24;
    /**
     * Per-channel interference for 2.4 GHz, indexed directly by channel number: rawSums24 holds
     * the weighted sum per channel, totals24 the accumulated score including neighbour spill-over,
     * and levels24 the 0-to-10 level where 10 means least interference.
     */
    int[] totals24;
    int[] rawSums24;
    int[] levels24;
    /**
     * The 5 and 6 GHz arrays play the same roles but are indexed by position in
     * WifiNetwork.channels5 or channels6, not by channel number.
     */
    int[] levels5;
    int[] rawSums5;
    int[] totals5;
    int channelCount5;
    int[] rawSums6;
    int[] levels6;
    int[] totals6;
    int channelCount6;

    WifiInfo wifiInfo;
    Timer timer;
    /**
     * Details of the connected network as found by the last refreshView; they keep their previous
     * values when a refresh does not find it, except signalLevel, which is reset to 0 each time.
     */
    String capabilities = "";
    int signalLevel = 0;
    int linkSpeed = 0;
    int channel = 0;
    /**
     * Uses the codes 24, 5 and 6, which every switch in this class matches on.
     */
    int band = 0;
    int refreshCount = 0;
    final int refreshInterval = MainActivity.requestInterval;
    /**
     * True between startRefresh and stopRefresh, so onResume and onPause start and stop the timer
     * only once.
     */
    boolean running = false;
    ImageView closeButton;

    ImageView interferenceIcon;
    TextView interferenceTitle;
    TextView interferenceDesc;

    ImageView signalIcon;
    TextView signalTitle;
    TextView signalDesc;

    ImageView securityIcon;
    TextView securityTitle;
    TextView securityDesc;

    ImageView accessIcon;
    TextView accessTitle;
    TextView accessDesc;

    ImageView speedIcon;
    TextView speedTitle;
    TextView speedDesc;

    RelativeLayout centerLayout;

    /**
     * Runs hasInternet off the UI thread, since Android rejects network I/O on the main thread,
     * then delivers the result to updateNetAccess on the UI thread.
     */
    private class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

            // No active network, or one not yet connected, makes hasInternet return false without
            // any network traffic.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            return hasInternet(isConnected);
        }

        @Override
        protected void onPostExecute(Boolean hasInternet) {
            updateNetAccess(hasInternet);
        }
    }

    // The address of the HTTP check and the host of the TCP fallback (port 53).
    static String checkUrl = "http://clients3.google.com/generate_204";
    static String checkHost = "8.8.8.8";

    /**
     * Returns true when either an HTTP request to checkUrl answers 204 with an empty body or a TCP
     * connection to checkHost port 53 opens within 1500 ms; a false hasConnection returns false at
     * once. Example: a server answering 200 with a page fails the HTTP test, so the result then
     * depends only on the TCP connect.
     */
    public static boolean hasInternet(boolean hasConnection) {
        if (hasConnection) {
            boolean isOpen;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(checkUrl).openConnection();
                connection.setRequestProperty("User-Agent", "Android");
                connection.setRequestProperty("Connection", "close");
                // Connect and read each allow 1500 ms, so the HTTP step can take about 3 s before
                // the fallback runs.
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                connection.connect();
                // getContentLength reports -1 when the response has no Content-Length header, so a
                // 204 without that header also counts as not open and goes to the socket fallback.
                isOpen = connection.getResponseCode() == 204 && connection.getContentLength() == 0;
                connection.disconnect();
            } catch (IOException e) {
                // Any I/O failure of the HTTP check, including a timeout or an unresolvable host,
                // is answered by the same socket test as a non-204 reply.
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(checkHost, 53), 1500);
                    socket.close();
                    return true;
                } catch (IOException ex) {
                    return false;
                }
            }
            if (!isOpen) {
                // fall back to a plain TCP connection to a public DNS server
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(checkHost, 53), 1500);
                    socket.close();
                    return true;
                } catch (IOException ex) {
                    return false;
                }
            }
            // Reached only when isOpen is true, since the false case returned above.
            return isOpen;
        }

        return false;
    }

    /**
     * Returns the indices of the four smallest values, smallest first, in one pass by shifting the
     * four running minima down whenever a smaller value arrives. Ties keep the earlier index
     * ahead, since only a strictly smaller value displaces a slot. Example: [5, 3, 3, 9, 1] gives
     * [4, 1, 2, 0].
     */
    public static int[] findSmallestIndices(int[] array) {
        // Fewer than four elements throws NoSuchElementException.
        if (array.length < 4) {
            throw new NoSuchElementException("...");
        }

        // Values equal to Integer.MAX_VALUE never enter a slot, so if fewer than four values lie
        // below it the unfilled indices stay 0; updateInterference sets unwanted slots to
        // MAX_VALUE so that they are passed over here.
        int smallest1 = Integer.MAX_VALUE;
        int smallest2 = Integer.MAX_VALUE;
        int smallest3 = Integer.MAX_VALUE;
        int smallest4 = Integer.MAX_VALUE;

        int smallest1Index = 0;
        int smallest2Index = 0;
        int smallest3Index = 0;
        int smallest4Index = 0;

        for (int i = 0; i < array.length; i++) {
            int current = array[i];

            if (current < smallest1) {
                smallest4 = smallest3;
                smallest3 = smallest2;
                smallest2 = smallest1;
                smallest1 = current;

                smallest4Index = smallest3Index;
                smallest3Index = smallest2Index;
                smallest2Index = smallest1Index;
                smallest1Index = i;
            } else if (current < smallest2) {
                smallest4 = smallest3;
                smallest3 = smallest2;
                smallest2 = current;

                smallest4Index = smallest3Index;
                smallest3Index = smallest2Index;
                smallest2Index = i;
            } else if (current < smallest3) {
                smallest4 = smallest3;
                smallest3 = current;

                smallest4Index = smallest3Index;
                smallest3Index = i;
            } else if (current < smallest4) {
                smallest4 = current;

                smallest4Index = i;
            }
        }

        return new int[] { smallest1Index, smallest2Index, smallest3Index, smallest4Index };
    }

    /**
     * The level is in dBm. Example: on 2.4 GHz, -60 is good and -72 is poor. On 5 and 6 GHz the
     * thresholds are 5 dB lower. Other band values update only the title.
     */
    void updateSignal(int level, int band){
        signalTitle.setText(getString(R.string.signalStrengthTitle)+": "+level+"dBm");
        // A level exactly on a threshold falls in the better class: -70 on 2.4 GHz is not poor and
        // gets dbmNotGood.
        switch (band){
            case 24:
                if(level < -70) {
                    signalIcon.setImageResource(R.drawable.uncheckm);
                    signalDesc.setText(getString(R.string.dbmPoor));
                } else {
                    signalIcon.setImageResource(R.drawable.checkm);
                    if(level > -55){
                        signalDesc.setText(getString(R.string.dbmExcellent));
                    } else if (level > -65){
                        signalDesc.setText(getString(R.string.dbmGood));
                    } else{
                        signalDesc.setText(getString(R.string.dbmNotGood));
                    }
                }

                break;
            // 6 GHz falls through to the 5 GHz thresholds.
            case 6:
            case 5:
                if(level < -75) {
                    signalIcon.setImageResource(R.drawable.uncheckm);
                    signalDesc.setText(getString(R.string.dbmPoor));
                } else {
                    signalIcon.setImageResource(R.drawable.checkm);
                    if(level > -60){
                        signalDesc.setText(getString(R.string.dbmExcellent));
                    } else if (level > -70){
                        signalDesc.setText(getString(R.string.dbmGood));
                    } else{
                        signalDesc.setText(getString(R.string.dbmBad5ghz));
                    }
                }

                break;
        }
    }

    /**
     * Returns the first position of value, or 0 when it is absent, so a missing channel is counted
     * in slot 0 together with whatever channel sits there.
     */
    public int indexOf(int[] array, int value) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Adds a weighted score for each network of the given band into rawSums and totals, giving a
     * weaker signal a smaller weight so that strong neighbours dominate a channel. The connected
     * access point, or any entry where either BSSID is null, gets -5 and contributes -1. Entries
     * with level 0 are skipped. Everything is added, so initArrays must have cleared the arrays
     * first.
     */
    void computeInterference(int band){
        int signalStrength = 0;
        for(int a = 0; a < networks2.size(); a++){
            // 2.4 GHz entries use their channel number directly as the array index.
            if(band == 24 && networks2.get(a).getBand() == band && networks2.get(a).getLevel() != 0){
                int cd = networks2.get(a).getChannel();
                // the connected access point itself only gets a token weight
                if(connectionInfo.getBSSID()!=null && networks2.get(a).getBssid()!=null && !connectionInfo.getBSSID().equals(networks2.get(a).getBssid())){
                    // Negating the dBm level turns stronger signals into smaller positive numbers:
                    // -72 becomes 72.
                    signalStrength = (-1 * networks2.get(a).getLevel());
                } else{signalStrength = -5;}
                // The weight grows as the signal strengthens: 86 and above ×1, 81–85 ×2.5
                // (integer, so 83 gives 207), 76–80 ×10, 71–75 ×20, 66–70 ×30, 61–65 ×50, 56–60
                // ×100, 46–55 ×200 and 45 or less ×400.
                if(signalStrength > 85){
                    rawSums24[cd]+=signalStrength;
                    // totals24 adds the running raw sum rather than this network's share, so a
                    // channel's total grows faster than its network count. Example: networks at
                    // -72 and -50 on channel 6 make rawSums24[6] 1440 then 11440, and totals24[6]
                    // 1440 then 12880.
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 80){
                    rawSums24[cd]+=signalStrength*5/2;
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 75){
                    rawSums24[cd]+=signalStrength*10;
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 70){
                    rawSums24[cd]+=signalStrength*20;
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 65){
                    rawSums24[cd]+=signalStrength*30;
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 60){
                    rawSums24[cd]+=signalStrength*50;
                    totals24[cd]+=rawSums24[cd];
                } else if(signalStrength > 55){
                    rawSums24[cd]+=signalStrength*100;
                    totals24[cd]+=rawSums24[cd];
                }else if(signalStrength > 45){
                    rawSums24[cd]+=signalStrength*200;
                    totals24[cd]+=rawSums24[cd];
                } else{
                    // -5 marks the connected access point and adds -1 instead of a scaled value.
                    if(signalStrength == -5) {
                        rawSums24[cd] += -1;
                        totals24[cd] += rawSums24[cd];
                    } else
                    {
                        rawSums24[cd] += signalStrength*400;
                        totals24[cd] += rawSums24[cd];
                    }

                }

            }
            if(band == 5 && networks2.get(a).getBand() == band && networks2.get(a).getLevel() != 0){
                // Wider channels are placed by their centre channel and split evenly over their 20
                // MHz sub-channels, which lie 2, 6, 10 and 14 channel numbers either side of it.
                int Width = networks2.get(a).getChannelWidth();
                int cd = networks2.get(a).getChannel();
                if(Width != 20) {
                    cd = networks2.get(a).getCenterChannel();
                }
                if(connectionInfo.getBSSID()!=null && networks2.get(a).getBssid()!=null && !connectionInfo.getBSSID().equals(networks2.get(a).getBssid())){
                    signalStrength = (-1 * networks2.get(a).getLevel());
                } else{signalStrength = -5;}
                // Same weights as the 2.4 GHz path, applied to signalStrength itself before it is
                // split.
                if(signalStrength > 85){
                    // a weight of 1 leaves the level as it is
                } else if(signalStrength > 80){
                    signalStrength = signalStrength*5/2;
                } else if(signalStrength > 75){
                    signalStrength*=10;
                } else if(signalStrength > 70){
                    signalStrength*=20;
                } else if(signalStrength > 65){
                    signalStrength*=30;
                } else if(signalStrength > 60){
                    signalStrength*=50;
                } else if(signalStrength > 55){
                    signalStrength*=100;
                } else if(signalStrength > 45){
                    signalStrength*=200;
                }
                else
                {
                    if(signalStrength == -5) {
                        signalStrength=-1;
                    } else
                        {
                            signalStrength*=400;
                        }
                }
                // Widths other than 20, 40, 80 and 160 add nothing to the arrays.
                if(Width == 20){
                    // The slot is the channel's position in WifiNetwork.channels5; a channel not
                    // in that list lands in slot 0.
                    rawSums5[indexOf(WifiNetwork.channels5, cd)] += signalStrength;
                    // As for 2.4 GHz, the total adds the slot's running raw sum after each
                    // network.
                    totals5[indexOf(WifiNetwork.channels5, cd)]+=rawSums5[indexOf(WifiNetwork.channels5, cd)];
                } else if(Width == 40){
                    // Integer division drops remainders when splitting: -70 at 80 MHz gives 2100,
                    // so 525 for each of four sub-channels, and the connected access point's -1
                    // becomes 0 at 40 MHz and wider.
                    rawSums5[indexOf(WifiNetwork.channels5, cd-2)] += signalStrength/2;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+2)] += signalStrength/2;
                    totals5[indexOf(WifiNetwork.channels5, cd-2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-2)];
                    totals5[indexOf(WifiNetwork.channels5, cd+2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+2)];
                } else if(Width == 80){
                    rawSums5[indexOf(WifiNetwork.channels5, cd-6)] += signalStrength/4;
                    rawSums5[indexOf(WifiNetwork.channels5, cd-2)] += signalStrength/4;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+2)] += signalStrength/4;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+6)] += signalStrength/4;
                    totals5[indexOf(WifiNetwork.channels5, cd-6)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-6)];
                    totals5[indexOf(WifiNetwork.channels5, cd-2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-2)];
                    totals5[indexOf(WifiNetwork.channels5, cd+2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+2)];
                    totals5[indexOf(WifiNetwork.channels5, cd+6)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+6)];
                }else if(Width == 160){
                    rawSums5[indexOf(WifiNetwork.channels5, cd-14)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd-10)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd-6)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd-2)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+2)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+6)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+10)] += signalStrength/8;
                    rawSums5[indexOf(WifiNetwork.channels5, cd+14)] += signalStrength/8;
                    totals5[indexOf(WifiNetwork.channels5, cd-14)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-14)];
                    totals5[indexOf(WifiNetwork.channels5, cd-10)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-10)];
                    totals5[indexOf(WifiNetwork.channels5, cd-6)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-6)];
                    totals5[indexOf(WifiNetwork.channels5, cd-2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd-2)];
                    totals5[indexOf(WifiNetwork.channels5, cd+2)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+2)];
                    totals5[indexOf(WifiNetwork.channels5, cd+6)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+6)];
                    totals5[indexOf(WifiNetwork.channels5, cd+10)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+10)];
                    totals5[indexOf(WifiNetwork.channels5, cd+14)]+=rawSums5[indexOf(WifiNetwork.channels5, cd+14)];
                }
            }
            // Repeats the 5 GHz steps, with slots taken from positions in WifiNetwork.channels6.
            if(band == 6 && networks2.get(a).getBand() == band && networks2.get(a).getLevel() != 0){
                int Width = networks2.get(a).getChannelWidth();
                int cd = networks2.get(a).getChannel();
                if(Width != 20) {
                    cd = networks2.get(a).getCenterChannel();
                }
                if(connectionInfo.getBSSID()!=null && networks2.get(a).getBssid()!=null && !connectionInfo.getBSSID().equals(networks2.get(a).getBssid())){
                    signalStrength = (-1 * networks2.get(a).getLevel());
                } else{signalStrength = -5;}
                if(signalStrength > 85){
                    // a weight of 1 leaves the level as it is
                } else if(signalStrength > 80){
                    signalStrength = signalStrength*5/2;
                } else if(signalStrength > 75){
                    signalStrength*=10;
                } else if(signalStrength > 70){
                    signalStrength*=20;
                } else if(signalStrength > 65){
                    signalStrength*=30;
                } else if(signalStrength > 60){
                    signalStrength*=50;
                } else if(signalStrength > 55){
                    signalStrength*=100;
                } else if(signalStrength > 45){
                    signalStrength*=200;
                }
                else
                {
                    if(signalStrength == -5) {
                        signalStrength=-1;
                    } else
                    {
                        signalStrength*=400;
                    }
                }
                if(Width == 20){
                    rawSums6[indexOf(WifiNetwork.channels6, cd)] += signalStrength;
                    totals6[indexOf(WifiNetwork.channels6, cd)]+=rawSums6[indexOf(WifiNetwork.channels6, cd)];
                } else if(Width == 40){
                    rawSums6[indexOf(WifiNetwork.channels6, cd-2)] += signalStrength/2;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+2)] += signalStrength/2;
                    totals6[indexOf(WifiNetwork.channels6, cd-2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-2)];
                    totals6[indexOf(WifiNetwork.channels6, cd+2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+2)];
                } else if(Width == 80){
                    Log.e("channelNum6ghz",""+cd);
                    rawSums6[indexOf(WifiNetwork.channels6, cd-6)] += signalStrength/4;
                    rawSums6[indexOf(WifiNetwork.channels6, cd-2)] += signalStrength/4;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+2)] += signalStrength/4;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+6)] += signalStrength/4;
                    totals6[indexOf(WifiNetwork.channels6, cd-6)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-6)];
                    totals6[indexOf(WifiNetwork.channels6, cd-2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-2)];
                    totals6[indexOf(WifiNetwork.channels6, cd+2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+2)];
                    totals6[indexOf(WifiNetwork.channels6, cd+6)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+6)];
                }else if(Width == 160){
                    rawSums6[indexOf(WifiNetwork.channels6, cd-14)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd-10)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd-6)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd-2)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+2)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+6)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+10)] += signalStrength/8;
                    rawSums6[indexOf(WifiNetwork.channels6, cd+14)] += signalStrength/8;
                    totals6[indexOf(WifiNetwork.channels6, cd-14)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-14)];
                    totals6[indexOf(WifiNetwork.channels6, cd-10)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-10)];
                    totals6[indexOf(WifiNetwork.channels6, cd-6)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-6)];
                    totals6[indexOf(WifiNetwork.channels6, cd-2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd-2)];
                    totals6[indexOf(WifiNetwork.channels6, cd+2)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+2)];
                    totals6[indexOf(WifiNetwork.channels6, cd+6)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+6)];
                    totals6[indexOf(WifiNetwork.channels6, cd+10)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+10)];
                    totals6[indexOf(WifiNetwork.channels6, cd+14)]+=rawSums6[indexOf(WifiNetwork.channels6, cd+14)];
                }
            }
        }
        // 2.4 GHz channels overlap, so neighbouring channels add to each total
        for(int a=0; a<15;a++){
            // Channels 2 to 13 add both neighbours' raw sums in full; the edge channels 1 and 14
            // add their one neighbour in full and the next one halved. Slot 0 only gets the zero
            // check.
            if(a > 1 && a<14){
                totals24[a]+=rawSums24[a-1]/1+rawSums24[a+1]/1;
            } else if(a == 1){
                totals24[a]+=rawSums24[a+1]/1+rawSums24[a+2]/2;
            } else if(a == 14){
                totals24[a]+=rawSums24[a-1]/1+rawSums24[a-2]/2;
            }
            // A zero total becomes 1, so an empty 2.4 GHz channel still has a positive total; the
            // 5 and 6 GHz totals get no such bump.
            if (totals24[a] == 0) {
                totals24[a]++;
            }
        }
    }

    /**
     * Runs on the UI thread after each scan. If several entries match the connected BSSID, the
     * last one wins, as the loop does not stop at a match.
     */
    void refreshView(){
        refreshCount++;
        // Reset so that a refresh without a matching entry is detected below.
        signalLevel = 0;
        for(int a = 0; a < networks2.size(); a++){
            if(networks2.get(a).getLevel() != 0){
                try {
                    if (connectionInfo.getBSSID() != null && networks2.get(a).getBssid() != null && connectionInfo.getBSSID().equals(networks2.get(a).getBssid())) {
                        capabilities = networks2.get(a).getCapabilities();
                        // Every capability group is kept, without the last closing bracket. A
                        // string with no ']' throws, and that network's remaining fields are not
                        // updated.
                        capabilities = capabilities.substring(0, capabilities.lastIndexOf(']'));
                        signalLevel = networks2.get(a).getLevel();
                        channel = networks2.get(a).getChannel();
                        band = networks2.get(a).getBand();
                        ssidText.setText(networks2.get(a).getSsid());
                        macText.setText(networks2.get(a).getBssid());
                    }
                } catch (StringIndexOutOfBoundsException e){

                }
            }
        }
        // signalLevel 0 means no match was found this round, so the report is hidden and the
        // calculating layout shown; the update calls below still run with the previous channel,
        // band and capabilities.
        if(signalLevel == 0){
            calculatingLayout.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.INVISIBLE);
            starText.setVisibility(View.INVISIBLE);
        } else {
            calculatingLayout.setVisibility(View.INVISIBLE);
            centerLayout.setVisibility(View.VISIBLE);
            starText.setVisibility(View.VISIBLE);
        }
        linkSpeed = connectionInfo.getLinkSpeed();
        updateSignal(signalLevel, band);
        updateSecurity(capabilities);
        updateLinkSpeed(linkSpeed);

        // A new task is started on each refresh; its result reaches updateNetAccess after this
        // method has returned.
        new InternetCheckTask().execute();
        updateInterference(channel, band);
    }

    /**
     * Returns the largest total of the band, starting from the first scanned slot, so a band whose
     * totals are all negative gives a negative maximum. 2.4 GHz slots are channel numbers, which
     * start at 1, so slot 0 is left out; every loop stops before slot channelCount. An unknown
     * band gives 0.
     */
    int maxInterference(int band){
        int maxr = 0;
        switch (band){
            case 24:
                maxr = totals24[1];
                for(int b = 1; b < channelCount24; b++){
                    if(totals24[b] > maxr){
                        maxr = totals24[b];
                    }
                }
                break;
            case 5:
                maxr = totals5[0];
                for(int b = 0; b < channelCount5; b++){
                    if(totals5[b] > maxr){
                        maxr = totals5[b];
                    }
                }
                break;
            case 6:
                maxr = totals6[0];
                for(int b = 0; b < channelCount6; b++){
                    if(totals6[b] > maxr){
                        maxr = totals6[b];
                    }
                }
                break;
        }

        return maxr;
    }


    /**
     * Allocates fresh zeroed arrays one slot longer than each band's channel list, so each
     * interference pass starts from zero; it must run before computeInterference.
     */
    void initArrays(){
        channelCount24 = WifiNetwork.channels24.length;
        levels24 = new int[WifiNetwork.channels24.length+1];
        rawSums24 = new int[WifiNetwork.channels24.length+1];
        totals24 = new int[WifiNetwork.channels24.length+1];
        channelCount5 = WifiNetwork.channels5Alt.length;
        levels5 = new int[WifiNetwork.channels5Alt.length+1];
        rawSums5 = new int[WifiNetwork.channels5Alt.length+1];
        totals5 = new int[WifiNetwork.channels5Alt.length+1];
        channelCount6 = WifiNetwork.channels6Alt.length;
        levels6 = new int[WifiNetwork.channels6Alt.length+1];
        rawSums6 = new int[WifiNetwork.channels6Alt.length+1];
        totals6 = new int[WifiNetwork.channels6Alt.length+1];
    }

    /**
     * Runs the full interference pass for the connected band and shows the channel's interference
     * as (10 - level) × 10 percent, with suggested channels: the four with the smallest totals.
     * Example: level 7 reads 30% and, being in the 6–7 range, shows a check icon with suggestions.
     */
    void updateInterference(int channel, int band){
        initArrays();
        computeInterference(band);
        maxInterference(band);
        normalizeScores(band);
        int interferenceScore = 0;
        String interferenceValue = "";
        switch (band){
            case 24:
                interferenceScore = levels24[channel];
                Log.e("ExaggratedNumbers", "interference: "+interferenceScore);
                // A level of 20 comes from a negative total, for example when the connected access
                // point is the only 2.4 GHz network on channel 6: channels 5 to 7 then total -1
                // and the others 1, giving -1*100/1/10 = -10 and 10 - (-10) = 20. It is capped at
                // 10, shown as 0%.
                if (interferenceScore == 20){
                    interferenceScore = 10;
                }
                // Slots 0 and 15 are not channels, so they get the largest int to keep them out of
                // the four smallest; the returned indices are then channel numbers.
                totals24[15]=Integer.MAX_VALUE;
                totals24[0]=Integer.MAX_VALUE;
                int[] bestChannels = findSmallestIndices(totals24);
                interferenceTitle.setText(getString(R.string.interferenceTitle)+"(CH "+channel+"): "+((10-interferenceScore)*10)+"%");
                // Suggestions are listed from the smallest total upward, in the order
                // findSmallestIndices returns them.
                interferenceValue = getString(R.string.interferenceBad)+bestChannels[0]+", "+bestChannels[1]+", "+bestChannels[2]+", "+bestChannels[3];
                break;
            case 5:
                interferenceScore = levels5[indexOf(WifiNetwork.channels5,channel)];
                if (interferenceScore == 20){
                    interferenceScore = 10;
                }
                // For 5 and 6 GHz the returned indices are positions, translated back to channel
                // numbers through WifiNetwork.channels5 or channels6.
                WifiNetwork.excludeSlotsWithoutBar(totals5, 5);
                int[] bestChannels5 = findSmallestIndices(totals5);
                interferenceTitle.setText(getString(R.string.interferenceTitle)+"(CH "+channel+"): "+((10-interferenceScore)*10)+"%");
                interferenceValue = getString(R.string.interferenceBad)+WifiNetwork.channels5[bestChannels5[0]]+", "+WifiNetwork.channels5[bestChannels5[1]]+", "+WifiNetwork.channels5[bestChannels5[2]]+", "+WifiNetwork.channels5[bestChannels5[3]];
                break;
            case 6:
                interferenceScore = levels6[indexOf(WifiNetwork.channels6,channel)];
                if (interferenceScore == 20){
                    interferenceScore = 10;
                }
                WifiNetwork.excludeSlotsWithoutBar(totals6, 6);
                int[] bestChannels6 = findSmallestIndices(totals6);
                interferenceTitle.setText(getString(R.string.interferenceTitle)+"(CH "+channel+"): "+((10-interferenceScore)*10)+"%");
                interferenceValue = getString(R.string.interferenceBad)+WifiNetwork.channels6[bestChannels6[0]]+", "+WifiNetwork.channels6[bestChannels6[1]]+", "+WifiNetwork.channels6[bestChannels6[2]]+", "+WifiNetwork.channels6[bestChannels6[3]];
                break;
        }
        // Below 6 the channel is shown as busy, 6 and 7 as acceptable, both with suggested
        // channels; 8 to 10 shows the good text. A level above 10 changes neither icon nor text.
        if (interferenceScore < 6){
            interferenceIcon.setImageResource(R.drawable.uncheckm);
            interferenceDesc.setText(interferenceValue);
        }
        else if (interferenceScore < 8){
            interferenceIcon.setImageResource(R.drawable.checkm);
            interferenceDesc.setText(interferenceValue);
        }
        else if (interferenceScore <= 10){
            interferenceIcon.setImageResource(R.drawable.checkm);
            interferenceDesc.setText(getString(R.string.interferenceGood));
        }
    }

    /**
     * Called from InternetCheckTask.onPostExecute, so it runs on the UI thread.
     */
    void updateNetAccess(boolean netAccess){
        accessTitle.setText(getString(R.string.netAccess));
        if(netAccess) {
            accessIcon.setImageResource(R.drawable.checkm);
            accessDesc.setText(getString(R.string.netAccessOk));
        } else {
            accessIcon.setImageResource(R.drawable.uncheckm);
            accessDesc.setText(getString(R.string.netAccessNo));
        }
    }

    /**
     * 30 Mbps and above gets a check icon; the speed comes from connectionInfo.getLinkSpeed in
     * refreshView.
     */
    void updateLinkSpeed(int speed){
        if(speed > 29){
            speedIcon.setImageResource(R.drawable.checkm);
        } else {
            speedIcon.setImageResource(R.drawable.uncheckm);
        }
        speedTitle.setText(getString(R.string.lnkSpeed)+": "+speed+"Mbps");
        speedDesc.setText(getString(R.string.lnkSpeedDesc));
    }

    /**
     * Rates the capability string kept by refreshView; null, or a string of two characters or
     * fewer, leaves the security row as it was.
     */
    void updateSecurity(String securityType){
        String encryption = "";
        if(securityType == null){
            return;
        }
        if(securityType.length() > 2) {
            // WPA2 (RSN) must be tested before WPA, because any string containing "WPA2" also
            // contains "WPA".
            if (securityType.contains("WPA2") || securityType.contains("RSN")) {
                securityTitle.setText(getString(R.string.securityTitle) + ": WPA2");
                securityIcon.setImageResource(R.drawable.checkm);
                encryption = getString(R.string.secure) + ": WPA2 (" + getString(R.string.excellent) + ")";
                securityDesc.setText(encryption);
            } else if (securityType.contains("WPA")) {
                securityTitle.setText(getString(R.string.securityTitle) + ": WPA");
                securityIcon.setImageResource(R.drawable.checkm);
                encryption = getString(R.string.secure) + ": WPA (" + getString(R.string.good) + ")";
                securityDesc.setText(encryption);
            } else if (securityType.contains("WEP")) {
                securityTitle.setText(getString(R.string.securityTitle) + ": WEP");
                securityIcon.setImageResource(R.drawable.uncheckm);
                encryption = getString(R.string.inSecure) + ": WEP (" + getString(R.string.bad) + ")";
                securityDesc.setText(encryption);
            } else {
                // With neither WPA nor WEP found, an ESS flag alone is reported as not secure and
                // anything else as NA.
                if(securityType.contains("ESS")){
                    securityTitle.setText(getString(R.string.securityTitle) + ": ESS");
                    securityIcon.setImageResource(R.drawable.uncheckm);
                    encryption = getString(R.string.notSecure);
                    securityDesc.setText(encryption);
                } else {
                    securityTitle.setText(getString(R.string.securityTitle) + ": NA");
                    securityIcon.setImageResource(R.drawable.uncheckm);
                    encryption = "NA";
                    securityDesc.setText(encryption);
                }
            }
        }
    }

    /**
     * Maps each total to a 0-to-10 level relative to the band's maximum: the decile of total/max
     * is subtracted from 10, with the top decile capped at 9 so the busiest channel gets 1, not 0.
     * Example: max 12880 and total 5000 give 500000/12880 = 38, decile 3, level 7. A maximum of 0
     * sets every level to 10.
     */
    void normalizeScores(int band){
        switch(band){
            case 24:
                // maxInterference is called with the band field rather than the parameter;
                // updateInterference is passed that same field from refreshView, so both agree on
                // that path.
                int maxScore24 = maxInterference(this.band);
                if(maxScore24 != 0) {
                    // 2.4 GHz starts at slot 1, leaving levels24[0] at 0.
                    for (int a = 1; a < totals24.length; a++) {
                        int score = totals24[a] * 100 / maxScore24;
                        score /= 10;
                        if (score == 10) {
                            score = 9;
                        }
                        score = 10 - score;
                        levels24[a] = score;
                    }
                }
                else {
                    for(int a = 1; a< totals24.length; a++){
                        levels24[a] = 10;
                    }
                }
                break;
            case 5:
                int maxScore5 = maxInterference(this.band);
                if(maxScore5 != 0) {
                    for (int a = 0; a < totals5.length; a++) {
                        int score = totals5[a] * 100 / maxScore5;
                        score /= 10;
                        if (score == 10) {
                            score = 9;
                        }
                        score = 10 - score;
                        levels5[a] = score;
                    }
                }
                else {
                    for(int a = 0; a< totals5.length; a++){
                        levels5[a] = 10;
                    }
                }
                break;
            case 6:
                int maxScore6 = maxInterference(this.band);
                if(maxScore6 != 0) {
                    for (int a = 0; a < totals6.length; a++) {
                        int score = totals6[a] * 100 / maxScore6;
                        score /= 10;
                        if (score == 10) {
                            score = 9;
                        }
                        score = 10 - score;
                        levels6[a] = score;
                    }
                }
                else {
                    for(int a = 0; a< totals6.length; a++){
                        levels6[a] = 10;
                    }
                }
                break;
        }
    }

    /**
     * Posted to the UI thread by the timer; on each tick scanWifi is called before refreshView.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            scanWifi();
            refreshView();
        }
    };

    /**
     * Only one timer exists at a time: a non-null timer means one is already scheduled. The first
     * tick fires at once and then every MainActivity.requestInterval ms; the TimerTask runs on the
     * timer's own thread and so hands the work to the UI thread, since it touches views.
     */
    public void startRefresh() {
        running = true;
        if (timer == null) {
            timer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(ProActivity.this.refreshTask);
                }
            };
            // schedule the refresh task to run at a fixed interval
            timer.schedule(refreshTask, 0, MainActivity.requestInterval);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        centerLayout = findViewById(R.id.centerrl);
        closeButton = findViewById(R.id.closeit);
        interferenceIcon = findViewById(R.id.imgf1);
        interferenceTitle = findViewById(R.id.txtf1);
        interferenceDesc = findViewById(R.id.txtf1des);
        signalIcon = findViewById(R.id.imgf2);
        signalTitle = findViewById(R.id.txtf2);
        signalDesc = findViewById(R.id.txtf2des);
        securityIcon = findViewById(R.id.imgf3);
        securityTitle = findViewById(R.id.txtf3);
        securityDesc = findViewById((R.id.txtf3des));
        accessIcon = findViewById(R.id.imgf4);
        accessTitle = findViewById(R.id.txtf4);
        accessDesc = findViewById((R.id.txtf4des));
        speedIcon = findViewById(R.id.imgf5);
        speedTitle = findViewById(R.id.txtf5);
        speedDesc = findViewById((R.id.txtf5des));
        ssidText = findViewById(R.id.titlessid);
        macText = findViewById(R.id.titlemac);
        calculatingLayout = findViewById(R.id.calculating);
        starText = findViewById(R.id.txtf1star);
        // networks2 and wifiInfo take the superclass references as they are now; a later
        // reassignment of networks or connectionInfo is not seen through them, while the rest of
        // the class reads connectionInfo directly.
        networks2 = networks;
        wifiInfo = connectionInfo;
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        if (running) {
            stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!running) {
            startRefresh();
        }
    }
    /**
     * A cancelled Timer cannot be scheduled again, so the field is set to null to let startRefresh
     * build a new one; purge drops the cancelled tasks from its queue.
     */
    void stopRefresh(){
        running = false;

        try{
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (NullPointerException e){
            running = true;
        }

    }

}
