/*
 * Forwards JSON request strings to one HomeCloudInterface, one method per numeric message id, and
 * passes the two login calls through with their int results. getInstance builds the single
 * instance on first use, and its constructor runs init. init creates the HomeCloudInterface and a
 * CloudCallbackHandler, attaches the handler with setCallback and then calls CallBackInit, so
 * every send goes through an interface that already has its callback set. Some senders write the
 * request to the log under the tag ICloudImpl before sending. Others, including every 500xx
 * sender, send without logging. The JSON is neither checked nor changed here.
 */
package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Singleton wrapper around HomeCloudInterface. Each sendCloud method sends its JSON under the
 * message id in its name; the id decides how it is handled.
 */
public class CloudInterfaceImpl implements ReportListener {
  /**
   * Static and created by init only while it is still null, so a single handler object serves the
   * shared interface.
   */
  private static CloudCallbackHandler callbackHandler;
  /**
   * The one HomeCloudInterface that every send and login goes through. The instance methods can
   * only be reached after the constructor has run init, so it is set by the time any of them is
   * used.
   */
  private static HomeCloudInterface cloudInterface;
  /**
   * Filled by getInstance. The constructor is private, so no other code in the document creates an
   * instance.
   */
  private static CloudInterfaceImpl instance;

  /**
   * Running init here means the interface and its callback are ready before getInstance hands out
   * the object.
   */
  private CloudInterfaceImpl() {
    init();
  }

  /**
   * The first call builds the instance and stores it, and later calls return that same object.
   * Callers never see a half-set-up object, because init finishes inside the constructor before
   * the assignment completes.
   */
  public static CloudInterfaceImpl getInstance() {
    if (instance == null) {
      instance = new CloudInterfaceImpl();
    }
    return instance;
  }

  /**
   * Passes the port to LocalLogin and returns its int result unchanged. Neither the port nor the
   * result is checked here, so callers must read the code themselves.
   */
  public int loginLocal(int port) {
    return cloudInterface.LocalLogin(port);
  }

  /**
   * Creates the interface and the handler only where they are still null. It attaches the handler
   * with setCallback before calling CallBackInit, so the callback is already in place when
   * CallBackInit runs. Swapping those two steps would run CallBackInit before any callback is
   * attached.
   */
  private void init() {
    if (cloudInterface == null) {
      cloudInterface = new HomeCloudInterface();
    }
    if (callbackHandler == null) {
      callbackHandler = new CloudCallbackHandler();
    }
    cloudInterface.setCallback(callbackHandler);
    cloudInterface.CallBackInit();
  }

  @Override
  public void sendCloud10102(String reqJson) {
    // Uses the same message id as sendCloud10102Alt.
    cloudInterface.SendMessage(10102, reqJson);
  }

  /**
   * Each logging sender writes a label and the JSON under the tag ICloudImpl, then sends. The
   * label appears only in the log; what gets sent depends on the message id and the JSON alone.
   */
  @Override
  public void sendCloud10101(String reqJson) {
    LogEx.d("ICloudImpl", "getPhotoMonthList:" + reqJson);
    cloudInterface.SendMessage(10101, reqJson);
  }

  @Override
  public void sendCloud10001(String reqJson) {
    LogEx.d("ICloudImpl", "getMeidaInfo:" + reqJson);
    cloudInterface.SendMessage(10001, reqJson);
  }

  @Override
  public void sendCloud10201(String reqJson) {
    // The log text names the request method and not this method.
    LogEx.d("ICloudImpl", "getVideoFile msgId:10201,reqJson:" + reqJson);
    cloudInterface.SendMessage(10201, reqJson);
  }

  @Override
  public void sendCloud10902(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceId msgId:10902,reqJson:" + reqJson);
    cloudInterface.SendMessage(10902, reqJson);
  }

  @Override
  public void sendCloud10901(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceInfo msgId:10901,reqJson:" + reqJson);
    cloudInterface.SendMessage(10901, reqJson);
  }

  @Override
  public void sendCloud10202(String reqJson) {
    LogEx.d("ICloudImpl", "addBookmark msgId:10202,reqJson:" + reqJson);
    cloudInterface.SendMessage(10202, reqJson);
  }

  @Override
  public void sendCloud10203(String reqJson) {
    LogEx.d("ICloudImpl", "deleteBookmark msgId:10203,reqJson:" + reqJson);
    cloudInterface.SendMessage(10203, reqJson);
  }

