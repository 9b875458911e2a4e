/*
 * Converts a DownloadTaskBean to and from a JSON object string, using fixed key names and a
 * "yyyy-MM-dd HH:mm:ss" form, with Locale US, for the two dates. fromJson returns a partly filled
 * bean rather than failing when keys are missing or the text is malformed. toJson always returns a
 * string, even if a put fails. toJson writes no actor, director or description, so those three
 * come back as "" after a round trip.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskJsonConverter {
	private static final String TAG = "DownloadModule";
	/**
	 * formatDate and parseDate share this pattern, so a date written by toJson parses back to the
	 * same second, with milliseconds dropped.
	 */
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
	 * 广告点播支持
	 */
	private static final String KEY_BREAKPOINT = "breakpoint";
	/**
	 * The lowercase spelling differs from the bean's field name; only this spelling is read and
	 * written.
	 */
	private static final String KEY_ADVERTISE_CONTENT = "advertisecontent";
	
	public static DownloadTaskBean fromJson(String jsonStr){
		// Only the literal text "null" yields null; any other input yields a bean, even when
		// parsing fails.
		if("null".equals(jsonStr)) return null;
		DownloadTaskBean bean = new DownloadTaskBean();
		
		Log.d(TAG, "Begin to transfer JsonStr To DownloadTask Bean, JsonStr:" + jsonStr);
		JSONObject obj = null;
		try {
			// Malformed JSON throws here, leaving obj null and every field in this block unset.
			obj = new JSONObject(jsonStr);
			if(obj.has(KEY_TASK_ID)){
				bean.setTaskId(obj.getString(KEY_TASK_ID));
			}
			if(obj.has(KEY_COVER_PATH)){
				bean.setCoverPath(obj.getString(KEY_COVER_PATH));
			}
			if(obj.has(KEY_DOWNLOAD_URL)){
				bean.setDownloadURL(obj.getString(KEY_DOWNLOAD_URL));
			}
			if(obj.has(KEY_EXPIRED_DATE)){
				bean.setExpiredDate(parseDate(obj.getString(KEY_EXPIRED_DATE)));
			}
			// getInt throws JSONException for a non-numeric value, which skips every later key in
			// this block, yet the bean is still returned.
			if(obj.has(KEY_SIZE_ALREADY_DOWNLOADED)){
				bean.setSizeAlreadyDownloaded(obj.getInt(KEY_SIZE_ALREADY_DOWNLOADED));
			}
			if(obj.has(KEY_TASK_ADD_DATE)){
				bean.setTaskAddDate(parseDate(obj.getString(KEY_TASK_ADD_DATE)));
			}
			if(obj.has(KEY_TASK_DEFINITION)){
				bean.setTaskDefinition(obj.getString(KEY_TASK_DEFINITION));
			}
			if(obj.has(KEY_TASK_STATUS)){
				bean.setTaskStatus(obj.getInt(KEY_TASK_STATUS));
			}
			if(obj.has(KEY_VIDEO_NAME)){
				bean.setVideoName(obj.getString(KEY_VIDEO_NAME));
			}
			if(obj.has(KEY_VIDEO_SIZE)){
				bean.setVideoSize(obj.getInt(KEY_VIDEO_SIZE));
			}
			if(obj.has(KEY_IS_DRM)){
				bean.setIsDrm(obj.getString(KEY_IS_DRM));
			}
			
			if(obj.has(KEY_BREAKPOINT)){
				bean.setBreakpoint(obj.getString(KEY_BREAKPOINT));
			}
			
			if(obj.has(KEY_ADVERTISE_CONTENT)){
				bean.setAdvertiseContent(obj.getString(KEY_ADVERTISE_CONTENT));
			}
			
		} catch (JSONException e) {
			LogEx.d(TAG, "jsonStr to DownloadTaskBean Error!");
			e.printStackTrace();
		}
		
		// Each of these five reads falls back to "" on its own, because it sits outside the block
		// above. A missing key throws JSONException and a null obj throws NullPointerException,
		// and both are caught.
		try {
			bean.setColumnCode(obj.getString(KEY_COLUMN_CODE));
		} catch (Exception e) {
			bean.setColumnCode("");
		}
		
		try {
			bean.setContentCode(obj.getString(KEY_CONTENT_CODE));
		} catch (Exception e) {
			bean.setContentCode("");
		}
		
		try {
			bean.setActor(obj.getString(KEY_ACTOR));
		} catch (Exception e) {
			bean.setActor("");
		}
		
		try {
			bean.setDirector(obj.getString(KEY_DIRECTOR));
		} catch (Exception e) {
			bean.setDirector("");
		}
		
		try {
			bean.setDescription(obj.getString(KEY_DESCRIPTION));
		} catch (Exception e) {
			bean.setDescription("");
		}
		
		LogEx.d(TAG, "Finish to transfer JsonStr To DownloadTaskBean");
		return bean;
	}
	
	public static String toJson(DownloadTaskBean bean){
		String jsonStr = null;
		LogEx.d(TAG, "Begin to transfer DownloadTaskBean To JsonStr");
		JSONObject obj = new JSONObject();
		
		try {
			// org.json's put removes a key whose value is null, so null string fields are absent
			// from the output and read back as null by fromJson.
			obj.put(KEY_TASK_ID, bean.getTaskId());
			obj.put(KEY_TASK_DEFINITION, bean.getTaskDefinition());
			obj.put(KEY_TASK_STATUS, bean.getTaskStatus());
			obj.put(KEY_SIZE_ALREADY_DOWNLOADED, bean.getSizeAlreadyDownloaded());
			// A null date leaves its key out, so fromJson leaves the date null.
			if (null != bean.getTaskAddDate()) {
				obj.put(KEY_TASK_ADD_DATE, formatDate(bean.getTaskAddDate()));
			}
			obj.put(KEY_VIDEO_NAME, bean.getVideoName());
			obj.put(KEY_VIDEO_SIZE, bean.getVideoSize());
			if (null != bean.getExpiredDate()) {
				obj.put(KEY_EXPIRED_DATE, formatDate(bean.getExpiredDate()));
			}
			obj.put(KEY_COVER_PATH, bean.getCoverPath());
			obj.put(KEY_DOWNLOAD_URL, bean.getDownloadURL());
			obj.put(KEY_IS_DRM, bean.getIsDrm());
			obj.put(KEY_BREAKPOINT, bean.getBreakpoint());
			obj.put(KEY_ADVERTISE_CONTENT, bean.getAdvertiseContent());
			
			// Null column and content codes become "", so both keys are always present in the
			// output.
			String columnCodeJson = bean.getColumnCode();
			String contentCodeJson = bean.getContentCode();
			if (null == columnCodeJson) {
				columnCodeJson = "";
			}
			if (null == contentCodeJson) {
				contentCodeJson = "";
			}
			obj.put(KEY_COLUMN_CODE, columnCodeJson);
			obj.put(KEY_CONTENT_CODE, contentCodeJson);
		} catch (JSONException e) {
			LogEx.d(TAG, "DownloadTaskBean to jsonStr Error!");
			e.printStackTrace();
		}
		
		jsonStr = obj.toString();
		LogEx.d(TAG, "Finish to transfer DownloadTaskBean To JsonStr :" + jsonStr);
		return jsonStr;
	}
	
	
	private static String formatDate(Date date){
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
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
			// Unparseable text becomes the current time rather than null, so a date key that is
			// present always sets a date.
			return new Date();
		}
	}
}
