package ralroren.netd.models.horizontalCollectionsModel;

/**
 * One tile of the "other videos" row under the player: video id, title, formatted duration and
 * the full thumbnail URL.
 */
public class OtherVideosBox {
    private String _id;
    private String title;
    private String videoDuration;
    private String thumbnailImageUrl;

    /**
     * Values are stored as given. The duration stays display text, not a number of seconds, and
     * nothing here builds or checks the thumbnail URL.
     */
    public OtherVideosBox(String _id, String title, String videoDuration, String thumbnailImageUrl) {
        this._id = _id;
        this.title = title;
        this.videoDuration = videoDuration;
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }
}