  @Override
  public void sendCloud10204(String reqJson) {
    LogEx.d("ICloudImpl", "deleteVideoFile msgId:10204,reqJson:" + reqJson);
    cloudInterface.SendMessage(10204, reqJson);
  }

  @Override
  public void sendCloud10301(String reqJson) {
    LogEx.d("ICloudImpl", "getMusic msgId:10301,reqJson:" + reqJson);
    cloudInterface.SendMessage(10301, reqJson);
  }

  @Override
  public void sendCloud10302(String reqJson) {
    // The logged name is that of the 10201 request. The message id is what gets sent.
    LogEx.d("ICloudImpl", "getVideoFile msgId:10302,reqJson:" + reqJson);
    cloudInterface.SendMessage(10302, reqJson);
  }

  @Override
  public void sendCloud10903(String reqJson) {
    LogEx.d("ICloudImpl", "getDiskInfo msgId:10903,reqJson:" + reqJson);
    cloudInterface.SendMessage(10903, reqJson);
  }

  @Override
  public void sendCloud10904(String reqJson) {
    LogEx.d("ICloudImpl", "getDiskSleep msgId:10904,reqJson:" + reqJson);
    cloudInterface.SendMessage(10904, reqJson);
  }

  @Override
  public void sendCloud10905(String reqJson) {
    LogEx.d("ICloudImpl", "setDiskSleep msgId:10905,reqJson:" + reqJson);
    cloudInterface.SendMessage(10905, reqJson);
  }

  @Override
  public void sendCloud10906(String reqJson) {
    LogEx.d("ICloudImpl", "setSamba msgId:10906,reqJson:" + reqJson);
    cloudInterface.SendMessage(10906, reqJson);
  }

  @Override
  public void sendCloud10907(String reqJson) {
    LogEx.d("ICloudImpl", "getSambaStatus msgId:10907,reqJson:" + reqJson);
    cloudInterface.SendMessage(10907, reqJson);
  }

  @Override
  public void sendCloud10908(String reqJson) {
    LogEx.d("ICloudImpl", "setStb2BackFolder msgId:10908,reqJson:" + reqJson);
    cloudInterface.SendMessage(10908, reqJson);
  }

  @Override
  public void sendCloud10909(String reqJson) {
    LogEx.d("ICloudImpl", "startDiskFormat msgId:10909,reqJson:" + reqJson);
    cloudInterface.SendMessage(10909, reqJson);
  }

  @Override
  public void sendCloud10910(String reqJson) {
    LogEx.d("ICloudImpl", "getFormatProgress msgId:10910,reqJson:" + reqJson);
    cloudInterface.SendMessage(10910, reqJson);
  }

  @Override
  public void sendCloud10914(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10914,reqJson:" + reqJson);
    cloudInterface.SendMessage(10914, reqJson);
  }

  @Override
  public void sendCloud10915(String reqJson) {
    // Shares its log text with sendCloud10914 and sendCloud10916. Only the message id tells them apart.
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10915,reqJson:" + reqJson);
    cloudInterface.SendMessage(10915, reqJson);
  }

  @Override
  public void sendCloud10916(String reqJson) {
    LogEx.d("ICloudImpl", "getDeviceNameList msgId:10916,reqJson:" + reqJson);
    cloudInterface.SendMessage(10916, reqJson);
  }

  @Override
  public void sendCloud10912(String reqJson) {
    LogEx.d("ICloudImpl", "startDiskSmart msgId:10912,reqJson:" + reqJson);
    cloudInterface.SendMessage(10912, reqJson);
  }

  @Override
  public void sendCloud10913(String reqJson) {
    LogEx.d("ICloudImpl", "stopDiskSmart msgId:10913,reqJson:" + reqJson);
    cloudInterface.SendMessage(10913, reqJson);
  }

  @Override
  public void sendCloud10911(String reqJson) {
    LogEx.d("ICloudImpl", "getSmartInfo msgId:10911,reqJson:" + reqJson);
    cloudInterface.SendMessage(10911, reqJson);
  }

  /**
   * From here on the senders pass the JSON straight on with no log line. The message id is the
   * only thing that differs between them, so a wrong id here reaches the receiver as a different
   * request.
   */
  @Override
  public void sendCloud10103(String reqJson) {
    cloudInterface.SendMessage(10103, reqJson);
  }

