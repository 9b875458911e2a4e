package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

/**
 * The calls CloudRequestSender makes on CloudInterfaceImpl: each setter takes a request's JSON and
 * sends it under its own message id; readStatusCode logs in to the device at an address.
 */
public interface ReportListener {
  void setAccount(String reqJson);
  void setPassword(String reqJson);
  void setServerAddress(String reqJson);
  void setDeviceId(String reqJson);
  void setEndTime(String reqJson);
  void setPlayUrl(String reqJson);
  void setChannelName(String reqJson);
  void setChannelId(String reqJson);
  void setProgramName(String reqJson);
  void setProgramId(String reqJson);
  void setStartTime(String reqJson);
  void setStatus(String reqJson);
  void setErrorCode(String reqJson);
  void setErrorMessage(String reqJson);
  void setUserId(String reqJson);
  void setSessionId(String reqJson);
  void setToken(String reqJson);
  void setRegion(String reqJson);
  void setCity(String reqJson);
  void setCategory(String reqJson);
  void setGenre(String reqJson);
  void setRating(String reqJson);
  void setLanguage(String reqJson);
  void setSubtitle(String reqJson);
  void setAudioTrack(String reqJson);
  void setResolution(String reqJson);
  void setCodec(String reqJson);
  void setBitrate(String reqJson);
  void setContentType(String reqJson);
  void setVideoFormat(String reqJson);
  void setLicenseKey(String reqJson);
  void setLicenseUrl(String reqJson);
  void setDrmType(String reqJson);
  void setTimeZone(String reqJson);
  void setLocale(String reqJson);
  void setClientVersion(String reqJson);
  void setPlatform(String reqJson);
  void setModel(String reqJson);
  void setFirmware(String reqJson);
  void setNetworkType(String reqJson);
  void setSignalLevel(String reqJson);
  void setDuration(String reqJson);
  void setPosition(String reqJson);
  void sendCloud50032(String reqJson);
  void setMuteState(String reqJson);
  void setPauseState(String reqJson);
  void setBufferSize(String reqJson);
  void setRetryCount(String reqJson);
  void setTimeout(String reqJson);
  void setCookie(String reqJson);
  void setHeader(String reqJson);
  void setReferer(String reqJson);
  void setAgent(String reqJson);
  void setProxy(String reqJson);
  void setPort(String reqJson);
  void setScheme(String reqJson);
  int readStatusCode(String ip, int port);
  void setExtra(String reqJson);
}
