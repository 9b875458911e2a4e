package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getPhotoMonthList, as message 10101.
 */
public class PhotoMonthRequest extends BaseRequest {
    /**
     * Date parts are strings; if only some are set, the rest are left out of the JSON.
     */
    private String year;
    private String month;
    private String day;
    private String folder;

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
