package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * One video entry (message 10201), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class ServiceRecord {
    /**
     * Each field is the singular of a list in ChannelCatalog, the Gson reply to the same message,
     * and both classes declare them in the same order; keep the two in step when adding or
     * renaming one.
     */
    private String qualityLevel;
    private String adSlot;
    private String item;
    private String upgrade;
    private String tag;
    private String section;
    private String watchlist;
    /**
     * bookmarkAlt and bookmark are separate fields, matching bookmarksAlt and bookmarks in
     * ChannelCatalog; setting one leaves the other unchanged.
     */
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
    /**
     * Named packageName because package is a Java keyword; the accessors keep the shorter name, so
     * bean tools that derive a property from getPackage and setPackage see "package", not
     * "packageName".
     */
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

    /**
     * Every field starts null and stays null until its setter runs, so a reader must allow null
     * for any entry the reply left out.
     */
    public String getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(String qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getWatchlist() {
        return watchlist;
    }

    public void setWatchlist(String watchlist) {
        this.watchlist = watchlist;
    }

    public String getBookmarkAlt() {
        return bookmarkAlt;
    }

    public void setBookmarkAlt(String bookmarkAlt) {
        this.bookmarkAlt = bookmarkAlt;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getIndexEntry() {
        return indexEntry;
    }

    public void setIndexEntry(String indexEntry) {
        this.indexEntry = indexEntry;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getDrama() {
        return drama;
    }

    public void setDrama(String drama) {
        this.drama = drama;
    }

    public String getGalleryItem() {
        return galleryItem;
    }

    public void setGalleryItem(String galleryItem) {
        this.galleryItem = galleryItem;
    }

    public String getYearGroup() {
        return yearGroup;
    }

    public void setYearGroup(String yearGroup) {
        this.yearGroup = yearGroup;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
