/*
 * Fixed message strings kept as public constants with no state or methods, so callers read them
 * directly, for example to fill in a result message.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public class ErrorStrings
{
    public static final String exceptionMessage = "exception";
    public static final String paramNullMessage = "param is null";
    public static final String paramInvalidMessage = "param is invalid";
    public static final String getDataFailedMessage = "get data failed";
    public static final String parseDataFailedMessage = "parse data failed";
    public static final String successMessage = "success";
    /**
     * Unlike the other entries, this text is capitalised and ends with an exclamation mark, so any
     * exact string comparison against it must match that form.
     */
    public static final String encryptPasswordFailedMessage = "Encrypt password failed!";
    public static final String loginExceptionMessage = "login exception";
    public static final String serverUnreachableMessage = "server can not connect";
    public static final String appVersionTooLowMessage = "app version is too low";
}
