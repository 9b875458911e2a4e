package com.talletia.iptvclient.android.androidsdk.operation.http;

/** Request body bean of the bookmark requests in the tests' data. */
public class Bookmark
{
    /**
     * Both fields are Strings, so a position is kept as text, not a number.
     */
    private String contentId;
    private String position;
}
