package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Singleton wrapper around HomeCloudInterface. Each setter sends its JSON under a fixed message
 * id. Method names do not describe the payload; the id decides how it is handled.
 */
public class CloudInterfaceImpl implements ReportListener {
  /**
   * Static, so the first instance creates it and later ones reuse it.
   */
  private static CloudCallbackHandler callbackHandler;
  private static HomeCloudInterface cloudInterface;
  private static CloudInterfaceImpl instance;

  private CloudInterfaceImpl() {
    init();
  }

  /**
   * Creates the instance on first call and returns the same object after that. There is no
   * locking.
   */
  public static CloudInterfaceImpl getInstance() {
    if (instance == null) {
      instance = new CloudInterfaceImpl();
    }
    return instance;
  }

  /**
   * Returns the result code of the native LocalLogin call unchanged.
   */
  public int loginLocal(int port) {
    return cloudInterface.LocalLogin(port);
  }

  /**
   * Creates the native interface and callback handler only if they are absent. The callback is
   * then set and CallBackInit called on every run.
   */
  private void init() {
    if (cloudInterface == null) {
      cloudInterface = new HomeCloudInterface();
    }
    if (callbackHandler == null) {
      callbackHandler = new CloudCallbackHandler();
    }
    // The callback must be attached before CallBackInit, so that initialisation has a handler to
    // report to.
    cloudInterface.setCallback(callbackHandler);
    cloudInterface.CallBackInit();
  }

  @Override
  public void setAccount(String reqJson) {
    // Uses the same message id as setCodec.
    cloudInterface.SendMessage(10102, reqJson);
  }

  @Override
  public void setPassword(String reqJson) {
    LogEx.d("ICloudImpl", "getPhotoMonthList:" + reqJson);
    cloudInterface.SendMessage(10101, reqJson);
  }

  @Override
  public void setServerAddress(String reqJson) {
    LogEx.d("ICloudImpl", "getMeidaInfo:" + reqJson);
    cloudInterface.SendMessage(10001, reqJson);
  }

  @Override
  public void setDeviceId(String reqJson) {
    // The log text names the request method and not this setter.
    LogEx.d("ICloudImpl", "getVideoFile msgId:10201,reqJson:" + reqJson);
    cloudInterface.SendMessage(10201, reqJson);
  }

  @Override
  public void setEndTime(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceId msgId:10902,reqJson:" + reqJson);
    cloudInterface.SendMessage(10902, reqJson);
  }

  @Override
  public void setPlayUrl(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceInfo msgId:10901,reqJson:" + reqJson);
    cloudInterface.SendMessage(10901, reqJson);
  }

  @Override
  public void setChannelName(String reqJson) {
    LogEx.d("ICloudImpl", "addBookmark msgId:10202,reqJson:" + reqJson);
    cloudInterface.SendMessage(10202, reqJson);
  }

  @Override
  public void setChannelId(String reqJson) {
    LogEx.d("ICloudImpl", "deleteBookmark msgId:10203,reqJson:" + reqJson);
    cloudInterface.SendMessage(10203, reqJson);
  }

  @Override
  public void setProgramName(String reqJson) {
    LogEx.d("ICloudImpl", "deleteVideoFile msgId:10204,reqJson:" + reqJson);
    cloudInterface.SendMessage(10204, reqJson);
  }

  @Override
  public void setProgramId(String reqJson) {
    LogEx.d("ICloudImpl", "getMusic msgId:10301,reqJson:" + reqJson);
    cloudInterface.SendMessage(10301, reqJson);
  }

  @Override
  public void setStartTime(String reqJson) {
    // The logged name differs from the setter's name. The message id is what gets sent.
    LogEx.d("ICloudImpl", "getVideoFile msgId:10302,reqJson:" + reqJson);
    cloudInterface.SendMessage(10302, reqJson);
  }

  @Override
  public void setStatus(String reqJson) {
    LogEx.d("ICloudImpl", "getDiskInfo msgId:10903,reqJson:" + reqJson);
    cloudInterface.SendMessage(10903, reqJson);
  }

  @Override
  public void setErrorCode(String reqJson) {
    LogEx.d("ICloudImpl", "getDiskSleep msgId:10904,reqJson:" + reqJson);
    cloudInterface.SendMessage(10904, reqJson);
  }

  @Override
  public void setErrorMessage(String reqJson) {
    LogEx.d("ICloudImpl", "setDiskSleep msgId:10905,reqJson:" + reqJson);
    cloudInterface.SendMessage(10905, reqJson);
  }

  @Override
  public void setUserId(String reqJson) {
    LogEx.d("ICloudImpl", "setSamba msgId:10906,reqJson:" + reqJson);
    cloudInterface.SendMessage(10906, reqJson);
  }

  @Override
  public void setSessionId(String reqJson) {
    LogEx.d("ICloudImpl", "getSambaStatus msgId:10907,reqJson:" + reqJson);
    cloudInterface.SendMessage(10907, reqJson);
  }

  @Override
  public void setToken(String reqJson) {
    LogEx.d("ICloudImpl", "setStb2BackFolder msgId:10908,reqJson:" + reqJson);
    cloudInterface.SendMessage(10908, reqJson);
  }

  @Override
  public void setRegion(String reqJson) {
    LogEx.d("ICloudImpl", "startDiskFormat msgId:10909,reqJson:" + reqJson);
    cloudInterface.SendMessage(10909, reqJson);
  }

