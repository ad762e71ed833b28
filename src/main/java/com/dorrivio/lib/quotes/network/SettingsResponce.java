/*
 * Holds the three strings from the server's check reply: a version and two update values, each
 * null when protocolCheck found no matching key.
 */
package com.dorrivio.lib.quotes.network;

public class SettingsResponce {
    private String version = null;
    private String updateMarket = null;
    private String updateWeb = null;

    /**
     * Any argument may be null; the getters return what was stored or later set.
     */
    public SettingsResponce(String version, String updateMarket, String updateWeb) {
        this.version = version;
        this.updateMarket = updateMarket;
        this.updateWeb = updateWeb;
    }

    public String getUpdateMarket() {
        return updateMarket;
    }

    public void setUpdateMarket(String updateMarket) {
        this.updateMarket = updateMarket;
    }

    public String getUpdateWeb() {
        return updateWeb;
    }

    public void setUpdateWeb(String updateWeb) {
        this.updateWeb = updateWeb;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
