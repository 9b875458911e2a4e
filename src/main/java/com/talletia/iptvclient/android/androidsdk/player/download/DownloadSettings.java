/*
 * Holds the download module's settings in one eagerly created instance, loaded from the
 * "DownloadSettings" shared preferences and from device config values read through DeviceUtils.
 * One of the three init methods must run first. Each returns early unless config
 * "DownloadModuleSwith" is "on"; past that check it sets the context and preferences that every
 * persisting setter needs. Permission setters write through to preferences. Setting the store path
 * type also resolves the folder, creates it and passes it to DownloadPathManager. The DRM key
 * folder is then derived from that store path.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

public class DownloadSettings {
	/**
	 * Permission values stored per key; 2 (PERMIT_ASK) is also what readInt returns for a key
	 * never saved, so the init methods replace it with a concrete choice.
	 */
	public static final int PERMIT_DENIED = 0;
	public static final int PERMIT_ALLOWED = 1;
	public static final int PERMIT_ASK = 2;
	public static final int PERMIT_UNKNOWN = 3;
	
	/**
	 * Store path modes handed to StorageUtil.getDownloadPath by setStorePathType and initialize.
	 */
	public static final int STORE_PATH_DEFAULT = 0;
	public static final int STORE_PATH_SDCARD = 1;
	public static final int STORE_PATH_CUSTOM = 2;
	
	public static final String DOWNLOAD_DIR = "UseeTV/Download/";
	public static final String DRM_KEY_DIR = "UseeTV/DrmKey/";
	
	/**
	 * Set only by an init method once the switch check passes; setStorePathType needs it to
	 * resolve the folder.
	 */
	private Context context;
	/**
	 * Null until an init method passes the switch check; the read and save helpers dereference it,
	 * so a persisting setter called earlier throws NullPointerException.
	 */
	private SharedPreferences prefs;
	
	private final String PREFS_NAME = "DownloadSettings";
	private final String KEY_PERMIT_NET = "premitNet";
	private final String KEY_PERMIT_WIFI = "premitWifi";
	private final String KEY_PERMIT_AUTO = "premitAuto";
	private final String KEY_STORE_PATH = "storePath";
	private final String KEY_DRM_IP = "drmIP";
	private final String KEY_DRM_PORT = "drmPort";
	private final String KEY_DRM_COMPANY = "drmCompany";
	private final String KEY_PERMIT_WIFI_ONLY = "premitWifiOnly";
	
	private Boolean enabled =false;//下载功能开关
	private int permitNet = PERMIT_ALLOWED;//移动网络下载许可，是否允许下载
	private int permitWifi = PERMIT_ALLOWED;//wifi下载许可
	private int permitWifiOnly = PERMIT_ALLOWED;//仅用wifi许可，是否只允许通过wifi网络下载
	private int permitAuto = PERMIT_ALLOWED;//自动下载许可
	/**
	 * initialize resolves the folder from this field rather than from a parameter, so it uses
	 * STORE_PATH_SDCARD unless something changed it first.
	 */
	private int storePathType = STORE_PATH_SDCARD;
	/**
	 * Empty until a folder is resolved; updateDrmKeyPath treats empty as meaning no store path
	 * yet.
	 */
	private String storePath = "";
	private String drmKeyPath = "";
	private String drmIp;
	private int drmPort = 0;
	private String drmCompany;
	/**
	 * Filled from config DownloadMinimumSpace, default 100; this class only stores it.
	 */
	private int minimumSpace = 0;
	private Boolean running = false;
	private Boolean playing = false;
	private Boolean allowGuestDownload = false;		//允许游客用户使用下载功能
	/**
	 * Same value as the config default "2" read for DownloadProxyLogLevel, so the level is 2
	 * whether or not the key is configured.
	 */
	private int proxyLogLevel = 0x02;
	
	private static final String TAG = "DownloadModule";
	
	/**
	 * Created at class load, so getInstance never returns null and all callers share one state.
	 */
	private static DownloadSettings instance = new DownloadSettings();
	
	public static DownloadSettings getInstance() {
		return instance;
	}
	
	private DownloadSettings(){
		
	}
	
	public Boolean getEnabled() { return enabled;}
	private void setEnabled(Boolean value) {enabled = value;}
	
	public int getPermitNet() { return permitNet;	}
	public void setPermitNet(int value) { 
		permitNet = value;
		saveInt(KEY_PERMIT_NET, value);
	}
	public int getPermitWifi() { return permitWifi;	}
	public void setPermitWifi(int value) { 
		permitWifi = value;
		saveInt(KEY_PERMIT_WIFI, value);
	}
	
	public int getPermitWifiOnly() { return permitWifiOnly;	}	
	public void setPermitWifiOnly(int value) { 
		permitWifiOnly = value;
		saveInt(KEY_PERMIT_WIFI_ONLY, value);
	}
	public int getPermitAuto() { return permitAuto;	}
	public void setPermitAuto(int value) { 
		permitAuto = value;
		saveInt(KEY_PERMIT_AUTO, value);
	}
	public int getStorePathType() { return storePathType;	}
	/**
	 * The order matters: the type is saved, then the folder is resolved from it using the current
	 * context, so an init method must already have set context and prefs.
	 */
	public void setStorePathType(int value) { 
		storePathType = value;
		saveInt(KEY_STORE_PATH, value);
		Log.d(TAG, "setStorePath: " + StorageUtil.getDownloadPath(context, storePathType));
		setStorePath(StorageUtil.getDownloadPath(context, storePathType));//设置存储路径
	}

	public String getStorePath() {
		return storePath;
	}
	
	/**
	 * ensureDirectoryExists runs on the path before it is published, so DownloadPathManager only
	 * ever gets a path that has been through that call.
	 */
	private void setStorePath(String path){
		storePath = path;
		StorageUtil.ensureDirectoryExists(storePath);
		//将此存储路径同步给DownloadPathManager
		DownloadPathManager.getInstance().setStorePath(path);
	}
	public String getDrmKeyPath() {return drmKeyPath;}
	/**
	 * The key folder is storePath plus "/DrmKey/"; before any store path is set it is the given
	 * path.
	 */
	public void updateDrmKeyPath(String path){
		// With storePath "/a/b" this yields "/a/b/DrmKey/" whatever path is passed in.
		drmKeyPath = "".equals(storePath) ? path : storePath + "/DrmKey/";
		StorageUtil.ensureDirectoryExists(drmKeyPath);
	}
	
	public String getDrmIp()
	{
		return drmIp;
	}
	
	/**
	 * An empty value falls back to config DrmServerIP (default ""), and readString also returns
	 * empty for an unsaved key. The resolved value is saved, not the argument, so a later init
	 * reads it back and skips the config.
	 */
	public void setDrmIp(String value){
		if("".equals(value)){
			LogEx.d(TAG, "get Drm IP from iptvclientsys.ini");
			drmIp = DeviceUtils.getConfigValue("DrmServerIP", "");
		}else{
			LogEx.d(TAG, "get Drm IP from portal.properties");
			drmIp = value;
		}
		saveString(KEY_DRM_IP, drmIp);
	}
	
	public int getDrmPort()
	{
		return drmPort;
	}
	
	public void setDrmPort(int value){
		// The sentinel is 2, the value of STORE_PATH_CUSTOM and also of the PERMIT_ASK that
		// readInt returns for an unsaved key, so a first init reads DrmServerPort from config. If
		// that config value is not a number, the port falls back to 80. Any other value, 0
		// included, is used as the port.
		if(value == STORE_PATH_CUSTOM){
			LogEx.d(TAG, "get Drm Port from iptvclientsys.ini");
			try{
				drmPort = Integer.parseInt(DeviceUtils.getConfigValue("DrmServerPort", "80"));
			}catch(Exception ex){
				drmPort=80;
			}
		}else{
			LogEx.d(TAG, "get Drm Port from portal.properties");
			drmPort = value;
		}		
		// Saving the resolved port means the next init passes it back in and skips the config,
		// unless it resolved to 2.
		saveInt(KEY_DRM_PORT, drmPort);
	}
	
	public String getDrmCompany()
	{
		return drmCompany;
	}
	
	/**
	 * Same empty-means-config rule as setDrmIp, using config DrmCompany.
	 */
	public void setDrmCompany(String value){
		if("".equals(value)){
			LogEx.d(TAG, "get Drm Company from iptvclientsys.ini");
			drmCompany = DeviceUtils.getConfigValue("DrmCompany", "");
		}else{
			LogEx.d(TAG, "get Drm Company from portal.properties");
			drmCompany = value;
		}
		saveString(KEY_DRM_COMPANY, drmCompany);
	}
	
	public int getMinimumSpace() {
		return minimumSpace;
	}
	public void setMinimumSpace(int value) {
		minimumSpace = value;
	}
	
	public Boolean getRunning() { return running;	}
	public void setRunning(Boolean value) {
		running = value;
	}
	
	public Boolean getPlaying() { return playing;	}
	public void setPlaying(Boolean value) {
		LogEx.d(TAG, "set playing is " + value);
		playing = value;
	}
	
	public Boolean getAllowGuestDownload() {return allowGuestDownload;}
	
	public void setAllowGuestDownload(Boolean value) { allowGuestDownload = value;}
	
	public int getProxyLogLevel(){return proxyLogLevel;}
	public void setProxyLogLevel(int value){proxyLogLevel = value;}
	
	public void initWithStorePath(Context mContext,int storePathMode) {
		// The switch is checked before anything else; when it is off, only enabled changes, and
		// context and prefs keep whatever they held.
		if ("on".equals(DeviceUtils.getConfigValue("DownloadModuleSwith", "off"))){
			setEnabled(true);
		}else{
			setEnabled(false);
			return;
		}
		
		this.context = mContext;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		//移动网络下载许可
		int permitNetData = readInt(KEY_PERMIT_NET);
		// An unsaved key reads as PERMIT_ASK and is replaced. On a first run this gives mobile
		// network 1 (allowed) and wifi, wifi-only and auto 0 (denied). Each setter writes the
		// resolved value back, so init never leaves ASK stored.
		if(permitNetData != PERMIT_ASK){
			setPermitNet(permitNetData);
		}else{
			setPermitNet(PERMIT_ALLOWED);
		}
		//wifi下载许可
		int permitWifiData = readInt(KEY_PERMIT_WIFI);
		if(permitWifiData != PERMIT_ASK){
			setPermitWifi(permitWifiData);
		}else{
			setPermitWifi(PERMIT_DENIED);
		} 
		
		//仅用wifi下载许可
		int permitWifiOnlyData = readInt(KEY_PERMIT_WIFI_ONLY);
		if(permitWifiOnlyData != PERMIT_ASK){
			setPermitWifiOnly(permitWifiOnlyData);
		}else{
			setPermitWifiOnly(PERMIT_DENIED); 
		}
		
		int permitAutoData = readInt(KEY_PERMIT_AUTO);
		if(permitAutoData != PERMIT_ASK){
			setPermitAuto(permitAutoData);
		}else{
			setPermitAuto(PERMIT_DENIED);
		}
		
		readInt(KEY_STORE_PATH);
		// Uses the caller's mode, not the saved one, and saves, resolves, creates and publishes
		// the folder before the DRM key path below is derived from it.
		setStorePathType(storePathMode);
		
		// Must follow the store path step: once storePath is non-empty, the folder from
		// StorageUtil.getDrmKeyPath is ignored.
		updateDrmKeyPath(StorageUtil.getDrmKeyPath(context));
		
		setDrmIp(readString(KEY_DRM_IP));
		
		setDrmPort(readInt(KEY_DRM_PORT));
		
		setDrmCompany(readString(KEY_DRM_COMPANY));
		
		// Integer.parseInt throws NumberFormatException for non-numeric config text, which exits
		// the method before the log level and guest flag are set.
		int minimumSpaceM = Integer.parseInt(DeviceUtils.getConfigValue("DownloadMinimumSpace", "100"));
		setMinimumSpace(minimumSpaceM);
		
		int logLevel = Integer.parseInt(DeviceUtils.getConfigValue("DownloadProxyLogLevel", "2"));
		setProxyLogLevel(logLevel);
	    String guestDownloadProp = DeviceUtils.getConfigValue("AllowGuestDownload", "false");
	    // Only the exact text "true" enables guest downloads; any other value, including "TRUE",
	    // disables them.
	    if(guestDownloadProp.equals("true")){
	    	setAllowGuestDownload(true);
	    }else{
	    	setAllowGuestDownload(false);
	    }
	}
	
	/**
	 * Loads everything initWithStorePath loads, but resolves the store folder from the current
	 * storePathType field.
	 */
	public void initialize(Context mContext) {
		if ("on".equals(DeviceUtils.getConfigValue("DownloadModuleSwith", "off"))){
			setEnabled(true);
		}else{
			setEnabled(false);
			return;
		}
		
		this.context = mContext;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		//移动网络下载许可
		int permitNetData = readInt(KEY_PERMIT_NET);
		if(permitNetData != PERMIT_ASK){
			setPermitNet(permitNetData);
		}else{
			setPermitNet(PERMIT_ALLOWED);
		}
		//wifi下载许可
		int permitWifiData = readInt(KEY_PERMIT_WIFI);
		if(permitWifiData != PERMIT_ASK){
			setPermitWifi(permitWifiData);
		}else{
			setPermitWifi(PERMIT_DENIED);
		} 
		
		//仅用wifi下载许可
		int permitWifiOnlyData = readInt(KEY_PERMIT_WIFI_ONLY);
		if(permitWifiOnlyData != PERMIT_ASK){
			setPermitWifiOnly(permitWifiOnlyData);
		}else{
			setPermitWifiOnly(PERMIT_DENIED); 
		}
		
		int permitAutoData = readInt(KEY_PERMIT_AUTO);
		if(permitAutoData != PERMIT_ASK){
			setPermitAuto(permitAutoData);
		}else{
			setPermitAuto(PERMIT_DENIED);
		}
		
		readInt(KEY_STORE_PATH);
		
		// Saves and resolves the folder like setStorePathType, but does not hand the path to
		// DownloadPathManager.
		saveInt(KEY_STORE_PATH, storePathType);	
		storePath = StorageUtil.getDownloadPath(context, storePathType);
		Log.d(TAG, "realStorePath: " + storePath);
		StorageUtil.ensureDirectoryExists(storePath);
		
		updateDrmKeyPath(StorageUtil.getDrmKeyPath(context));
		
		setDrmIp(readString(KEY_DRM_IP));
		
		setDrmPort(readInt(KEY_DRM_PORT));
		
		setDrmCompany(readString(KEY_DRM_COMPANY));
		
		int minimumSpaceM = Integer.parseInt(DeviceUtils.getConfigValue("DownloadMinimumSpace", "100"));
		setMinimumSpace(minimumSpaceM);
		
		int logLevel = Integer.parseInt(DeviceUtils.getConfigValue("DownloadProxyLogLevel", "2"));
		setProxyLogLevel(logLevel);
	    String guestDownloadProp = DeviceUtils.getConfigValue("AllowGuestDownload", "false");
	    if(guestDownloadProp.equals("true")){
	    	setAllowGuestDownload(true);
	    }else{
	    	setAllowGuestDownload(false);
	    }
	}
	
	/**
	 * Leaves storePath unchanged, so the DRM key folder comes from whatever storePath already
	 * holds; before any path is set it is the app's own DrmKey folder.
	 */
	public void initializeWithoutStorePath(Context mContext) {
		if ("on".equals(DeviceUtils.getConfigValue("DownloadModuleSwith", "off"))){
			setEnabled(true);
		}else{
			setEnabled(false);
			return;
		}
		
		this.context = mContext;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		//移动网络下载许可
		int permitNetData = readInt(KEY_PERMIT_NET);
		if(permitNetData != PERMIT_ASK){
			setPermitNet(permitNetData);
		}else{
			setPermitNet(PERMIT_ALLOWED);
		}
		
		//wifi下载许可
		int permitWifiData = readInt(KEY_PERMIT_WIFI);
		if(permitWifiData != PERMIT_ASK){
			setPermitWifi(permitWifiData);
		}else{
			setPermitWifi(PERMIT_DENIED);
		} 
		
		//仅用wifi下载许可
		int permitWifiOnlyData = readInt(KEY_PERMIT_WIFI_ONLY);
		if(permitWifiOnlyData != PERMIT_ASK){
			setPermitWifiOnly(permitWifiOnlyData);
		}else{
			setPermitWifiOnly(PERMIT_DENIED); 
		}
		
		int permitAutoData = readInt(KEY_PERMIT_AUTO);
		if(permitAutoData != PERMIT_ASK){
			setPermitAuto(permitAutoData);
		}else{
			setPermitAuto(PERMIT_DENIED);
		}

		updateDrmKeyPath(StorageUtil.getDrmKeyPath(context));
		
		setDrmIp(readString(KEY_DRM_IP));
		
		setDrmPort(readInt(KEY_DRM_PORT));
		
		setDrmCompany(readString(KEY_DRM_COMPANY));
		
		int minimumSpaceM = Integer.parseInt(DeviceUtils.getConfigValue("DownloadMinimumSpace", "100"));
		setMinimumSpace(minimumSpaceM);
		
		int logLevel = Integer.parseInt(DeviceUtils.getConfigValue("DownloadProxyLogLevel", "2"));
		setProxyLogLevel(logLevel);
	    String guestDownloadProp = DeviceUtils.getConfigValue("AllowGuestDownload", "false");
	    if(guestDownloadProp.equals("true")){
	    	setAllowGuestDownload(true);
	    }else{
	    	setAllowGuestDownload(false);
	    }
	}
	
	public Boolean isExternalStorageMounted() {
		// A read-only mount reports a different state string, so it yields false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * commit writes synchronously; its success result is not checked.
	 */
	private void saveInt(String key,int value){
		prefs.edit().putInt(key, value).commit();
	}
	
	private int readInt(String key){
		// PERMIT_ASK (2) is returned for any key never saved, which is the value the init methods
		// and setDrmPort test for.
		return prefs.getInt(key,PERMIT_ASK);
	}
	
	private void saveString(String key,String value){
		prefs.edit().putString(key, value).commit();
	}
	
	private String readString(String key){
		// Empty for unsaved keys, which sends setDrmIp and setDrmCompany to the config.
		return prefs.getString(key,"");
	}
		
}
