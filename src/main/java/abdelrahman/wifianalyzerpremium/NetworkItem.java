/*
 * Holds one network's display values for a list row; the MAC, frequency and channel are stored
 * with their label prefixes already added, while the other texts are kept exactly as given.
 */
package abdelrahman.wifianalyzerpremium;

public class NetworkItem {
    String ssid;
    String macLabel;
    String freqLabel;
    String channelLabel;
    String speed;
    String ipAddress;
    String distance;
    String encryption;
    float level;
    int iconResId;

    public NetworkItem(String name, String mac, String frequency, String channel, String ipAddress, String speed, String dist, String encryption, float level, int resId) {
        this.ssid = name;

        this.macLabel = "MAC: " + mac;
        this.freqLabel = "Freq: " + frequency;
        this.channelLabel = "CH " + channel;

        this.ipAddress = ipAddress;
        this.speed = speed;
        this.distance = dist;
        this.encryption = encryption;

        // The adapter shows level either raw in dBm or converted to a percentage, and iconResId is
        // a drawable resource id.
        this.level = level;
        this.iconResId = resId;
    }
}
