package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10201 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ChannelCatalog extends BaseResponse {
    private String catalogName;
    private String catalogId;
    /**
     * Twenty-seven parallel lists whose singular names match ServiceRecord's fields, in the same
     * order. Nothing here ties their lengths together; code reading them by index must check each
     * size and allow null for a key the device left out.
     */
    private List<String> qualityLevels;
    private List<String> adSlots;
    private List<String> items;
    private List<String> upgrades;
    private List<String> tags;
    private List<String> sections;
    private List<String> watchlists;
    private List<String> bookmarksAlt;
    private List<String> episodes;
    private List<String> indexEntries;
    private List<String> highlights;
    private List<String> faqs;
    private List<String> dramas;
    private List<String> gallery;
    private List<String> yearGroups;
    private List<String> views;
    private List<String> codes;
    /**
     * packages is a legal field name; only the singular, package, is a keyword, hence packageName
     * in ServiceRecord.
     */
    private List<String> packages;
    private List<String> rankings;
    private List<String> zones;
    private List<String> languages;
    private List<String> menus;
    private List<String> bookmarks;
    private List<String> offers;
    private List<String> notices;
    private List<String> keywords;
    private List<String> alerts;

    public String getCatalogName() {
        return catalogName;
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * Getters return the list Gson built, not a copy; changes made through them are seen by every
     * later reader of this reply.
     */
    public List<String> getQualityLevels() {
        return qualityLevels;
    }

    public List<String> getAdSlots() {
        return adSlots;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getUpgrades() {
        return upgrades;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getSections() {
        return sections;
    }

    public List<String> getWatchlists() {
        return watchlists;
    }

    public List<String> getBookmarksAlt() {
        return bookmarksAlt;
    }

    public List<String> getEpisodes() {
        return episodes;
    }

    public List<String> getIndexEntries() {
        return indexEntries;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public List<String> getFaqs() {
        return faqs;
    }

    public List<String> getDramas() {
        return dramas;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public List<String> getYearGroups() {
        return yearGroups;
    }

    public List<String> getViews() {
        return views;
    }

    public List<String> getCodes() {
        return codes;
    }

    public List<String> getPackages() {
        return packages;
    }

    public List<String> getRankings() {
        return rankings;
    }

    public List<String> getZones() {
        return zones;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<String> getMenus() {
        return menus;
    }

    public List<String> getBookmarks() {
        return bookmarks;
    }

    public List<String> getOffers() {
        return offers;
    }

    public List<String> getNotices() {
        return notices;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getAlerts() {
        return alerts;
    }
}
