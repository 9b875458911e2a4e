package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * One video entry (message 10201), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class ServiceRecord {
    private String qualityLevel;
    private String adSlot;
    private String item;
    private String upgrade;
    private String tag;
    private String section;
    private String watchlist;
    private String bookmarkAlt;
    private String episode;
    private String indexEntry;
    private String highlight;
    private String faq;
    private String drama;
    private String galleryItem;
    private String yearGroup;
    private String view;
    private String code;
    private String packageName;
    private String ranking;
    private String zone;
    private String language;
    private String menu;
    private String bookmark;
    private String offer;
    private String notice;
    private String keyword;
    private String alert;

    public void setQualityLevel(String qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setWatchlist(String watchlist) {
        this.watchlist = watchlist;
    }

    public void setBookmarkAlt(String bookmarkAlt) {
        this.bookmarkAlt = bookmarkAlt;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setIndexEntry(String indexEntry) {
        this.indexEntry = indexEntry;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setDrama(String drama) {
        this.drama = drama;
    }

    public void setGalleryItem(String galleryItem) {
        this.galleryItem = galleryItem;
    }

    public void setYearGroup(String yearGroup) {
        this.yearGroup = yearGroup;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
