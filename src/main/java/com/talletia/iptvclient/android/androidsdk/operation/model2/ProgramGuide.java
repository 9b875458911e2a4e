package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 50031 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ProgramGuide extends BaseResponse {
    private String title;
    /**
     * Ten independent lists; nothing here ties their lengths together, and each is null when its
     * key is missing.
     */
    private List<String> tvChannels;
    private List<String> radioChannels;
    private List<String> programs;
    private List<String> schedules;
    private List<String> favorites;
    private List<String> genres;
    private List<String> regions;
    /**
     * Separate from ChannelCatalog's packages despite the same name; the two classes decode
     * different messages.
     */
    private List<String> packages;
    private List<String> banners;
    private List<String> subscriptions;

    public String getTitle() {
        return title;
    }

    public List<String> getTvChannels() {
        return tvChannels;
    }

    public List<String> getRadioChannels() {
        return radioChannels;
    }

    public List<String> getPrograms() {
        return programs;
    }

    public List<String> getSchedules() {
        return schedules;
    }

    public List<String> getFavorites() {
        return favorites;
    }

    public List<String> getGenres() {
        return genres;
    }

    public List<String> getRegions() {
        return regions;
    }

    public List<String> getPackages() {
        return packages;
    }

    public List<String> getBanners() {
        return banners;
    }

    public List<String> getSubscriptions() {
        return subscriptions;
    }
}
