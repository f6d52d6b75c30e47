package ralroren.netd.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a playlist: the video id the player loads, the texts and image of its row, and the
 * video box whose duration the row shows. Fields are plain, so Gson can fill it inside ListsItem.
 */
public class PlaylistItem implements Parcelable {
    private String videoId;
    private String title;
    private String channelTitle;
    private String imageId;
    private VideoBox playlistVideo;

    /**
     * Gson does not call this: lacking a no-arg constructor, it allocates the item and sets the
     * fields by name, so these assignments only serve items built in code.
     */
    public PlaylistItem(String videoId, String title, String channelTitle, String imageId,
                        VideoBox playlistVideo) {
        this.videoId = videoId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.imageId = imageId;
        this.playlistVideo = playlistVideo;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getImageId() {
        return imageId;
    }

    public VideoBox getPlaylistVideo() {
        return playlistVideo;
    }

    /**
     * No file descriptors or other special objects are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, as the other Parcelable models here: the item only travels inside an
     * arguments bundle that is never parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
