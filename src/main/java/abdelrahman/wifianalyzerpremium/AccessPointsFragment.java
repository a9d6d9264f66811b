/*
 * Shows the Wi-Fi access points of the selected band as ListView rows and lets the user connect to
 * one, give it an alias or copy its MAC. buildItems turns the scan list held in networks into
 * NetworkItem rows. A java.util.Timer posts uiRefresher to the UI thread every
 * MainActivity.requestInterval ms; each run rescans and calls refreshList, which refills the list
 * the adapter holds. Lifecycle callbacks and setUserVisibleHint start and stop that timer, using
 * the started and refreshing flags. Taps read the row's child TextViews and open the alias or
 * password dialog, which write to MainActivity.aliasList or WifiManager.
 */
package abdelrahman.wifianalyzerpremium;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import abdelrahman.wifianalyzerpremium.alias.AliasEntry;

public class AccessPointsFragment extends WifiScanFragment {
    /**
     * Null whenever refresh is stopped. startRefresh creates a timer only while this is null, and
     * stopRefresh nulls it, so repeated starts do not stack timers.
     */
    private Timer refreshTimer;
    /**
     * onViewCreated points this at networks, and buildItems reads it on every rebuild.
     */
    private ArrayList<WifiNetwork> accessPoints = new ArrayList<WifiNetwork>();

    final int refreshInterval = MainActivity.requestInterval;
    /**
     * Band filter for buildItems, compared with WifiNetwork.getBand(). It is copied from
     * MainActivity.ghzState in onViewCreated and on each refreshList.
     */
    int band;
    boolean initialized = false;
    String wpsTag = "WPS";
    String wpaTag = "WPA";
    /**
     * True while the timer should run. startRefresh sets it and stopRefresh clears it. onPause,
     * onResume and setUserVisibleHint test it so they do not start or stop twice.
     */
    boolean refreshing = false;
    /**
     * Set when the alias or password field is tapped and cleared when Enter or Back closes its
     * keyboard. Each key listener acts only while its flag is set.
     */
    boolean aliasEditing, passwordEditing;
    /**
     * Texts of the row at the moment of a tap. The Snackbar action and showConnectDialog use them
     * later, after the row may have been rebound.
     */
    String selectedCapabilities = "", selectedSsid = "", selectedMac = "";
    /**
     * clickLocked stays true for 500 ms after a tap when aliases are enabled, and a tap in that
     * window opens the alias dialog.
     */
    boolean clickLocked = false, pendingAction = false;
    /**
     * These describe the open alias dialog: whether its MAC already has an entry, and that entry's
     * index in aliasList. The dialog's listeners read these fields when clicked, so they hold the
     * values set when the dialog was last opened.
     */
    boolean aliasExists;
    private boolean started;
    int aliasIndex;

    /**
     * Rows shown by the adapter. The same list object is cleared and refilled on each refresh, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    ArrayList<NetworkItem> items;
    ListView listView;
    WifiInfo wifiInfo;
    CoordinatorLayout coordinatorLayout;
    private static NetworkListAdapter adapter;
    /**
     * Scratch value that buildItems sets for each access point before building its row.
     */
    int lockIcon;

