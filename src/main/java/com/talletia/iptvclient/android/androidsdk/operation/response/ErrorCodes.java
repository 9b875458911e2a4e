/*
 * Builds and classifies integer error codes. composeCode and composeCodeWithModule pack a type and
 * a sub-code into one int, and two helpers insert a code into a format template. Classification
 * rests on isSameErrorCode, which treats two ten-digit codes as equal when their first three and
 * last three digits match and ignores the middle four. The network, general, system and timeout
 * checks test the input against fixed codes this way, and isRetryableErrorCode ORs three of them.
 * All fields are constants, so calls share no state.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import android.app.Activity;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;

public class ErrorCodes {


    public static final String TAG = "ErrCode";
    /**
     * composeCode adds this base. With a type below 10000 and a sub-code below 1000, the result
     * stays a ten-digit number starting with 170, which is the prefix isSameErrorCode compares.
     */
    public static final int BASE_CODE = 1700000000;
    public static final int CODE_RANGE_START = 1700000000;
    public static final int CODE_RANGE_END = 1710000000;
    public static final int SUCCESS = 0;
    public static final int SERVER_ERROR = 50211001;
    public static final int CLIENT_ERROR = 50991021;
    /**
     * This value is negative, so its decimal text "-1001" has five characters and isSameErrorCode
     * returns false for it against any code.
     */
    public static final int INVALID_PARAM = -1001;
    public static final int SUB_CODE_1 = 1;
    public static final int SUB_CODE_2 = 2;
    public static final int SUB_CODE_3 = 3;


    public static final int SUB_CODE_4 = 4;
    public static final int SUB_CODE_5 = 5;
    public static final int SUB_CODE_6 = 6;
    public static final int SUB_CODE_7 = 7;
    public static final int SUB_CODE_8 = 8;
    public static final int SUB_CODE_9 = 9;
    public static final int SUB_CODE_10 = 10;
    public static final int SUB_CODE_11 = 11;
    /**
     * Used as the sub-code in composeCode(0, CODE_99) = 1700000099, the reference for
     * isGeneralErrorCode.
     */
    public static final int CODE_99 = 99;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_202 = 202;


    /**
     * These are matched only on their first and last three digits, so 1100000008 also matches a
     * code such as 1109999008.
     */
    public static final int NETWORK_ERROR_A = 1100000008;
    public static final int NETWORK_ERROR_B = 1130000010;
    public static final int NETWORK_ERROR_C = 1160000013;


    public static final int TIMEOUT_A = 1130000012;
    public static final int TIMEOUT_B = 1130000014;
    public static final int TIMEOUT_C = 1140000004;
    public static final int TIMEOUT_D = 1140000005;
    public static final int TIMEOUT_E = 1210000009;
    public static final int NETWORK_ERROR_D = 1160000004;


    public static final String NETWORK_ERROR_STRING = "1230000021";


    public static final int CODE_1720000009 = 1720000009;
    public static final int CODE_1720000103 = 1720000103;
    public static final int CODE_1720000001 = 1720000001;
    public static final int CODE_1700000004 = 1700000004;


    public static final int STATUS_170 = 170;
    public static final int STATUS_171 = 171;
    public static final int STATUS_172 = 172;
    public static final int STATUS_173 = 173;
    public static final int STATUS_174 = 174;
    public static final int STATUS_175 = 175;
    public static final int STATUS_176 = 176;
    public static final int STATUS_177 = 177;
    public static final int STATUS_178 = 178;
    public static final int STATUS_178_8 = 178;


    /**
     * @brief 组成错误码
     */
    public static int composeCode(int iErrorType, int iSubErrorType) {
        // Example: composeCode(0, SUB_CODE_9) = 1700000000 + 0 + 9 = 1700000009; composeCode(2, 5)
        // = 1700002005.
        return BASE_CODE + iErrorType * 1000 + iSubErrorType;
    }


    /**
     * @brief 组成错误码，支持多模块
     */
    public static int composeCodeWithModule(int iModule, int iErrorType, int iSubErrorType) {
        // Example: composeCodeWithModule(172, 0, 9) = 1720000000 + 0 + 9 = 1720000009. A module of
        // 215 or more exceeds Integer.MAX_VALUE and wraps to a negative value.
        return iModule * 10000000 + iErrorType * 1000 + iSubErrorType;
    }


    //根据错误码格式化出错信息
    public static String getDescriptionFromResource(Activity activity, int resId, int errorCode) {
        // A null activity only logs and returns an empty string; otherwise the string resource
        // resId serves as the format template.
        if (null != activity) {
            String description = activity.getResources().getString(resId);
            if (null != description) {
                // The code is passed as an Integer, so the template needs a %d or %s to show it. A
                // template with no specifier comes back unchanged, and a specifier that cannot
                // take one Integer makes String.format throw, which is not caught here.
                return String.format(description, Integer.valueOf(errorCode));
            } else {
                LogEx.w(TAG, "Failed to get string with resid " + resId + "from resource!");
                return "";
            }
        } else {
            LogEx.w(TAG, "activity is null!");
            return "";
        }
    }


    /**
     * @brief 格式化出错信息
     */
    public static String formatDescription(String strErrorDescription, int iErrorCode) {
        // Formats like getDescriptionFromResource, but with the template passed in; when
        // StringUtils.isEmpty reports it empty, the method logs and returns "".
        if (!StringUtils.isEmpty(strErrorDescription)) {
            return String.format(strErrorDescription, Integer.valueOf(iErrorCode));
        } else {
            LogEx.w(TAG, "strErrorDescription is null!");
            return "";
        }
    }


    /**
     * @brief 相同的错误码判断
     */
    public static boolean isSameErrorCode(int iErrorCode1, int iErrorCode2) {
        LogEx.d(TAG, "iErrorCode1=" + iErrorCode1 + ", iErrorCode2=" + iErrorCode2);


        // String.valueOf of an int never yields null, so only the length test rejects codes: ten
        // characters covers every code from 1000000000 up and negatives from -999999999 to
        // -100000000.
        String strErrorCode1 = String.valueOf(iErrorCode1);
        String strErrorCode2 = String.valueOf(iErrorCode2);


        if (strErrorCode1 != null && strErrorCode1.length() == 10 && strErrorCode2 != null
                && strErrorCode2.length() == 10) {
            // 判断前三位是否相同
            if (!strErrorCode1.substring(0, 3).endsWith(strErrorCode2.substring(0, 3))) {
                LogEx.d(TAG, "start 3bits not equal");
                return false;
            }


            // 判断后三位是否相同
            if (!strErrorCode1.substring(7).endsWith(strErrorCode2.substring(7))) {
                LogEx.d(TAG, "end 3bits not equal");
                return false;
            }


            LogEx.d(TAG, " equal error code ");
            return true;
        } else {
            LogEx.d(TAG, "null or not 10 bit error code");
            return false;
        }
    }


    /**
     * @brief 根据错误码判断是否是网络中断
     */
    public static boolean isNetworkErrorCode(int iErrorCode) {
        boolean bisNetWorkErrorCode = false;


        bisNetWorkErrorCode = isSameErrorCode(NETWORK_ERROR_A, iErrorCode) || isSameErrorCode(NETWORK_ERROR_B, iErrorCode)
                || isSameErrorCode(NETWORK_ERROR_C, iErrorCode);


        LogEx.d(TAG, "bisNetWorkErrorCode=" + bisNetWorkErrorCode);
        return bisNetWorkErrorCode;
    }


    /**
     * @brief 判断通用错误码
     */
    public static boolean isGeneralErrorCode(int iErrorCode) {
        // The reference is 1700000099, so any ten-digit code starting 170 and ending 099 counts,
        // including composeCode(m, CODE_99) for any module m from 0 to 9999, which ResponseParser2
        // sets for a blank body.
        return isSameErrorCode(composeCode(0x0, CODE_99), iErrorCode);
    }


    /**
     * @brief 判断系统错误码
     */
    public static boolean isSystemErrorCode(int iErrorCode) {
        LogEx.d(TAG, "iErrorCode=" + iErrorCode);


        boolean bisNetWorkErrorCode = false;


        // The reference is 1700000009: a ten-digit code starting 170 and ending 009 is a system
        // error.
        bisNetWorkErrorCode = isSameErrorCode(composeCode(0x0, SUB_CODE_9), iErrorCode);


        LogEx.d(TAG, "bisNetWorkErrorCode=" + bisNetWorkErrorCode);
        return bisNetWorkErrorCode;
    }


    /**
     * @brief 判断重试错误码
     */
    public static boolean isRetryableErrorCode(int iErrorCode) {
        LogEx.d(TAG, "iErrorCode=" + iErrorCode);


        boolean bisNetWorkErrorCode = false;


        // Timeout codes from isTimeoutErrorCode are not part of this check.
        bisNetWorkErrorCode = isSystemErrorCode(iErrorCode) || isNetworkErrorCode(iErrorCode)
                || isGeneralErrorCode(iErrorCode);


        LogEx.d(TAG, "bisNetWorkErrorCode=" + bisNetWorkErrorCode);
        return bisNetWorkErrorCode;
    }


    /**
     * @brief 判断超时错误码
     */
    public static boolean isTimeoutErrorCode(int iErrCode) {
        LogEx.d(TAG, "iErrCode=" + iErrCode);


        boolean bIsTimeOutErrCode = false;


        // composeCode(0, SUB_CODE_3) is 1700000003 and is tested first, then the five TIMEOUT
        // constants.
        bIsTimeOutErrCode = isSameErrorCode(composeCode(0x0, SUB_CODE_3), iErrCode)
                || isSameErrorCode(TIMEOUT_A, iErrCode)
                || isSameErrorCode(TIMEOUT_B, iErrCode)
                || isSameErrorCode(TIMEOUT_C, iErrCode)
                || isSameErrorCode(TIMEOUT_D, iErrCode) || isSameErrorCode(TIMEOUT_E, iErrCode);


        LogEx.d(TAG, "bIsTimeOutErrCode=" + bIsTimeOutErrCode);
        return bIsTimeOutErrCode;
    }


    /**
     * @brief 根据错误码String判断是否是网络中断
     */
    public static boolean isNetworkErrorCodeString(String strErrorCode) {
        LogEx.d(TAG, "strErrorCode=" + strErrorCode);


        boolean bisNetWorkErrorCode = false;


        bisNetWorkErrorCode = isSameErrorCodeString(NETWORK_ERROR_STRING, strErrorCode);


        LogEx.d(TAG, "bisNetWorkErrorCode=" + bisNetWorkErrorCode);
        return bisNetWorkErrorCode;
    }


    /**
     * @brief 相同的错误码判断
     */
    public static boolean isSameErrorCodeString(String strErrorCode1, String strErrorCode2) {
        LogEx.d(TAG, "iErrorCode1=" + strErrorCode1 + ", iErrorCode2=" + strErrorCode2);


        // Unlike isSameErrorCode, this takes text that need not be numeric and compares with
        // equals; any two ten-character strings are compared by their first three and last three
        // characters.
        if (strErrorCode1 != null && strErrorCode1.length() == 10
                && strErrorCode2 != null && strErrorCode2.length() == 10) {
            // 判断前三位是否相同
            if (!strErrorCode1.substring(0, 3).equals(strErrorCode2.substring(0, 3))) {
                LogEx.d(TAG, "start 3bits not equal");
                return false;
            }


            // 判断后三位是否相同
            if (!strErrorCode1.substring(7).equals(strErrorCode2.substring(7))) {
                LogEx.d(TAG, "end 3bits not equal");
                return false;
            }


            LogEx.d(TAG, " equal error code ");
            return true;
        } else {
            LogEx.d(TAG, "null or not 10 bit error code");
            return false;
        }
    }
}
