package ralroren.netd.models;

import java.util.ArrayList;

/**
 * One video row, filled by Gson from a content item (_id, title, video, sys, relations, images,
 * ancestors); the display fields are set afterwards by whoever builds the row. Kept apart from
 * ChannelVideoBox because the adapter picks the row type with instanceof.
 */
public class VideoBox {

    private String _id;
    private String title;
    /**
     * Untyped, so Gson stores these as maps; callers turn them back into JsonObjects with
     * toJsonTree before reading keys.
     */
    private Object video;
    private Object sys;
    private Object relations;
    /**
     * Raw lists whose elements Gson fills as maps; callers take the first image and loop over the
     * ancestors by their "type" key.
     */
    private ArrayList images;
    private ArrayList ancestors;
    /**
     * No JSON key or setter fills this, so it stays false unless the item carries
     * "headlineVideo".
     */
    private boolean headlineVideo;
    /**
     * The display fields from here down stay null until the row builder sets them.
     * SearchResultVideosFragment sets all of them, with empty titles and ids when data is missing.
     */
    private String channelTitle;
    private String channelSelfPath;
    private String categoryTitle;
    private String categoryId;
    private String categorySelfPath;
    /**
     * Already formatted by NetDApplication.formatDuration, not the raw duration number.
     */
    private String contentDuration;
    private String profileImageUrl;
    /**
     * Full URLs: image_base_url, a size segment and the image id.
     */
    private String thumbnailImageUrl;
    private String videoPath;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getVideo() {
        return video;
    }

    public Object getSys() {
        return sys;
    }

    public Object getRelations() {
        return relations;
    }

    public ArrayList getImages() {
        return images;
    }

    public ArrayList getAncestors() {
        return ancestors;
    }

    public boolean isHeadlineVideo() {
        return headlineVideo;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelSelfPath() {
        return channelSelfPath;
    }

    public void setChannelSelfPath(String channelSelfPath) {
        this.channelSelfPath = channelSelfPath;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategorySelfPath(String categorySelfPath) {
        this.categorySelfPath = categorySelfPath;
    }

    public String getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(String contentDuration) {
        this.contentDuration = contentDuration;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
