/*
 * URL templates for portal data, login, token, authentication, load balancing and heartbeat
 * requests. The {ipadd:port} placeholder must be replaced with a real host and port before any of
 * them is used.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public class UrlTemplates
{
    public static final String loginCheckUrl = "http://{ipadd:port}/iptvepg/datasource/logincheck.jsp";
    public static final String mobileLoginUrl = "http://{ipadd:port}/iptvepg/datasource/mobilelogin.jsp";
    public static final String mobileUserTokenUrl = "http://{ipadd:port}/iptvepg/datasource/mobilegetusertoken.jsp";
    public static final String mobilePortalAuthUrl = "http://{ipadd:port}/iptvepg/datasource/mobileportalauth.jsp";
    public static final String loadBalancingUrl = "http://{ipadd:port}/iptvepg/datasource/loadbalancing.jsp";
    public static final String launcherLoginUrl = "http://{ipadd:port}/iptvepg/launcher/mobilelogin.jsp";
    public static final String launcherUserTokenUrl = "http://{ipadd:port}/iptvepg/launcher/mobilegetusertoken.jsp";
    public static final String heartbeatUrl = "http://{ipadd:port}/iptvepg/datasource/heartbeat.jsp";
    /**
     * This template also carries a {frame} placeholder in its path, which must be filled in as
     * well.
     */
    public static final String portalPropertiesUrl = "http://{ipadd:port}/iptvepg/{frame}/portal.properties";
}
