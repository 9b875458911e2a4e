package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getMusic, as message 10301.
 */
public class MusicQueryRequest extends BaseRequest {
    /**
     * Any mix of these four may be set; the ones left unset are not sent.
     */
    private String album;
    private String artist;
    private String folder;
    private String title;

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
