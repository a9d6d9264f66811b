package abdelrahman.wifianalyzerpremium.alias;

/**
 * An alias saved for one access point. The fields are what Gson writes under "aliasList".
 */
public class AliasEntry {
    /**
     * Gson uses these field names as the saved JSON keys, so renaming one stops saved entries from
     * loading into it.
     */
    private String name;
    private String mac;
    private String alias;

    public AliasEntry(String name, String mac, String alias) {
        this.name = name;
        this.mac = mac;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
