// Stand-in for ExoPlayer's SimpleExoPlayer: plays nothing; keeps its media URL and whether it plays.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {
    private String mediaUrl;
    private boolean playWhenReady;

    public void prepare(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /** Stops playback; the media URL is kept. */
    public void stop() {
        // ExoPlayer's stop keeps playWhenReady as it was; this stub clears it.
        playWhenReady = false;
    }
}
