/*
 * Holds one video entry's data as a mutable bean: titles, image and video locations, channel and
 * category links, timing text, counters and loosely typed nested objects. No constructor is
 * declared, so every field starts at its Java default (null, 0 or false) and is filled only
 * through setters. Getters hand back the stored references unchanged.
 */
package ralroren.netd.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChannelVideoBox implements Parcelable {

    private String _id;
    private String title;
    private String profileImageUrl;
    private String channelTitle;
    /**
     * The duration is kept as text, so callers must parse it themselves before comparing or
     * summing durations.
     */
    private String contentDuration;
    private String thumbnailImageUrl;
    /**
     * This int sits beside the string thumbnailImageUrl. The two are set separately and nothing
     * here keeps them in step, and it reads 0 until setThumbImage runs.
     */
    private int thumbImage;
    /**
     * These are raw lists with no element type, like ancestors and genres below, so readers must
     * cast each element.
     */
    private ArrayList images;
    private String publishTime;
    private ArrayList ancestors;
    private String categoryTitle;
    private String type;
    /**
     * Nested data is typed as Object here and in video, sys and interactions, so callers must test
     * the runtime type before casting.
     */
    private Object relations;
    private Object video;
    private Object sys;
    /**
     * This is false until setHeadlineVideo(true) is called.
     */
    private boolean headlineVideo;
    private Object interactions;
    private ArrayList genres;
    /**
     * videoPath, self_path and url are three separate strings, and setting one does not update the
     * others.
     */
    private String videoPath;
    private String self_path;
    private String description;
    private String channelSelfPath;
    private String categorySelfPath;
    private String url;
    private String categoryId;
    /**
     * date is independent of publishTime. Both are free text with no format enforced.
     */
    private String date;
    private String contentTitle;
    /**
     * The counters are strings, so arithmetic needs parsing first, and the caller must handle a
     * null or non-numeric value; for example, Integer.parseInt(null) throws NumberFormatException.
     */
    private String viewNumber;
    private String likeNumber;
    private boolean promotedContent;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(String contentDuration) {
        this.contentDuration = contentDuration;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList getImages() {
        return images;
    }

    public ArrayList getAncestors() {
        return ancestors;
    }

    public void setAncestors(ArrayList ancestors) {
        this.ancestors = ancestors;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setImages(ArrayList images) {
        this.images = images;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getRelations() {
        return relations;
    }

    public void setRelations(Object relations) {
        this.relations = relations;
    }

    public Object getVideo() {
        return video;
    }

    public void setVideo(Object video) {
        this.video = video;
    }

    public Object getSys() {
        return sys;
    }

    public void setSys(Object sys) {
        this.sys = sys;
    }

    public boolean isHeadlineVideo() {
        return headlineVideo;
    }

    public void setHeadlineVideo(boolean headlineVideo) {
        this.headlineVideo = headlineVideo;
    }

    public Object getInteractions() {
        return interactions;
    }

    public void setInteractions(Object interactions) {
        this.interactions = interactions;
    }

    public ArrayList getGenres() {
        return genres;
    }

    public void setGenres(ArrayList genres) {
        this.genres = genres;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSelf_path() {
        return self_path;
    }

    public void setSelf_path(String self_path) {
        this.self_path = self_path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelSelfPath() {
        return channelSelfPath;
    }

    public void setChannelSelfPath(String channelSelfPath) {
        this.channelSelfPath = channelSelfPath;
    }

    public String getCategorySelfPath() {
        return categorySelfPath;
    }

    public void setCategorySelfPath(String categorySelfPath) {
        this.categorySelfPath = categorySelfPath;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    /**
     * Zero flags no special contents, such as file descriptors, in the parceled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns 0 when setThumbImage was never called, which callers cannot tell apart from an
     * explicit 0.
     */
    public int getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(int thumbImage) {
        this.thumbImage = thumbImage;
    }
}
