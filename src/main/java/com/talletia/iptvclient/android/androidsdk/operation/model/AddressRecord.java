package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * Media info (message 10001), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class AddressRecord {
    /**
     * Mirrors MediaItem, the Gson reply to the same message; a field added to one needs a matching
     * field in the other.
     */
    private String format;
    private String url;
    private String title;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
