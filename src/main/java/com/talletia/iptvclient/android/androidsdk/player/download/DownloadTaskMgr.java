/*
 * Converts DownloadInfo objects to and from the JSON layout used for task beans, reusing those key
 * names for different fields, and maps text status codes to the STATUS_ constants. fromJson reads
 * the core keys without has checks, so they are required. The dates and the five trailing keys may
 * be missing.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载相关工具类 
 *
 */
public class DownloadTaskMgr {
	private static final String TAG = "DownloadTaskMgr";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	private static final String KEY_TASK_ID = "taskID";
	private static final String KEY_TASK_DEFINITION = "taskDefinition";
	private static final String KEY_TASK_STATUS = "taskStatus";
	private static final String KEY_SIZE_ALREADY_DOWNLOADED = "sizeAlreadyDownloaded";
	private static final String KEY_TASK_ADD_DATE = "taskAddDate";
	private static final String KEY_VIDEO_NAME = "videoName";
	private static final String KEY_VIDEO_SIZE = "videoSize";
	private static final String KEY_EXPIRED_DATE = "expiredDate";
	private static final String KEY_COVER_PATH = "coverPath";
	private static final String KEY_DOWNLOAD_URL = "downloadURL";
	private static final String KEY_IS_DRM = "isDrm";

	private static final String KEY_COLUMN_CODE = "columnCode";
	private static final String KEY_CONTENT_CODE = "contentCode";
	private static final String KEY_ACTOR = "actor";
	private static final String KEY_DIRECTOR = "director";
	private static final String KEY_DESCRIPTION = "description";
	
	/**
	 * Key pairs: taskID to name, coverPath to localPath, downloadURL to coverUrl, taskDefinition
	 * to url and videoName to filePath. isDrm goes to drmKey, and columnCode, contentCode, actor,
	 * director and description go to title, description, token, serialNo and licenseUrl. toJson
	 * uses the same pairs in reverse.
	 */
	public static DownloadInfo fromJson(String jsonStr){
		if("null".equals(jsonStr)) return null;
		DownloadInfo bean = new DownloadInfo();
 		
		Log.d(TAG, "Begin to transfer JsonStr To DownloadTask Bean, JsonStr:" + jsonStr);
		JSONObject obj = null;
		try {
			obj = new JSONObject(jsonStr);
			// A missing or mistyped key in this block throws JSONException and skips the rest of
			// the block, leaving those fields as the DownloadInfo constructor left them.
			bean.setName(obj.getString(KEY_TASK_ID));
			bean.setLocalPath(obj.getString(KEY_COVER_PATH));
			bean.setCoverUrl(obj.getString(KEY_DOWNLOAD_URL));
			// Only the two dates are checked with has, so only they may be absent without ending
			// the block.
			if (obj.has(KEY_EXPIRED_DATE))
				bean.setEndTime(parseDate(obj.getString(KEY_EXPIRED_DATE)));
			bean.setProgress(obj.getInt(KEY_SIZE_ALREADY_DOWNLOADED));
			if (obj.has(KEY_TASK_ADD_DATE))
				bean.setStartTime(parseDate(obj.getString(KEY_TASK_ADD_DATE)));
			bean.setUrl(obj.getString(KEY_TASK_DEFINITION));
			bean.setState(obj.getInt(KEY_TASK_STATUS));
			bean.setFilePath(obj.getString(KEY_VIDEO_NAME));
			bean.setTotalSize(obj.getInt(KEY_VIDEO_SIZE));
			bean.setDrmKey(obj.getString(KEY_IS_DRM));
		} catch (JSONException e) {
			LogEx.d(TAG, "jsonStr to DownloadTaskBean Error!");
			e.printStackTrace();
		}
		
		// Each of these falls back to "" on its own, also when obj is null because the text was
		// not valid JSON.
		try {
			bean.setTitle(obj.getString(KEY_COLUMN_CODE));
		} catch (Exception e) {
			bean.setTitle("");
		}
		
		try {
			bean.setDescription(obj.getString(KEY_CONTENT_CODE));
		} catch (Exception e) {
			bean.setDescription("");
		}
		
		try {
			bean.setToken(obj.getString(KEY_ACTOR));
		} catch (Exception e) {
			bean.setToken("");
		}
		
		try {
			bean.setSerialNo(obj.getString(KEY_DIRECTOR));
		} catch (Exception e) {
			bean.setSerialNo("");
		}
		
		try {
			bean.setLicenseUrl(obj.getString(KEY_DESCRIPTION));
		} catch (Exception e) {
			bean.setLicenseUrl("");
		}
		
		LogEx.d(TAG, "Finish to transfer JsonStr To DownloadTaskBean");
		return bean;
	}
	
