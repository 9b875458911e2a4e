/*
 * Three consecutive constant codes starting at 1700000001; the class is final and cannot be
 * extended.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 异常码
 *
 */
public final class ErrorCodes{
    public static final int CODE_ONE=1700000001;
    public static final int CODE_TWO=1700000002;
    public static final int CODE_THREE=1700000003;
}