  @Override
  public void setCity(String reqJson) {
    LogEx.d("ICloudImpl", "getFormatProgress msgId:10910,reqJson:" + reqJson);
    cloudInterface.SendMessage(10910, reqJson);
  }

  @Override
  public void setCategory(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10914,reqJson:" + reqJson);
    cloudInterface.SendMessage(10914, reqJson);
  }

  @Override
  public void setGenre(String reqJson) {
    // Shares its log text with setCategory and setRating. Only the message id tells them apart.
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10915,reqJson:" + reqJson);
    cloudInterface.SendMessage(10915, reqJson);
  }

  @Override
  public void setRating(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10916,reqJson:" + reqJson);
    cloudInterface.SendMessage(10916, reqJson);
  }

  @Override
  public void setLanguage(String reqJson) {
    LogEx.d("ICloudImpl", "startDiskSmart msgId:10912,reqJson:" + reqJson);
    cloudInterface.SendMessage(10912, reqJson);
  }

  @Override
  public void setSubtitle(String reqJson) {
    LogEx.d("ICloudImpl", "stopDiskSmart msgId:10913,reqJson:" + reqJson);
    cloudInterface.SendMessage(10913, reqJson);
  }

  @Override
  public void setAudioTrack(String reqJson) {
    LogEx.d("ICloudImpl", "getSmartInfo msgId:10911,reqJson:" + reqJson);
    cloudInterface.SendMessage(10911, reqJson);
  }

  @Override
  public void setResolution(String reqJson) {
    cloudInterface.SendMessage(10103, reqJson);
  }

  @Override
  public void setCodec(String reqJson) {
    // Same message id as setAccount, so the two are indistinguishable to the receiver.
    cloudInterface.SendMessage(10102, reqJson);
  }

  @Override
  public void setBitrate(String reqJson) {
    cloudInterface.SendMessage(10106, reqJson);
  }

  @Override
  public void setContentType(String reqJson) {
    cloudInterface.SendMessage(10104, reqJson);
  }

  @Override
  public void setVideoFormat(String reqJson) {
    cloudInterface.SendMessage(10107, reqJson);
  }

  @Override
  public void setLicenseKey(String reqJson) {
    cloudInterface.SendMessage(10919, reqJson);
  }

  @Override
  public void setLicenseUrl(String reqJson) {
    cloudInterface.SendMessage(10920, reqJson);
  }

  @Override
  public void setDrmType(String reqJson) {
    cloudInterface.SendMessage(10108, reqJson);
  }

  @Override
  public void setTimeZone(String reqJson) {
    cloudInterface.SendMessage(10105, reqJson);
  }

  @Override
  public void setLocale(String reqJson) {
    cloudInterface.SendMessage(50001, reqJson);
  }

  @Override
  public void setClientVersion(String reqJson) {
    cloudInterface.SendMessage(50002, reqJson);
  }

  @Override
  public void setPlatform(String reqJson) {
    cloudInterface.SendMessage(50021, reqJson);
  }

  @Override
  public void setModel(String reqJson) {
    cloudInterface.SendMessage(50031, reqJson);
  }

  @Override
  public void setFirmware(String reqJson) {
    cloudInterface.SendMessage(50003, reqJson);
  }

  @Override
  public void setNetworkType(String reqJson) {
    cloudInterface.SendMessage(50022, reqJson);
  }

  @Override
  public void setSignalLevel(String reqJson) {
    cloudInterface.SendMessage(50004, reqJson);
  }

  @Override
  public void setDuration(String reqJson) {
    cloudInterface.SendMessage(50011, reqJson);
  }

  @Override
  public void setPosition(String reqJson) {
    cloudInterface.SendMessage(50012, reqJson);
  }

  @Override
  public void sendCloud50032(String reqJson) {
    cloudInterface.SendMessage(50032, reqJson);
  }

  @Override
  public void setMuteState(String reqJson) {
    cloudInterface.SendMessage(50033, reqJson);
  }

  @Override
  public void setPauseState(String reqJson) {
    cloudInterface.SendMessage(50034, reqJson);
  }

  @Override
  public void setBufferSize(String reqJson) {
    cloudInterface.SendMessage(50035, reqJson);
  }

  @Override
  public void setRetryCount(String reqJson) {
    cloudInterface.SendMessage(50036, reqJson);
  }

  @Override
  public void setTimeout(String reqJson) {
    cloudInterface.SendMessage(50037, reqJson);
  }

  @Override
  public void setCookie(String reqJson) {
    cloudInterface.SendMessage(50041, reqJson);
  }

  @Override
  public void setHeader(String reqJson) {
    cloudInterface.SendMessage(50042, reqJson);
  }

  @Override
  public void setReferer(String reqJson) {
    cloudInterface.SendMessage(50043, reqJson);
  }

  @Override
  public void setAgent(String reqJson) {
    cloudInterface.SendMessage(50044, reqJson);
  }

  @Override
  public void setProxy(String reqJson) {
    cloudInterface.SendMessage(50045, reqJson);
  }

  @Override
  public void setPort(String reqJson) {
    cloudInterface.SendMessage(50046, reqJson);
  }

  @Override
  public void setScheme(String reqJson) {
    cloudInterface.SendMessage(50047, reqJson);
  }

  @Override
  public int readStatusCode(String ip, int port) {
    return cloudInterface.LoginByAddr(ip, port);
  }

  @Override
  public void setExtra(String reqJson) {
    cloudInterface.SendMessage(50048, reqJson);
  }
}
