/*
 * A plain serializable record of one download, combining transfer fields (url, paths, sizes,
 * progress, times), playback and DRM fields (drmKey, licenseUrl, token), descriptive text and
 * channel, programme and duration fields. Every field is private and has one getter and one setter
 * that return or store the value exactly as given, with no checks, conversions or links between
 * fields. A caller can fill the fields in any order. Any field not yet set reads as 0 for the ints
 * and null for the Strings and Dates.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import java.io.Serializable;
import java.util.Date;

/**
 * 下载信息
 */
public class DownloadInfo implements Serializable
{
    private String name;

    private String url;

    /**
     * The state and status fields (status is declared further down) are separate ints, and nothing
     * here keeps them in step, so setting one leaves the other unchanged.
     */
    private int state;

    /**
     * No range is enforced, so values below 0 or above 100 are stored and returned as given.
     */
    private int progress;

    /**
     * Both Date fields keep whatever reference the setter received, so a caller who later changes
     * that Date object also changes this record.
     */
    private Date startTime;

    private String filePath;

    /**
     * As an int, this holds at most 2,147,483,647 in whatever unit callers use, so larger totals
     * must be capped or wrapped before they are set.
     */
    private int totalSize;

    private Date endTime;

    private String localPath;

    private String coverUrl;

    private String drmKey;

    private String title;

    private String licenseUrl;

    private String token;

    private String serialNo;

    private String description;

    private String category;

    private String ext;

    private String tag;

    private String hash;

    private String extra;

    /**
     * Set from the download proxy's task list (message 50031); status holds a
     * DownloadTaskMgr.STATUS_ value.
     */
    private String tvChannel;

    private String radioChannel;

    private String program;

    private String schedule;

    private String banner;

    private String subscription;

    /**
     * No check ties currentDuration to totalDuration, so the current value may exceed the total.
     */
    private int totalDuration;

    private int currentDuration;

    private int status;

    /**
     * Leaves every field at its Java default, so a newly built instance is empty rather than
     * partly filled.
     */
    public DownloadInfo()
    {
    }

    /**
     * <br>功能简述:获取名称
     * @return 名称
     */
    public String getName()
    {
        return name;
    }

    /**
     * <br>功能简述:设置名称
     * @param name 名称
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * <br>功能简述:url
     * @return url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * <br>功能简述:url
     * @param url url
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public Date getStartTime()
    {
        // Returns the stored Date itself rather than a copy, so changing the result changes this
        // record's start time.
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public int getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(int totalSize)
    {
        this.totalSize = totalSize;
    }

    public Date getEndTime()
    {
        // Like getStartTime, this returns the stored reference, and it is null until setEndTime is
        // called.
        return endTime;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public String getDrmKey()
    {
        return drmKey;
    }

    public void setDrmKey(String drmKey)
    {
        this.drmKey = drmKey;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getLicenseUrl()
    {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl)
    {
        this.licenseUrl = licenseUrl;
    }

    public String getToken()
    {
        // Stored and returned as plain text, so the value is also written out whenever this object
        // is serialized.
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getExt()
    {
        return ext;
    }

    public void setExt(String ext)
    {
        this.ext = ext;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public String getTvChannel()
    {
        return tvChannel;
    }

    public void setTvChannel(String tvChannel)
    {
        this.tvChannel = tvChannel;
    }

    public String getRadioChannel()
    {
        return radioChannel;
    }

    public void setRadioChannel(String radioChannel)
    {
        this.radioChannel = radioChannel;
    }

    public String getProgram()
    {
        return program;
    }

    public void setProgram(String program)
    {
        this.program = program;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }

    public String getBanner()
    {
        return banner;
    }

    public void setBanner(String banner)
    {
        this.banner = banner;
    }

    public String getSubscription()
    {
        return subscription;
    }

    public void setSubscription(String subscription)
    {
        this.subscription = subscription;
    }

    public int getTotalDuration()
    {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration)
    {
        this.totalDuration = totalDuration;
    }

    public int getCurrentDuration()
    {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration)
    {
        this.currentDuration = currentDuration;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        // Stored as given, with no range check and no effect on the state field.
        this.status = status;
    }
}
