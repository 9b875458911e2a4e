package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.requestUpload and uploadWithParams, as message 10103.
 */
public class PhotoQueryRequest extends BaseRequest {
    /**
     * Every field here is a String, so pageSize is sent quoted, e.g. "20" rather than 20.
     */
    private String pageSize;
    private String month;
    private String folder;
    private String day;
    /**
     * orderBy and sortBy are separate keys; setting one leaves the other unset.
     */
    private String orderBy;
    private String tag;
    private String sortBy;
    private String keyword;

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setDay(String day) {
        this.day = day;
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

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
