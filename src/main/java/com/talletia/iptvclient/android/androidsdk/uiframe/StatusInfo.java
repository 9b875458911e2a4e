package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 
 *         状态信息
 */
public class StatusInfo {

	/**
	 * 信息码。
	 */
	public int code = 0;
	/**
	 * 信息摘要。
	 */
	public String message = "";
	/**
	 * 信息详情。
	 */
	public String detail = "";

}
