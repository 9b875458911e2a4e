package com.talletia.iptvclient.android.androidsdk.operation.login;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.operation.login.bean.LoginReq;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.ProxyInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述：用户业务接口
 */
public interface LoginApi extends Serializable {

    // 0代表登录，1代表选择登录，2代表认证,3代表鉴权
    /**
     * 功能描述: 获取登录类型<br>
     *
     * @return 0代表登录，1代表选择登录，2代表认证,3代表鉴权
     */
    public int getLoginType();

    /**
     * 功能描述：登录<br>
     * <ul>
     * <li>
     *
     * @return 登录接口返回码
     */
    public int login(LoginReq loginReq);

    /**
     * 功能描述: 设置目标Handler<br> <ul> <li>
     */
    // 设置目标Handler
    public void setHandler(Handler targetHander);

    /**
     * 功能描述：修改最早登录的用户的状态<br>
     * <ul>
     * <li>
     *
     * @param status U_FORCE=1;[用户状态强制修改] U_MODIFY=2;[用户状态修改] U_ZTEMODIFY=3;[状态被ZTE修改]
     *               U_CANCEL=4;[注销（只在注销到不处于监听模式时使用）] U_MODIFY_WITHKEEPSESSION=5;[状态修改不改会话]
     *               U_MODIFY_REINITNPLUGIN=6;[状态修改&重新读取插件文件 只在STB使用]
     * @param netState Online如在线,Offline，PinCodeLock,STBLock,IPTVLock,ChannelLock
     *                 ,ContentLock,Keeplive
     * @return 登录接口返回码
     */
    public int changeState(int status, String netState);

    /**
     * 功能描述：再次登录<br>
     * <ul>
     * <li>
     *
     * @return 登录接口返回码
     */
    public int relogin(LoginReq loginReq);

    /**
     * 功能描述: 设置登录前代理参数<br> <ul> <li>
     */
    public int setProxy(ProxyInfo proxyInfo);

    /**
     * 功能描述: 清除登录状态<br> <ul> <li>
     */
    public void clearSession();

    /**
     * 功能描述: 获得错误代码<br> <ul> <li>
     *
     * @return 错误码
     */
    public int getErrorCode();

    /**
     * 功能描述: 获取登录已经尝试次数<br> <ul> <li>
     *
     * @return 该用户的登录尝试次数
     */
    public int getRetryCount();

    /**
     * 功能描述: 获取登录状态<br> <ul> <li>
     *
     * @return 登录状态.
     */
    public int getLoginState();

    /**
     * 功能描述：修改用户密码<br>
     * <ul>
     * <li>
     */
    public int changePassword(String oldPassword, String newPassword);

    /**
     * 功能描述：获取token<br>
     * <ul>
     * <li>
     *
     * @return token
     */
    public String getToken(String key);

    /**
     * 功能描述：鉴权<br>
     * <ul>
     * <li>
     *
     * @param type 用户状态
     * @param authCmd 鉴权操作
     * @param authParam1 第一实体ID
     * @param authParam2 第二实体id
     * @return 鉴权返回码
     */
    public int authenticate(int type, int authCmd, String authParam1, String authParam2);

    /**
     * 功能描述：获取用户列表<br>
     * <ul>
     * <li>
     *
     * @return 用户列表
     */
    public ArrayList getUserList();
}
