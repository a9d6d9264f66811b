package abdelrahman.wifianalyzerpremium;

/**
 * One access point as the scan receivers keep it. The level is updated by each scan; the other
 * values are the ones of the scan that first found it.
 */
public class WifiNetwork {

    // 0 then 1 to 14, so a 2.4 GHz channel number is its own index.
    public static final int[] channels24 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    // 36 to 64, 100 to 146, 149 to 161 in steps of 2, then 165: the channels and the centres of
    // wide channels.
    public static final int[] channels5 = {36, 38, 40, 42, 44, 46, 48, 50, 52, 54, 56, 58, 60, 62, 64,
            100, 102, 104, 106, 108, 110, 112, 114, 116, 118, 120, 122, 124, 126, 128, 130, 132, 134,
            136, 138, 140, 142, 144, 146,
            149, 151, 153, 155, 157, 159, 161,
            165};
    /**
     * These names are the same array object as channels5, so a write through any of them shows in
     * all.
     */
    public static final int[] allChannels5 = channels5;
    public static final int[] channels5Alt = channels5;
    public static final int[] channelNumbers = channels5;

    // For each 32-channel group from c = 1, 33, ..., 193 the odd channels c to c + 28, then 225,
    // 227, 229 and 233.
    public static final int[] channels6 = new int[109];
    /**
     * These names are the same array object as channels6.
     */
    public static final int[] allChannels6 = channels6;
    public static final int[] channels6Alt = channels6;

    // The 2.4 GHz channel frequencies from 2412 MHz in 5 MHz steps.
    public static final int[] channelFrequencies = new int[16];

    // Colours for a dark background; the red #FF0033 stays for the connected network.
    private static final int[] palette = {0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFAA66CC,
            0xFF00FFFF, 0xFFFF8800, 0xFF66FF66, 0xFFFFFF66, 0xFFFF66CC, 0xFF6699FF, 0xFF00CC99,
            0xFFFF9966, 0xFFCC99FF, 0xFFCCCC99, 0xFF99FFCC};

    static {
        // Seven groups of 15 fill 105 slots and the four extra channels fill the rest: 109 in all.
        // The last write leaves n unchanged.
        int n = 0;
        for (int c = 1; c <= 193; c += 32) {
            for (int i = 0; i <= 28; i += 2) {
                channels6[n++] = c + i;
            }
        }
        channels6[n++] = 225;
        channels6[n++] = 227;
        channels6[n++] = 229;
        channels6[n] = 233;
        for (int i = 0; i < channelFrequencies.length; i++) {
            // Index 1 is 2417 and index 12 is 2472. Index 13 holds 2477, not channel 14's 2484.
            channelFrequencies[i] = 2412 + 5 * i;
        }
    }

    private String ssid;
    private String bssid;
    private String capabilities;
    private int level;
    private int frequency;
    private int channelWidth;
    private int centerFreq0;
    // Raised by every scan that holds this network, zeroed by markNotSeen before each merge.
    private int seenCount;

    public WifiNetwork(String ssid, String bssid, String capabilities, int level, int frequency,
                       int channelWidth, int centerFreq0) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.level = level;
        this.frequency = frequency;
        this.channelWidth = channelWidth;
        this.centerFreq0 = centerFreq0;
        // A new network counts as seen by the scan that created it.
        this.seenCount = 1;
    }

    public String getSsid() {
        // ssid must not be null. An empty one, from a hidden network, shows hiddenLabel.
        if (ssid.isEmpty()) {
            return MainActivity.hiddenLabel;
        }
        return ssid;
    }

    /**
     * The alias saved for this BSSID when aliases are on, else the SSID.
     */
    public String getName() {
        if (MainActivity.isAliasEnabled) {
            // The first alias whose MAC equals the BSSID exactly wins, so letter case must match.
            for (int i = 0; i < MainActivity.aliasList.size(); i++) {
                if (MainActivity.aliasList.get(i).getMac().equals(bssid)) {
                    return MainActivity.aliasList.get(i).getAlias();
                }
            }
        }
        return getSsid();
    }

    public String getConnectedSsid() {
        return getName();
    }

    public String getBssid() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        seenCount++;
    }

    public void markNotSeen() {
        seenCount = 0;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public int getBand() {
        if (frequency < 2500) {
            return 24;
        }
        if (frequency >= 5925) {
            return 6;
        }
        if (frequency >= 4900) {
            return 5;
        }
        // From 2500 to 4899 MHz there is no band, and the code returns 0.
        return 0;
    }

    private static int channelOf(int freq) {
        // 2484 falls off the 5 MHz grid: the formula would give (2484 - 2407) / 5 = 15.
        if (freq == 2484) {
            return 14;
        }
        if (freq < 2500) {
            // For example, 2437 gives (2437 - 2407) / 5 = 6.
            return (freq - 2407) / 5;
        }
        if (freq < 5925) {
            // For example, 5180 gives 36 and 5745 gives 149.
            return (freq - 5000) / 5;
        }
        if (freq == 5935) {
            // 5935 is off the 5950-based grid. 5975 gives (5975 - 5950) / 5 = 5.
            return 2;
        }
        return (freq - 5950) / 5;
    }

    /**
     * Sets each slot of a 5 or 6 GHz score array that no rating bar shows to MAX_VALUE, so the
     * lowest-four search passes it by: the centres of wide channels, 144, 146 and the spare last
     * slot. The 5 GHz bars are 36-64, 100-140 and 149-165 in steps of 4, the 6 GHz bars 1-233.
     */
    public static void excludeSlotsWithoutBar(int[] values, int band) {
        int[] channels = band == 5 ? channels5 : channels6;
        for (int i = 0; i < values.length; i++)
            if (i == channels.length || channels[i] % 4 != (band == 5 && channels[i] < 144 ? 0 : 1)) values[i] = Integer.MAX_VALUE;
    }

    public int getChannel() {
        return channelOf(frequency);
    }

    public int getCenterChannel() {
        // A centre frequency of 0 means none was given, so the primary channel stands in.
        if (centerFreq0 == 0) {
            return getChannel();
        }
        return channelOf(centerFreq0);
    }

    /**
     * The width in MHz from ScanResult's code; 80+80 counts as 160.
     */
    public int getChannelWidth() {
        if (channelWidth == 1) {
            return 40;
        }
        if (channelWidth == 2) {
            return 80;
        }
        // Codes 3 and 4 both count as 160.
        if (channelWidth >= 3) {
            return 160;
        }
        return 20;
    }

    /**
     * Free-space estimate, rounded: "12m", or in feet "39ft".
     */
    public String getDistance(boolean metric) {
        // Free-space path loss with the frequency in MHz. At 2437 MHz and -50 dBm: 27.55 - 67.74 +
        // 50 = 9.81, and 10^(9.81 / 20) ≈ 3.1, giving "3m".
        double meters = Math.pow(10, (27.55 - 20 * Math.log10(frequency) + Math.abs(level)) / 20);
        if (metric) {
            return Math.round(meters) + "m";
        }
        return Math.round(meters * 3.28084) + "ft";
    }

    /**
     * colorBy 1 gives each access point its own colour, any other value one colour per SSID.
     */
    public int getColor(int colorBy) {
        String key = colorBy == 1 ? bssid : ssid;
        // The mask clears the sign bit so the index is never negative, even for a hash of
        // Integer.MIN_VALUE.
        return palette[(key.hashCode() & 0x7FFFFFFF) % palette.length];
    }
}
