/*
 * Turns typed calls into JSON requests. Each public sender fills one request object from its
 * arguments, usually stamps it with a request id, serializes it with toJson and hands the string
 * to the CloudInterfaceImpl method for one message id. Request ids from buildSeq combine a random
 * number, the current time and the client id, so the part after the comma shows which sender built
 * the request. Constructing an instance registers its Handler under its client id in a static map
 * and sets the shared cloud reference; unregister removes that entry. broadcast and sendTo deliver
 * copies of a Message to the registered Handlers.
 */
package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.operation.request.AddBookmarkRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.ChangeVideoStorePathRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.ClearExpiredDataRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DeleteBookmarkRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DeleteFileRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DeleteMusicRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DeletePhotoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DeleteVideoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DiskFormatRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.DownloadVideoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetAvailableSpaceRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDeviceIdRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDeviceInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDeviceNameListRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDeviceNameRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDiskInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetDiskSleepRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetFolderNameRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetFormatProgressRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetFreeSpaceRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetSambaStatusRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetSmartInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetSmartProgressRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.GetTotalSpaceRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.InitDrmRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.MediaNumRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.MusicQueryRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.PhotoFolderListRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.PhotoIndexRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.PhotoMonthRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.PhotoQueryRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.PhotoStarRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.QueryProxyStateRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.QueryVideoExpirationRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.QueryVideoInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.ReportAllDownloadInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.RestartHttpServerRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetAllStorePathRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetCurNetStatusRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetDeviceNameRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetDiskSleepRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetLogLevelRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetSambaRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.SetSpaceThresholdRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.StartSmartRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.StopHttpProxyServerRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.StopSmartRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.StopVideoDownloadRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UninitProxyServerRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UpdateKeyRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UpdateUrlRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UpdateVideoInfoRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UsbExportRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.UsbImportRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.ValueRequest;
import com.talletia.iptvclient.android.androidsdk.operation.request.VideoQueryRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds each request as JSON and passes it to the shared CloudInterfaceImpl, which sends it under
 * the message id bound to that method. Handlers are kept in a static map keyed by client id, so
 * every instance shares one registry, and broadcast and sendTo can be called without an instance.
 */
public class CloudRequestSender {
  /**
   * Fixed request id that requestUpload uses in place of a buildSeq value. It is public and not
   * final, so a change here applies to every later requestUpload from any instance.
   */
  public static String uploadSeqTag = "UPLOAD_SEQ_BY_ALEXDOE";
  /**
   * Shared by all instances and maps each client id to its Handler. Constructing a second sender
   * with the same id replaces the first sender's Handler. Either sender's unregister then removes
   * whatever is stored under that id.
   */
  private static Map handlers = new HashMap<>();
  /**
   * Assigned in every constructor from getInstance, so it always holds the singleton, whichever
   * instance set it last.
   */
  private static CloudInterfaceImpl cloud;
  /**
   * Appended after the comma in every buildSeq id, and used as this sender's key in handlers.
   */
  private String clientId;
  /**
   * Created once per instance in the constructor. buildSeq and sendPing draw from it.
   */
  private Random random;

  /**
   * Example: a random value of 5 and a time of 1000 add up to 1005, which gives "1005,abc" for
   * client id abc. nextInt(999) yields 0 to 998, so the random part shifts the number by less than
   * one second's worth of milliseconds.
   */
  private String buildSeq() {
    int randomInt = random.nextInt(999);
    long currentTime = System.currentTimeMillis();
    // The two numbers are added before the client id is appended.
    return randomInt + currentTime + "," + clientId;
  }

  /**
   * The handler is stored under id before the other fields are set, and it stays registered until
   * unregister is called. broadcast and sendTo can reach it from then on.
   */
  public CloudRequestSender(String id, Handler handler) {
    clientId = id;
    handlers.put(clientId, handler);
    random = new Random();
    cloud = CloudInterfaceImpl.getInstance();
  }

  /**
   * Removes the entry keyed by this sender's client id, so later broadcast and sendTo calls no
   * longer reach its handler.
   */
  public void unregister() {
    handlers.remove(clientId);
  }

