package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * One music entry (message 10301), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class ProfileRecord {
    private String id;
    private String name;
    /**
     * One url field, while LargeListResponse carries URL prefixes and suffixes as separate lists;
     * this record keeps no prefix or suffix apart.
     */
    private String url;
    private String type;
    private String iconUrl;
    /**
     * Kept as text; nothing here parses the time.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
