package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * A user kept in the user store.
 */
public class User {
    /**
     * id is 0 and the strings are null until they are set. loginTime is kept as text and never
     * parsed here.
     */
    private int id;
    private String userName;
    private String passwd;
    private String loginTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
