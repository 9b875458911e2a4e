package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getVideoFile, as message 10201.
 */
public class VideoQueryRequest extends BaseRequest {
    /**
     * All fields are Strings, so year and month are sent quoted, e.g. "2".
     */
    private String month;
    private String year;
    private String folder;
    /**
     * orderBy and sortBy are separate keys; setting one leaves the other unset.
     */
    private String orderBy;
    private String tag;
    private String sortBy;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
