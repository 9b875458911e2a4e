package com.talletia.iptvclient.android.androidsdk.operation.model;

/**
 * One VOD catalog entry (message 10901), built by CloudCallbackHandler from the device's reply
 * and handed on in Message.obj.
 */
public class TimedRecord {
    private String movie;
    private String banner;
    /**
     * recommendation and genre are long, while VodCatalog receives both as lists of strings; each
     * value needs a numeric conversion, and an unset one reads as 0.
     */
    private long recommendation;
    private long genre;

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(long recommendation) {
        this.recommendation = recommendation;
    }

    public long getGenre() {
        return genre;
    }

    public void setGenre(long genre) {
        this.genre = genre;
    }
}