  @Override
  public void sendCloud10102Alt(String reqJson) {
    // Same message id as sendCloud10102, so the two are indistinguishable to the receiver.
    cloudInterface.SendMessage(10102, reqJson);
  }

  @Override
  public void sendCloud10106(String reqJson) {
    cloudInterface.SendMessage(10106, reqJson);
  }

  @Override
  public void sendCloud10104(String reqJson) {
    cloudInterface.SendMessage(10104, reqJson);
  }

  @Override
  public void sendCloud10107(String reqJson) {
    cloudInterface.SendMessage(10107, reqJson);
  }

  @Override
  public void sendCloud10919(String reqJson) {
    cloudInterface.SendMessage(10919, reqJson);
  }

  @Override
  public void sendCloud10920(String reqJson) {
    cloudInterface.SendMessage(10920, reqJson);
  }

  @Override
  public void sendCloud10108(String reqJson) {
    cloudInterface.SendMessage(10108, reqJson);
  }

  @Override
  public void sendCloud10105(String reqJson) {
    cloudInterface.SendMessage(10105, reqJson);
  }

  /**
   * The 500xx senders add nothing to the string they get. Fields such as the request id must
   * already be in the JSON built by the caller.
   */
  @Override
  public void sendCloud50001(String reqJson) {
    cloudInterface.SendMessage(50001, reqJson);
  }

  @Override
  public void sendCloud50002(String reqJson) {
    cloudInterface.SendMessage(50002, reqJson);
  }

  @Override
  public void sendCloud50021(String reqJson) {
    cloudInterface.SendMessage(50021, reqJson);
  }

  @Override
  public void sendCloud50031(String reqJson) {
    cloudInterface.SendMessage(50031, reqJson);
  }

  @Override
  public void sendCloud50003(String reqJson) {
    cloudInterface.SendMessage(50003, reqJson);
  }

  @Override
  public void sendCloud50022(String reqJson) {
    cloudInterface.SendMessage(50022, reqJson);
  }

  @Override
  public void sendCloud50004(String reqJson) {
    cloudInterface.SendMessage(50004, reqJson);
  }

  @Override
  public void sendCloud50011(String reqJson) {
    cloudInterface.SendMessage(50011, reqJson);
  }

  @Override
  public void sendCloud50012(String reqJson) {
    cloudInterface.SendMessage(50012, reqJson);
  }

  @Override
  public void sendCloud50032(String reqJson) {
    cloudInterface.SendMessage(50032, reqJson);
  }

  @Override
  public void sendCloud50033(String reqJson) {
    cloudInterface.SendMessage(50033, reqJson);
  }

  @Override
  public void sendCloud50034(String reqJson) {
    cloudInterface.SendMessage(50034, reqJson);
  }

  @Override
  public void sendCloud50035(String reqJson) {
    cloudInterface.SendMessage(50035, reqJson);
  }

  @Override
  public void sendCloud50036(String reqJson) {
    cloudInterface.SendMessage(50036, reqJson);
  }

  @Override
  public void sendCloud50037(String reqJson) {
    cloudInterface.SendMessage(50037, reqJson);
  }

  @Override
  public void sendCloud50041(String reqJson) {
    cloudInterface.SendMessage(50041, reqJson);
  }

  @Override
  public void sendCloud50042(String reqJson) {
    cloudInterface.SendMessage(50042, reqJson);
  }

  @Override
  public void sendCloud50043(String reqJson) {
    cloudInterface.SendMessage(50043, reqJson);
  }

  @Override
  public void sendCloud50044(String reqJson) {
    cloudInterface.SendMessage(50044, reqJson);
  }

  @Override
  public void sendCloud50045(String reqJson) {
    cloudInterface.SendMessage(50045, reqJson);
  }

  @Override
  public void sendCloud50046(String reqJson) {
    cloudInterface.SendMessage(50046, reqJson);
  }

  @Override
  public void sendCloud50047(String reqJson) {
    cloudInterface.SendMessage(50047, reqJson);
  }

  /**
   * Returns LoginByAddr's result as it is. The ip and port are passed on without any check or
   * default.
   */
  @Override
  public int loginByAddress(String ip, int port) {
    return cloudInterface.LoginByAddr(ip, port);
  }

  /**
   * Like the other 500xx senders, it sends the given JSON unchanged and writes nothing to the log.
   */
  @Override
  public void sendCloud50048(String reqJson) {
    cloudInterface.SendMessage(50048, reqJson);
  }
}
