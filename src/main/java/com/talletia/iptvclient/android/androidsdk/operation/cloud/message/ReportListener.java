package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

/**
 * The calls CloudRequestSender makes on CloudInterfaceImpl: each sendCloud method takes a request's
 * JSON and sends it under the message id in its name; loginByAddress logs in to the device at an
 * address.
 */
public interface ReportListener {
  /**
   * Methods are not in id order. Every implementer must supply each one, so a method added here
   * must be added to every implementing class too.
   */
  void sendCloud10102(String reqJson);
  void sendCloud10101(String reqJson);
  void sendCloud10001(String reqJson);
  void sendCloud10201(String reqJson);
  void sendCloud10902(String reqJson);
  void sendCloud10901(String reqJson);
  void sendCloud10202(String reqJson);
  void sendCloud10203(String reqJson);
  void sendCloud10204(String reqJson);
  void sendCloud10301(String reqJson);
  void sendCloud10302(String reqJson);
  void sendCloud10903(String reqJson);
  void sendCloud10904(String reqJson);
  void sendCloud10905(String reqJson);
  void sendCloud10906(String reqJson);
  void sendCloud10907(String reqJson);
  void sendCloud10908(String reqJson);
  void sendCloud10909(String reqJson);
  void sendCloud10910(String reqJson);
  void sendCloud10914(String reqJson);
  void sendCloud10915(String reqJson);
  void sendCloud10916(String reqJson);
  void sendCloud10912(String reqJson);
  void sendCloud10913(String reqJson);
  void sendCloud10911(String reqJson);
  void sendCloud10103(String reqJson);
  /**
   * A second method for message id 10102, next to sendCloud10102; the id alone does not say which
   * one a caller reaches.
   */
  void sendCloud10102Alt(String reqJson);
  void sendCloud10106(String reqJson);
  void sendCloud10104(String reqJson);
  void sendCloud10107(String reqJson);
  void sendCloud10919(String reqJson);
  void sendCloud10920(String reqJson);
  void sendCloud10108(String reqJson);
  void sendCloud10105(String reqJson);
  void sendCloud50001(String reqJson);
  void sendCloud50002(String reqJson);
  void sendCloud50021(String reqJson);
  void sendCloud50031(String reqJson);
  void sendCloud50003(String reqJson);
  void sendCloud50022(String reqJson);
  void sendCloud50004(String reqJson);
  void sendCloud50011(String reqJson);
  void sendCloud50012(String reqJson);
  void sendCloud50032(String reqJson);
  void sendCloud50033(String reqJson);
  void sendCloud50034(String reqJson);
  void sendCloud50035(String reqJson);
  void sendCloud50036(String reqJson);
  void sendCloud50037(String reqJson);
  void sendCloud50041(String reqJson);
  void sendCloud50042(String reqJson);
  void sendCloud50043(String reqJson);
  void sendCloud50044(String reqJson);
  void sendCloud50045(String reqJson);
  void sendCloud50046(String reqJson);
  void sendCloud50047(String reqJson);
  /**
   * The only member that returns a value; every sendCloud method is void.
   */
  int loginByAddress(String ip, int port);
  void sendCloud50048(String reqJson);
}