	public static String toJson(DownloadInfo bean){
		String jsonStr = null;
		LogEx.d(TAG, "Begin to transfer DownloadTaskBean To JsonStr");
		JSONObject obj = new JSONObject();
		
		try {
			obj.put(KEY_TASK_ID, bean.getName());
			obj.put(KEY_TASK_DEFINITION, bean.getUrl());
			obj.put(KEY_TASK_STATUS, bean.getState());
			obj.put(KEY_SIZE_ALREADY_DOWNLOADED, bean.getProgress());
			// Null dates are left out of the JSON; fromJson then leaves them null.
			if (null != bean.getStartTime())
				obj.put(KEY_TASK_ADD_DATE, formatDate(bean.getStartTime()));
			obj.put(KEY_VIDEO_NAME, bean.getFilePath());
			obj.put(KEY_VIDEO_SIZE, bean.getTotalSize());
			if (null != bean.getEndTime())
				obj.put(KEY_EXPIRED_DATE, formatDate(bean.getEndTime()));
			obj.put(KEY_COVER_PATH, bean.getLocalPath());
			obj.put(KEY_DOWNLOAD_URL, bean.getCoverUrl());
			obj.put(KEY_IS_DRM, bean.getDrmKey());
			String columnCode = bean.getTitle();
			String contentCode = bean.getDescription();
			// Null title or description becomes "", so toJson always writes these keys. A null
			// token, serial number or license URL leaves its key out, and fromJson reads it as "".
			if (null == columnCode)
				columnCode = "";
			if (null == contentCode)
				contentCode = "";

			obj.put(KEY_COLUMN_CODE, columnCode);
			obj.put(KEY_CONTENT_CODE, contentCode);
			obj.put(KEY_ACTOR, bean.getToken());
			obj.put(KEY_DIRECTOR, bean.getSerialNo());
			obj.put(KEY_DESCRIPTION, bean.getLicenseUrl());
		} catch (JSONException e) {
			LogEx.d(TAG, "DownloadTaskBean to jsonStr Error!");
			e.printStackTrace();
		}
		
		jsonStr = obj.toString();
		LogEx.d(TAG, "Finish to transfer DownloadTaskBean To JsonStr :" + jsonStr);
		return jsonStr;
	}
	
	private static String formatDate(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,Locale.US);
		try {
			return dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private static Date parseDate(String str){
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,Locale.US);
		try {
			return dateFormat.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable date text becomes the current time rather than null.
			return new Date();
		}
	}
	
	/**
	 * "0" gives STATUS_FINISHED (4), "1" gives STATUS_READY (0) and "-1" gives STATUS_RUNNING (1).
	 * "2", null and any other text give STATUS_WAITING (3), and no code yields STATUS_FAILED.
	 */
	public static int statusFromCode(String code) {
		if ("0".equals(code))
			return STATUS_FINISHED;
		if ("1".equals(code))
			return STATUS_READY;
		if ("-1".equals(code))
			return STATUS_RUNNING;
		if ("2".equals(code))
			return STATUS_WAITING;
		return STATUS_WAITING;
	}

	/**
	 * These values do not match the text codes statusFromCode accepts; for example, code "0" maps
	 * to 4, not 0.
	 */
	public static final int STATUS_READY = 0;//准备下载
	public static final int STATUS_RUNNING = 1;//下载中
	public static final int STATUS_FAILED = 2;//下载失败
	public static final int STATUS_WAITING = 3;//等待中
	public static final int STATUS_FINISHED = 4;//下载完成
}
