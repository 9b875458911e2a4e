package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10901 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class VodCatalog extends BaseResponse {
    /**
     * An int, unlike the other totals: a non-integer or out-of-range value fails the whole parse,
     * and a missing key gives 0.
     */
    private int total;
    private List<String> movies;
    private List<String> banners;
    private List<String> recommendations;
    private List<String> genres;

    public int getTotal() {
        return total;
    }

    public List<String> getMovies() {
        return movies;
    }

    public List<String> getBanners() {
        return banners;
    }

    public List<String> getRecommendations() {
        return recommendations;
    }

    public List<String> getGenres() {
        return genres;
    }
}
