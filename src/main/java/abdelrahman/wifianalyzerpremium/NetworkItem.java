package abdelrahman.wifianalyzerpremium;

public class NetworkItem {
    String ssid;
    String macLabel;
    String freqLabel;
    String channelLabel;
    String speed;
    String manufacturer;
    String distance;
    String encryption;
    float level;
    int iconResId;

    /**
     * lat and lng hold the frequency and channel text, as the prefixes below show.
     */
    public NetworkItem(String name, String alias, String lat, String lng, String manf, String speed, String dist, String encryption, float level, int resId) {
        this.ssid = name;

        this.macLabel = "MAC: " + alias;
        this.freqLabel = "Freq: " + lat;
        this.channelLabel = "CH " + lng;

        this.manufacturer = manf;
        this.speed = speed;
        this.distance = dist;
        this.encryption = encryption;

        this.level = level;
        this.iconResId = resId;
    }
}
