/*
 * Carries one download task's fields for DownloadTaskJsonConverter, which fills them from JSON and
 * writes them back; it stores values as given, with no checks.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import java.io.Serializable;
import java.util.Date;

public class DownloadTaskBean implements Serializable {
	
	private String taskId;
	private String taskDefinition;
	/**
	 * The converter reads this with getInt, so a non-numeric JSON value stops parsing at that key.
	 */
	private int taskStatus;
	private int sizeAlreadyDownloaded;
	/**
	 * Both dates travel through JSON as "yyyy-MM-dd HH:mm:ss" text, losing milliseconds; text that
	 * fails to parse comes back as the current time.
	 */
	private Date taskAddDate;
	private String videoName;
	private int videoSize;
	private Date expiredDate;
	private String coverPath;
	private String downloadURL;
	/**
	 * Kept as text; the converter copies it without interpreting it.
	 */
	private String isDrm;
	
	/**
	 * The converter writes a null column or content code as "" and reads a missing one back as "".
	 */
	private String columnCode;
	private String contentCode;
	/**
	 * actor, director and description are read by the converter's fromJson but not written by its
	 * toJson, so after a round trip they come back as "".
	 */
	private String actor;
	private String director;
	private String description;
	/**
	 * 广告点播支持
	 */
	private String breakpoint;
	/**
	 * Stored under the lowercase JSON key "advertisecontent".
	 */
	private String advertiseContent;
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskDefinition() {
		return taskDefinition;
	}
	public void setTaskDefinition(String taskDefinition) {
		this.taskDefinition = taskDefinition;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
	public int getSizeAlreadyDownloaded() {
		return sizeAlreadyDownloaded;
	}
	public void setSizeAlreadyDownloaded(int sizeAlreadyDownloaded) {
		this.sizeAlreadyDownloaded = sizeAlreadyDownloaded;
	}
	public Date getTaskAddDate() {
		return taskAddDate;
	}
	public void setTaskAddDate(Date taskAddDate) {
		this.taskAddDate = taskAddDate;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public int getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}
	public Date getExpiredDate() {
		return expiredDate;
	}
	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public String getIsDrm() {
		return isDrm;
	}
	public void setIsDrm(String isDrm) {
		this.isDrm = isDrm;
	}
	public String getColumnCode() {
		return columnCode;
	}
	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}
	public String getContentCode() {
		return contentCode;
	}
	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getBreakpoint() {
		return breakpoint;
	}
	public void setBreakpoint(String breakpoint) {
		this.breakpoint = breakpoint;
	}
	public String getAdvertiseContent() {
		return advertiseContent;
	}
	public void setAdvertiseContent(String advertiseContent) {
		this.advertiseContent = advertiseContent;
	}
	
	
}
