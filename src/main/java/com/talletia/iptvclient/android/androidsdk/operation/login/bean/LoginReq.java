package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Argument of LoginApi; nothing implements LoginApi yet.
 */
public class LoginReq {
}