  /**
   * Each handler gets its own copy from Message.obtain, because one Message object can sit in only
   * one queue at a time. msg itself is never sent, and null entries are skipped.
   */
  public static void broadcast(Message msg) {
    Collection collection = handlers.values();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      Message message = Message.obtain(msg);
      Handler h = (Handler) iterator.next();
      if (h != null) {
        h.sendMessage(message);
      }
    }
  }

  /**
   * Returns at once when the id is null or empty, or when no handler is registered under it.
   * Otherwise that one handler receives a copy of msg.
   */
  public static void sendTo(String clientId, Message msg) {
    if (TextUtils.isEmpty(clientId)) {
      return;
    }
    Handler h = (Handler) handlers.get(clientId);
    if (null != h)
      h.sendMessage(Message.obtain(msg));
  }

  /**
   * Uses the fixed uploadSeqTag as the request id, so every upload request carries the same id.
   * month, folder and tag are "-1", day and sortBy are empty, and orderBy is "3". Only pageSize
   * comes from the caller.
   */
  public void requestUpload(String pageSize) {
    PhotoQueryRequest request = new PhotoQueryRequest();
    request.setPageSize(pageSize);
    request.setRequestId(uploadSeqTag);
    request.setMonth("-1");
    request.setFolder("-1");
    request.setDay("");
    request.setOrderBy("3");
    request.setTag("-1");
    request.setSortBy("");
    cloud.sendCloud10103(request.toJson());
  }

  /**
   * The "queryfolder" value request goes through sendCloud10102, the same route sendPing uses.
   */
  public void queryFolder(String folder) {
    ValueRequest request = new ValueRequest();
    request.setMethod("queryfolder");
    request.setValue(folder);
    request.setRequestId(buildSeq());
    cloud.sendCloud10102(request.toJson());
  }

  /**
   * Each int becomes its decimal string, so month 7 becomes "7" and folder -1 becomes "-1". The
   * request gets a fresh buildSeq id and goes out under 10101.
   */
  public void getPhotoMonthList(int year, int month, int day, int folder) {
    PhotoMonthRequest request = new PhotoMonthRequest();
    request.setYear(year + "");
    request.setMonth(month + "");
    request.setDay(day + "");
    request.setFolder(folder + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10101(request.toJson());
  }

  public void getMediaInfo() {
    MediaNumRequest request = new MediaNumRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10001(request.toJson());
  }

  /**
   * year and month are passed in as given. folder, orderBY, sortBY and tag become decimal strings
   * in the folder, orderBy, sortBy and tag fields.
   */
  public void getVideoFile(String year, String month, int folder, int orderBY, int sortBY, int tag) {
    VideoQueryRequest request = new VideoQueryRequest();
    request.setMonth(month);
    request.setYear(year);
    request.setFolder(folder + "");
    request.setOrderBy(orderBY + "");
    request.setTag(tag + "");
    request.setSortBy(sortBY + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10201(request.toJson());
  }

  public void getDeviceId() {
    GetDeviceIdRequest request = new GetDeviceIdRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10902(request.toJson());
  }

  public void getDeviceInfo() {
    GetDeviceInfoRequest request = new GetDeviceInfoRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10901(request.toJson());
  }

  /**
   * videoFile becomes the video id and time becomes the position, both unchanged. The request goes
   * out under 10202.
   */
  public void addBookmark(String videoFile, String time) {
    AddBookmarkRequest request = new AddBookmarkRequest();
    request.setVideoId(videoFile);
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setPosition(time);
    cloud.sendCloud10202(request.toJson());
  }

  public void deleteBookmark(String videoFile) {
    DeleteBookmarkRequest request = new DeleteBookmarkRequest();
    request.setVideoId(videoFile);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10203(request.toJson());
  }

  /**
   * The mode field carries the number of ids as a string: three ids give "3" and an empty list
   * gives "0". filesCheck must not be null, since its size is read.
   */
  public void deleteVideoFiles(List filesCheck) {
    DeleteVideoRequest request = new DeleteVideoRequest();
    request.setVideoIds(filesCheck);
    request.setMode(filesCheck.size() + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10204(request.toJson());
  }

  /**
   * Arguments fill the fields by position: tag fills album, folder fills artist, year fills folder
   * and monthDay fills title, each as a decimal string.
   */
  public void getMusic(int tag, int monthDay, int year, int folder) {
    MusicQueryRequest request = new MusicQueryRequest();
    request.setAlbum(tag + "");
    request.setArtist(folder + "");
    request.setFolder(year + "");
    request.setTitle(monthDay + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10301(request.toJson());
  }

  /**
   * Puts the ids and their count, as the mode, into a DeleteMusicRequest and sends it under 10301,
   * the same id that getMusic uses. ids must not be null.
   */
  public void getMusicByIds(List ids) {
    DeleteMusicRequest request = new DeleteMusicRequest();
    request.setMusicIds(ids);
    request.setMode(ids.size() + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10301(request.toJson());
  }

  public void getDiskInfo() {
    GetDiskInfoRequest request = new GetDiskInfoRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10903(request.toJson());
  }

  /**
   * diskName is copied unchanged into the request, which goes out under 10904.
   */
  public void getDiskSleep(String diskName) {
    GetDiskSleepRequest request = new GetDiskSleepRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setDiskName(diskName);
    cloud.sendCloud10904(request.toJson());
  }

  /**
   * mode is a long and sleepTime an int, and both go in as decimal strings. For example, mode 1
   * and sleepTime 30 give "1" and "30".
   */
  public void setDiskSleep(String diskName, long mode, int sleepTime) {
    SetDiskSleepRequest request = new SetDiskSleepRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setDiskName(diskName);
    request.setMode(mode + "");
    request.setSleepTime(sleepTime + "");
    cloud.sendCloud10905(request.toJson());
  }

  /**
   * value goes into the enabled field as its decimal string, so 0 gives "0".
   */
  public void setSamba(int value) {
    SetSambaRequest request = new SetSambaRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setEnabled(value + "");
    cloud.sendCloud10906(request.toJson());
  }

  public void getSambaStatus() {
    GetSambaStatusRequest request = new GetSambaStatusRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10907(request.toJson());
  }

  /**
   * diskName is stored in the request's progress field and sent under 10910.
   */
  public void getFormatProgress(String diskName) {
    GetFormatProgressRequest request = new GetFormatProgressRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setProgress(diskName);
    cloud.sendCloud10910(request.toJson());
  }

  /**
   * Builds its sequence inline, in the same form as buildSeq, and sends a folder-list request
   * through sendCloud10102.
   */
  public void sendPing() {
    PhotoFolderListRequest request = new PhotoFolderListRequest();
    int number = random.nextInt(999);
    long curtimes = System.currentTimeMillis();
    String seq = number + curtimes + "," + clientId;
    request.setRequestId(seq);
    cloud.sendCloud10102(request.toJson());
  }

  /**
   * Builds a SetDeviceNameRequest that holds name and sends it under 10916.
   */
  public void getDeviceNamesExt(String name) {
    SetDeviceNameRequest request = new SetDeviceNameRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setDeviceName(name);

    cloud.sendCloud10916(request.toJson());
  }

  /**
   * Sends a list request under 10914. getDeviceNamesGroup uses 10915 and getDeviceNamesExt uses
   * 10916 instead.
   */
  public void getDeviceNames() {
    GetDeviceNameListRequest request = new GetDeviceNameListRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10914(request.toJson());
  }

  /**
   * path is stored in the smartInfo field and sent under 10911.
   */
  public void getSmartInfo(String path) {
    GetSmartInfoRequest request = new GetSmartInfoRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setSmartInfo(path);
    cloud.sendCloud10911(request.toJson());
  }

  /**
   * Sends a GetDeviceNameRequest with only a request id under 10915.
   */
  public void getDeviceNamesGroup() {
    GetDeviceNameRequest request = new GetDeviceNameRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10915(request.toJson());
  }

  /**
   * path goes into the progress field, and the request goes out under 10919.
   */
  public void sendDiskState(String path) {
    GetSmartProgressRequest request = new GetSmartProgressRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setProgress(path);
    cloud.sendCloud10919(request.toJson());
  }

  /**
   * id becomes the path field as a decimal string, so 12 gives "12". The request goes out under
   * 10920.
   */
  public void sendState(int id) {
    GetFolderNameRequest request = new GetFolderNameRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setPath(id + "");
    cloud.sendCloud10920(request.toJson());
  }

  public void stopDiskSmart() {
    StopSmartRequest request = new StopSmartRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10913(request.toJson());
  }

  /**
   * The list becomes the photo list, and its size, as a string, becomes the photo path; an empty
   * list gives "0". The request goes out under 10106, and idList must not be null.
   */
  public void sendMediaByCategory(List idList) {
    DeletePhotoRequest request = new DeletePhotoRequest();
    request.setPhotoList(idList);
    request.setPhotoPath(idList.size() + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10106(request.toJson());
  }

  /**
   * tag fills the keyword, and valueOrderBy fills tag. For example, valueOrderBy 2 with orderbyTag
   * 1 gives tag "2" and sortBy "1". valueOrderBy -1 gives tag "-1" and an empty sortBy, and
   * orderbyTag is ignored.
   */
  public void uploadWithParams(int month, int folder, String orderBy, String day, String tag, int valueOrderBy, int orderbyTag) {
    PhotoQueryRequest request = new PhotoQueryRequest();
    request.setMonth(month + "");
    request.setFolder(folder + "");
    request.setDay(day);
    request.setOrderBy(orderBy);
    request.setKeyword(tag);
    request.setTag(valueOrderBy + "");
    if (-1 == valueOrderBy) {
      request.setSortBy("");
    } else {
      request.setSortBy(orderbyTag + "");
    }
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10103(request.toJson());
  }

  /**
   * parentId becomes the folder, dir the index and id the photo id. The two ints become decimal
   * strings, and the request goes out under 10104.
   */
  public void sendStb(int id, String parentId, int dir) {
    PhotoIndexRequest request = new PhotoIndexRequest();
    request.setFolder(parentId);
    request.setIndex(dir + "");
    request.setPhotoId(id + "");
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud10104(request.toJson());
  }

  public void setStb2BackFolder(String folder) {
    // No request is sent.
  }

  /**
   * sourceList becomes the files and valueSourceDir becomes the path, as a string. The request
   * goes out under 10107.
   */
  public void sendList107(List sourceList, int valueSourceDir) {
    UsbImportRequest request = new UsbImportRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setFiles(sourceList);
    request.setPath(valueSourceDir + "");
    cloud.sendCloud10107(request.toJson());
  }

  /**
   * valueCurDir is the path, selectList the files and valueDstDir the target, as a string. The
   * request goes out under 10108.
   */
  public void sendPlayList(List selectList, String valueCurDir, int valueDstDir) {
    UsbExportRequest request = new UsbExportRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setPath(valueCurDir);
    request.setFiles(selectList);
    request.setTarget(valueDstDir + "");
    cloud.sendCloud10108(request.toJson());
  }

  /**
   * The starred field carries the number of ids, and the photo id field carries "add" or "del".
   * For example, isAdd true with two ids gives "2" and "add". videoFileId must not be null.
   */
  public void addOrDeleteItems(boolean isAdd, List videoFileId) {
    PhotoStarRequest request = new PhotoStarRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setPhotoIds(videoFileId);
    request.setStarred(videoFileId.size() + "");
    if (isAdd)
      request.setPhotoId("add");
    else
      request.setPhotoId("del");
    cloud.sendCloud10105(request.toJson());
  }

  /**
   * Arguments fill fields by position: path is the video URL, name the save path, url the video
   * id, localPath the video name, mSizes the file size and id the quality.
   */
  public void sendCloud50001(String path, String name, String url, String localPath, String mSizes, String id) {
    DownloadVideoRequest request = new DownloadVideoRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setVideoUrl(path);
    request.setSavePath(name);
    request.setVideoId(url);
    request.setVideoName(localPath);
    request.setFileSize(mSizes);
    request.setQuality(id);

    cloud.sendCloud50001(request.toJson());
  }

  /**
   * path fills the URL, name the backup URL and url the update type. The request goes out under
   * 50002.
   */
  public void sendCloud50002(String path, String name, String url) {
    UpdateUrlRequest request = new UpdateUrlRequest();
    request.setUrl(path);
    request.setBackupUrl(name);
    request.setUpdateType(url);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50002(request.toJson());
  }

  /**
   * Fills a DeleteFileRequest, with path as the file path and name as the file type, and sends it
   * under 50021.
   */
  public void setBookmarkName(String path, String name) {
    DeleteFileRequest request = new DeleteFileRequest();
    request.setFilePath(path);
    request.setFileType(name);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50021(request.toJson());
  }

  /**
   * path fills the report URL and name the report data. The request goes out under 50031.
   */
  public void sendCloud50031(String path, String name) {
    ReportAllDownloadInfoRequest request = new ReportAllDownloadInfoRequest();
    request.setReportUrl(path);
    request.setReportData(name);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50031(request.toJson());
  }

  /**
   * path fills the video id and name the title. The request goes out under 50003.
   */
  public void sendCloud50003(String path, String name) {
    UpdateVideoInfoRequest request = new UpdateVideoInfoRequest();
    request.setVideoId(path);
    request.setTitle(name);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50003(request.toJson());
  }

  /**
   * Delegates to the singleton and returns its int result unchanged.
   */
  public int loginByAddress(String ip, int port) {
    return cloud.loginByAddress(ip, port);
  }

  /**
   * diskName fills the path, and arrivalTime fills the mode as a decimal string. The request goes
   * out under 10912.
   */
  public void startDiskSmart(String diskName, int arrivalTime) {
    StartSmartRequest request = new StartSmartRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setPath(diskName);
    request.setMode(arrivalTime + "");
    cloud.sendCloud10912(request.toJson());
  }

  /**
   * label, mode and mountPath become decimal strings in the label, file system and partition
   * fields, next to diskName. The request goes out under 10909.
   */
  public void startDiskFormat(String diskName, int label, int mode, int mountPath) {
    DiskFormatRequest request = new DiskFormatRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setDiskName(diskName);
    request.setLabel(label + "");
    request.setFileSystem(mode + "");
    request.setPartition(mountPath + "");
    cloud.sendCloud10909(request.toJson());
  }

  /**
   * storeInfoList fills the list of store paths, and from fills the single store path. The request
   * goes out under 50011.
   */
  public void sendCloud50011(List storeInfoList, String from) {
    SetAllStorePathRequest request = new SetAllStorePathRequest();
    request.setStorePaths(storeInfoList);
    request.setStorePath(from);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50011(request.toJson());
  }

  /**
   * to becomes the store path, and the request goes out under 50012.
   */
  public void sendCloud50012(String to) {
    ChangeVideoStorePathRequest request = new ChangeVideoStorePathRequest();
    request.setStorePath(to);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50012(request.toJson());
  }

  /**
   * dataType is copied unchanged into the request, which goes out under 50022.
   */
  public void sendCloud50022(String dataType) {
    ClearExpiredDataRequest request = new ClearExpiredDataRequest();
    request.setDataType(dataType);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50022(request.toJson());
  }

  /**
   * taskId is copied unchanged into the request, which goes out under 50004.
   */
  public void sendCloud50004(String taskId) {
    StopVideoDownloadRequest request = new StopVideoDownloadRequest();
    request.setTaskId(taskId);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50004(request.toJson());
  }

  public void sendCloud50037() {
    QueryProxyStateRequest request = new QueryProxyStateRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50037(request.toJson());
  }

  public void sendCloud50032(String videoId) {
    QueryVideoInfoRequest request = new QueryVideoInfoRequest();
    request.setVideoId(videoId);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50032(request.toJson());
  }

  public void sendCloud50033(String videoId) {
    QueryVideoExpirationRequest request = new QueryVideoExpirationRequest();
    request.setVideoId(videoId);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50033(request.toJson());
  }

  /**
   * The string is placed in the request as it is, with no parsing, and sent under 50034. The 50035
   * and 50036 senders below work the same way for free and available space.
   */
  public void sendCloud50034(String totalSpace) {
    GetTotalSpaceRequest request = new GetTotalSpaceRequest();
    request.setTotalSpace(totalSpace);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50034(request.toJson());
  }

  public void sendCloud50035(String freeSpace) {
    GetFreeSpaceRequest request = new GetFreeSpaceRequest();
    request.setFreeSpace(freeSpace);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50035(request.toJson());
  }

  public void sendCloud50036(String availableSpace) {
    GetAvailableSpaceRequest request = new GetAvailableSpaceRequest();
    request.setAvailableSpace(availableSpace);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50036(request.toJson());
  }

  /**
   * level is stored unchanged and sent under 50041.
   */
  public void sendCloud50041(String level) {
    SetLogLevelRequest request = new SetLogLevelRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setLevel(level);
    cloud.sendCloud50041(request.toJson());
  }

  public void sendCloud50042(String threshold) {
    SetSpaceThresholdRequest request = new SetSpaceThresholdRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    request.setThreshold(threshold);
    cloud.sendCloud50042(request.toJson());
  }

  public void sendCloud50043() {
    StopHttpProxyServerRequest request = new StopHttpProxyServerRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50043(request.toJson());
  }

  public void sendCloud50044() {
    UninitProxyServerRequest request = new UninitProxyServerRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50044(request.toJson());
  }

  public void sendCloud50045() {
    RestartHttpServerRequest request = new RestartHttpServerRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50045(request.toJson());
  }

  public void sendCloud50046(String key) {
    UpdateKeyRequest request = new UpdateKeyRequest();
    request.setKey(key);
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50046(request.toJson());
  }

  public void sendCloud50047() {
    InitDrmRequest request = new InitDrmRequest();
    String seq = buildSeq();
    request.setRequestId(seq);
    cloud.sendCloud50047(request.toJson());
  }

  /**
   * netType is placed in the net status field and sent under 50048.
   */
  public void sendCloud50048(String netType) {
    SetCurNetStatusRequest request = new SetCurNetStatusRequest();
    request.setNetStatus(netType);
    cloud.sendCloud50048(request.toJson());
  }
}
