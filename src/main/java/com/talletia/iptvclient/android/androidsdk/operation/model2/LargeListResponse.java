package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10301 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class LargeListResponse extends BaseResponse {
    /**
     * count and total are strings: Gson keeps a numeric JSON value as its text, and leaves null
     * when the key is absent.
     */
    private String count;
    private List<String> ids;
    private List<String> names;
    /**
     * URLs come split into prefix and suffix lists; ProfileRecord holds only whole url and iconUrl
     * fields.
     */
    private List<String> urlPrefixes;
    private List<String> urlSuffixes;
    private List<String> types;
    private List<String> iconUrlPrefixes;
    private List<String> iconUrlSuffixes;
    private List<String> times;
    private String total;

    public String getCount() {
        return count;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<String> getNames() {
        return names;
    }

    public List<String> getUrlPrefixes() {
        return urlPrefixes;
    }

    public List<String> getUrlSuffixes() {
        return urlSuffixes;
    }

    public List<String> getTypes() {
        return types;
    }

    public List<String> getIconUrlPrefixes() {
        return iconUrlPrefixes;
    }

    public List<String> getIconUrlSuffixes() {
        return iconUrlSuffixes;
    }

    public List<String> getTimes() {
        return times;
    }

    public String getTotal() {
        return total;
    }
}