    /**
     * Runs on the UI thread, posted by the refresh timer. It rescans and rebuilds only while
     * refreshing is enabled in MainActivity and isAdded() holds, so a tick can pass without doing
     * anything.
     */
    Runnable uiRefresher = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.isPlaying)
                if (isAdded()) {
                    scanWifi();
                    refreshList();
                }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.activity_acc_points, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so that no more refreshes are scheduled once the list view is gone.
        stopRefresh();
    }

    /**
     * Refresh starts only after onStart has run and only if it is not already running; a false argument
     * stops it.
     */
    @Override
    public void setUserVisibleHint(boolean b) {
        super.setUserVisibleHint(b);
        if (b && started)
            if (!refreshing)
                startRefresh();
            else {
        } else if (refreshing)
            stopRefresh();
    }

    void refreshList() {
        // The band is read again here, so a band switch in MainActivity shows on the next tick.
        band = MainActivity.ghzState;
        // Clearing first keeps rows from piling up across refreshes, because buildItems only
        // appends.
        items.clear();
        buildItems();
        adapter.notifyDataSetChanged();
        listView.invalidateViews();
        listView.refreshDrawableState();
    }

    /**
     * Adds one row for each access point whose band equals band and whose level is nonzero, in
     * list order. The connected one is inserted at index 0 instead of appended.
     */
    void buildItems() {
        for (int i = 0; i < accessPoints.size(); i++) {
            if (accessPoints.get(i).getBand() == band)
                if (accessPoints.get(i).getLevel() != 0)
                    try {
                        String cap = accessPoints.get(i).getCapabilities();
                        // Speed and IP text are filled whenever the BSSIDs match, and stay empty
                        // otherwise. connected is set only if the link speed is also not -1, for
                        // example 72 gives "72Mbps" and a top row.
                        int connected = 0;
                        String LinkSpeed = "";
                        String IpAddress = "";
                        // getBSSID can be null when there is no connection, so both sides are
                        // checked before equals.
                        if (connectionInfo.getBSSID() != null && accessPoints.get(i).getBssid() != null) {
                            if (connectionInfo.getBSSID().equals(accessPoints.get(i).getBssid())) {
                                LinkSpeed = connectionInfo.getLinkSpeed() + "Mbps";
                                IpAddress = IpAddress + Formatter.formatIpAddress(connectionInfo.getIpAddress());
                                if (connectionInfo.getLinkSpeed() != -1)
                                    connected = 1;
                            }
                        }
                        // The check ignores case. A capability string that contains none of "WPA",
                        // "WPS" and "WEP" gets the open lock icon; any other gets the closed one.
                        if (cap.toLowerCase().indexOf(wpaTag.toLowerCase()) == -1 && cap.toLowerCase().indexOf(wpsTag.toLowerCase()) == -1 && cap.toLowerCase().indexOf("wep") == -1)
                            lockIcon = R.drawable.lockopen;
                        else
                            lockIcon = R.drawable.lock;

                        // the connected network is put at the top of the list
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // For example, channel 36 with center channel 42 and width 80 gives
                            // "36(42)" when width display is on. A 20 MHz channel always keeps the
                            // plain number.
                            String channelText = String.valueOf(accessPoints.get(i).getChannel());
                            if (MainActivity.isWidthEnabled)
                                if (accessPoints.get(i).getChannelWidth() > 20)
                                    channelText = String.valueOf(accessPoints.get(i).getChannel() + "(" + accessPoints.get(i).getCenterChannel() + ")");

                            // The frequency text looks like "5180MHz  (80MHz)". Capabilities keep
                            // only their first bracket group, so "[WPA2-PSK-CCMP][ESS]" becomes
                            // "[WPA2-PSK-CCMP]". If there is no ']', indexOf gives -1 and
                            // substring throws, and the catch below skips that access point.
                            if (connected == 0)
                                items.add(new NetworkItem(accessPoints.get(i).getSsid(),
                                                accessPoints.get(i).getBssid(),
                                                String.valueOf(accessPoints.get(i).getFrequency() + "MHz  (" + accessPoints.get(i).getChannelWidth() + "MHz)"),
                                                channelText, IpAddress, LinkSpeed,
                                                accessPoints.get(i).getDistance(MainActivity.isMetric),
                                                cap.substring(0, (cap.indexOf(']'))) + "]",
                                                accessPoints.get(i).getLevel(), lockIcon));

                            else
                                items.add(0, new NetworkItem(accessPoints.get(i).getConnectedSsid(),
                                        accessPoints.get(i).getBssid(),
                                        String.valueOf(accessPoints.get(i).getFrequency() + "MHz  (" + accessPoints.get(i).getChannelWidth() + "MHz)"),
                                        channelText, IpAddress, LinkSpeed,
                                        accessPoints.get(i).getDistance(MainActivity.isMetric),
                                        cap.substring(0, (cap.indexOf(']'))) + "]",
                                        accessPoints.get(i).getLevel(), lockIcon));

                        } else {

                            // Below Android M the row shows no channel width: the frequency text
                            // is like "2437MHz" and the channel is the bare number.
                            if (connected == 0)
                                items.add(new NetworkItem(accessPoints.get(i).getSsid(),
                                        accessPoints.get(i).getBssid(),
                                        String.valueOf(accessPoints.get(i).getFrequency() + "MHz"),
                                        String.valueOf(accessPoints.get(i).getChannel()), IpAddress, LinkSpeed,
                                        accessPoints.get(i).getDistance(MainActivity.isMetric),
                                        cap.substring(0, (cap.indexOf(']'))) + "]",
                                        accessPoints.get(i).getLevel(), lockIcon));
                            else
                                items.add(0, new NetworkItem(accessPoints.get(i).getConnectedSsid(),
                                        accessPoints.get(i).getBssid(),
                                        String.valueOf(accessPoints.get(i).getFrequency() + "MHz"),
                                        String.valueOf(accessPoints.get(i).getChannel()), IpAddress, LinkSpeed,
                                        accessPoints.get(i).getDistance(MainActivity.isMetric),
                                        cap.substring(0, (cap.indexOf(']'))) + "]",
                                        accessPoints.get(i).getLevel(), lockIcon));


                        }
                    } catch (StringIndexOutOfBoundsException ignore) {
                    }
        }
    }

    /**
     * Opens a dialog to set, change or delete the alias stored for one MAC. aliasList changes only
     * when the close or delete icon is clicked, not while the user types.
     */
    void showAliasDialog(final String chname, final String chmac) {

        final Dialog alias_dialog = new Dialog(getActivity(),R.style.AliasDialog);


        alias_dialog.setContentView(R.layout.alias_dialog);

        TextView aliaschname = (alias_dialog.findViewById(R.id.aliaschname));
        TextView aliaschmac = (alias_dialog.findViewById(R.id.aliaschmac));
        ImageView closeButton = (alias_dialog.findViewById(R.id.aliascloseit));
        ImageView delete = (alias_dialog.findViewById(R.id.aliasdelete));

        final ExtendedEditText alias_et = (alias_dialog.findViewById(R.id.aliasET));

        aliaschname.setText(chname);
        aliaschmac.setText(chmac);

        // The hint shows the network name, so an empty field still suggests what the row will
        // show.
        alias_et.setHint(chname);


        int i;
        // Only the first entry with an equal MAC is used. Its stored name replaces the passed one,
        // and the delete icon is shown only in this case.
        aliasExists = false;
        for (i = 0; i < MainActivity.aliasList.size(); i++) {
            if (MainActivity.aliasList.get(i).getMac().equals(chmac)) {

                aliaschname.setText(MainActivity.aliasList.get(i).getName());
                alias_et.setText(MainActivity.aliasList.get(i).getAlias());
                delete.setVisibility(View.VISIBLE);
                aliasExists = true;
                aliasIndex = i;

                break;
            }
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On close, an existing entry with text is updated and an existing entry left
                // empty is removed. A new MAC with text is added, and a new MAC with empty text
                // changes nothing. isAliasNotEmpty follows whether the list has any entries.
                if (aliasExists)
                    if (alias_et.getText().toString().length() > 0)
                        MainActivity.aliasList.get(aliasIndex).setAlias(alias_et.getText().toString());
                    else {
                        MainActivity.aliasList.remove(aliasIndex);
                        if (MainActivity.aliasList.size() == 0)
                            MainActivity.isAliasNotEmpty = false;
                    }
                else if (alias_et.getText().toString().length() > 0) {
                    MainActivity.aliasList.add(new AliasEntry(chname, chmac, alias_et.getText().toString()));
                    MainActivity.isAliasNotEmpty = true;
                }

                alias_dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without an entry there is nothing to remove, so the click only dismisses.
                if (aliasExists) {
                    MainActivity.aliasList.remove(aliasIndex);
                    if (MainActivity.aliasList.size() == 0)
                        MainActivity.isAliasNotEmpty = false;
                }

                alias_dialog.dismiss();
            }
        });

        alias_dialog.show();


        alias_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter or Back while editing only hides the keyboard and consumes the key. When
                // the field is not being edited, returning false passes the key on to normal
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK))
                    if (aliasEditing) {
                        aliasEditing = false;
                        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        alias_et.setCursorVisible(false);
                        alias_et.setFocusableInTouchMode(true);

                        // When the field was cleared, the hint goes back to the stored name, or to
                        // the passed name if no entry exists.
                        if (alias_et.getText().toString().length() == 0) {
                            alias_et.setText("");
                            if (aliasExists)
                                alias_et.setHint(MainActivity.aliasList.get(aliasIndex).getName());
                            else
                                alias_et.setHint(chname);
                        }
                        return true;
                    }
                return false;
            }
        });

        // Tapping the field shows the cursor and arms the key listener above.
        alias_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alias_et.setCursorVisible(true);
                aliasEditing = true;


            }
        });
    }

    /**
     * Asks for a password and, when the close icon is clicked, adds a WPA/WPA2 or WEP network with
     * it and switches to it. capabilities must be exactly "WPA2", "WPA" or "WEP". Any other value,
     * an empty password or a failed addNetwork only dismisses the dialog.
     */
    void showConnectDialog(final String chname, final String chmac, final String capabilities) {

        final Dialog connect_dialog = new Dialog(getActivity(),R.style.AliasDialog);


        connect_dialog.setContentView(R.layout.connect_dialog);

        TextView connectchname = (connect_dialog.findViewById(R.id.connectchname));
        TextView connectchmac = (connect_dialog.findViewById(R.id.connectchmac));
        ImageView closeButton = (connect_dialog.findViewById(R.id.connectcloseit));

        final ExtendedEditText connect_et = (connect_dialog.findViewById(R.id.connectET));

        connectchname.setText(chname);
        connectchmac.setText(chmac);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is added unless a password was typed and a security type was passed.
                if ((!(connect_et.length() == 0)) && capabilities.length() > 0) {

                    String network_password = connect_et.getText().toString();
                    WifiManager wifiManager;
                    int res;
                    if (capabilities.equals("WPA2") || capabilities.equals("WPA")) {
                        WifiConfiguration conf = new WifiConfiguration();
                        // SSID and key are wrapped in double quotes, which is how
                        // WifiConfiguration marks ASCII text. For example, MyNet is stored as
                        // "MyNet" with the quotes.
                        conf.SSID = "\"".concat(chname).concat("\"");
                        conf.preSharedKey = "\"" + network_password + "\"";
                        conf.status = WifiConfiguration.Status.DISABLED;
                        conf.priority = 40;
                        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

                        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // addNetwork returns the new network id, or -1 when the network could not
                        // be added.
                        res = wifiManager.addNetwork(conf);
                        if (res != -1) {

                        } else {
                            connect_dialog.dismiss();
                            return;
                        }
                    } else if (capabilities.equals("WEP")) {

                        WifiConfiguration wepConfig = new WifiConfiguration();
                        wepConfig.status = WifiConfiguration.Status.DISABLED;
                        wepConfig.priority = 40;
                        wepConfig.SSID = "\"".concat(chname).concat("\"");
                        wepConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        wepConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                        wepConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                        wepConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        wepConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                        wepConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                        wepConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        wepConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                        wepConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                        // The quoted key goes in slot 0, and wepTxKeyIndex 0 selects that slot for
                        // sending.
                        wepConfig.wepKeys[0] = "\"".concat(network_password).concat("\"");
                        wepConfig.wepTxKeyIndex = 0;


                        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        res = wifiManager.addNetwork(wepConfig);
                        if (res != -1) {
                        } else {
                            connect_dialog.dismiss();
                            return;
                        }
                    } else {
                        connect_dialog.dismiss();
                        return;
                    }

                    // The device disconnects, then enableNetwork with true makes the new id the
                    // one to connect to and disables the other saved networks, and reconnect
                    // starts the attempt.
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(res, true);
                    wifiManager.reconnect();
                    Snackbar.make(coordinatorLayout, getString(R.string.connecting), Snackbar.LENGTH_SHORT).show();
                }
                connect_dialog.dismiss();

            }
        });

        connect_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK))
                    if (passwordEditing) {
                        passwordEditing = false;
                        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        connect_et.setCursorVisible(false);
                        connect_et.setFocusableInTouchMode(true);

                        // An emptied field gets its prompt back as the hint.
                        if (connect_et.getText().toString().length() == 0) {
                            connect_et.setText("");
                            connect_et.setHint("Enter Password");
                        }
                        return true;
                    }
                return false;
            }
        });

        connect_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect_et.setCursorVisible(true);
                passwordEditing = true;


            }
        });

        connect_dialog.show();

        // Half a second after the dialog shows, a toast warns if Wi-Fi is off. The dialog stays
        // open either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifi.isWifiEnabled())
                    Toast.makeText(getActivity(), "Please turn ON your WiFi", Toast.LENGTH_SHORT).show();
            }
        }, 500);
    }

    /**
     * Stops scanning while paused, and onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshing)
            stopRefresh();
    }

    /**
     * Sets refreshing even when a timer already exists. The first tick runs at once (delay 0),
     * then one runs every MainActivity.requestInterval ms.
     */
    public void startRefresh() {
        refreshing = true;
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // The TimerTask runs on the timer's own thread, so it only posts uiRefresher to the UI
            // thread, where the views may be touched.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(uiRefresher);
                }
            }, 0, MainActivity.requestInterval);
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is nulled and the next startRefresh
     * builds a fresh timer.
     */
    void stopRefresh() {
        refreshing = false;
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                // purge removes the cancelled task from the timer's queue.
                refreshTimer.purge();
                refreshTimer = null;
            }
        } catch (NullPointerException ignore) {
            refreshing = true;
        }
    }

    /**
     * Restarts refresh only if it is not already running and isAdded() holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!refreshing)
            if (isAdded())
                startRefresh();
    }

    /**
     * Marks the fragment started so setUserVisibleHint may start the refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * Cleared so that setUserVisibleHint will not start refresh while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Sets up the list: it takes the scan list and connection info, builds the first rows before
     * the adapter exists, then installs the tap and long-press handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        accessPoints = networks;
        band = MainActivity.ghzState;
        wifiInfo = connectionInfo;

        listView = getView().findViewById(R.id.list);
        coordinatorLayout = getView().findViewById(R.id.crlayout);
        items = new ArrayList<>();
        lockIcon = R.drawable.lock;

        // Building before the adapter is created means the first display already has rows, without
        // waiting for a timer tick.
        buildItems();

        // The adapter wraps items itself, which is what lets refreshList update the display by
        // refilling that list.
        adapter = new NetworkListAdapter(items, getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, long id) {

                // a second tap within 500 ms of the first one opens the alias dialog
                if (clickLocked)
                    try {
                        // Row child indexes come from the row layout: 1 is the name, 2 the MAC and
                        // 8 the capabilities. If that layout is reordered, these reads fail or
                        // read the wrong text, and the errors are swallowed.
                        RelativeLayout vv = (RelativeLayout) view;
                        TextView ChName = (TextView) vv.getChildAt(1);
                        TextView ChMAC = (TextView) vv.getChildAt(2);

                        String chname = ChName.getText().toString();
                        // the MAC text starts with a 5 character label
                        String chmac = ChMAC.getText().toString().substring(5);
                        showAliasDialog(chname, chmac);

                    } catch (Exception ignore) {
                    }
                else {
                    // With aliases enabled, the first tap sets the 500 ms lock and still goes on
                    // to the connect offer below. With aliases off, clickLocked is never set, so
                    // the alias branch cannot run.
                    if (MainActivity.isAliasEnabled) {
                        clickLocked = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickLocked = false;
                            }
                        }, 500);
                    }
                    try {
                        RelativeLayout vv = (RelativeLayout) view;
                        TextView ChCaps = (TextView) vv.getChildAt(8);
                        TextView ChName = (TextView) vv.getChildAt(1);

                        selectedSsid = ChName.getText().toString();
                        selectedCapabilities = ChCaps.getText().toString();
                        TextView ChMAC = (TextView) vv.getChildAt(2);
                        selectedMac = ChMAC.getText().toString().substring(5);
                    } catch (Exception ignore) {
                        // If the row cannot be read, the WPS tag is assumed, so the action takes
                        // the password path instead of joining as an open network.
                        selectedCapabilities = wpsTag;
                    }
                    // The first row is not offered for connecting when it holds the connected
                    // network, which is placed there. The same happens when the current SSID,
                    // which the system puts in quotes, matches the selected name.
                    if (!("\"" + selectedSsid + "\"").equals(connectionInfo.getSSID()) && (position != 0 || ((NetworkItem) parent.getItemAtPosition(0)).speed.length() <= 1))
                        Snackbar.make(coordinatorLayout, getString(R.string.connect), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.yesconnect), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View actionView) {

                                        // Same open test as the lock icon. Networks without WPA,
                                        // WPS or WEP are added with key management NONE and no password.
                                        if (selectedCapabilities.toLowerCase().indexOf(wpaTag.toLowerCase()) == -1 && selectedCapabilities.toLowerCase().indexOf(wpsTag.toLowerCase()) == -1 && selectedCapabilities.toLowerCase().indexOf("wep") == -1) {
                                            WifiConfiguration conf = new WifiConfiguration();
                                            conf.SSID = "\"".concat(selectedSsid).concat("\"");
                                            conf.status = WifiConfiguration.Status.DISABLED;
                                            conf.priority = 40;
                                            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                                            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                                            conf.allowedAuthAlgorithms.clear();
                                            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                                            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);


                                            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                                            int res = wifiManager.addNetwork(conf);
                                            if (res != -1) {
                                                wifiManager.disconnect();
                                                wifiManager.enableNetwork(res, true);
                                                wifiManager.reconnect();
                                                Snackbar.make(coordinatorLayout, getString(R.string.connecting), Snackbar.LENGTH_SHORT).show();
                                            }
                                        } else
                                            try {
                                                // The row may have been rebound since the tap,
                                                // so the texts read then are used.
                                                String capabilities = "";
                                                // WPA2 is tested before WPA because "WPA2" also
                                                // contains "WPA". For example, "[WPA2-PSK-CCMP]"
                                                // gives "WPA2", "[WPA-PSK-TKIP]" gives "WPA" and
                                                // "[WEP]" gives "WEP". Text with only WPS leaves
                                                // capabilities empty, and the dialog's close icon
                                                // then only dismisses.
                                                if (selectedCapabilities.contains("WPA2"))
                                                    capabilities = "WPA2";
                                                else if (selectedCapabilities.contains("WPA"))
                                                    capabilities = "WPA";
                                                else if (selectedCapabilities.contains("WEP"))
                                                    capabilities = "WEP";

                                                showConnectDialog(selectedSsid, selectedMac, capabilities);

                                            } catch (Exception ignore) {
                                            }
                                    }

                                }).show();
                }

            }
        });
        // A long press copies the MAC of the row to the clipboard. Returning true consumes the
        // press, so the tap handler does not also run.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {
                try {
                    RelativeLayout vv = (RelativeLayout) view;
                    TextView ChMAC = (TextView) vv.getChildAt(2);
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The 5-character label is cut off, so only the MAC itself is copied, under
                    // the clip label "mac".
                    cm.setPrimaryClip(ClipData.newPlainText("mac", ChMAC.getText().toString().substring(5)));
                    Snackbar.make(coordinatorLayout, getString(R.string.copied), Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Snackbar.make(coordinatorLayout, getString(R.string.errorcopy), Snackbar.LENGTH_SHORT).show();
                }
                return true;
            }
        });

    }
}
