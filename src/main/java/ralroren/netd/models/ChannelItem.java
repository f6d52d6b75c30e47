/*
 * Holds one channel's data as a mutable bean. The constructor fills the id, title, image URL,
 * follower count, self path and follow interaction id. Images, interactions and type stay null
 * until their setters run. Getters hand back the stored references unchanged, so changing the list
 * from getImages changes this object's list too.
 */
package ralroren.netd.models;

import java.util.ArrayList;

public class ChannelItem {

    private String _id;
    private String title;
    private int followerCount;
    private String profileImageUrl;
    /**
     * This is a raw list with no element type, so callers must cast each element they read.
     */
    private ArrayList images;
    /**
     * This is typed as Object, so any value fits, and readers must check its runtime type before
     * casting.
     */
    private Object interactions;
    private String type;
    private String self_path;
    private String followInteractionId;

    /**
     * The parameter order differs from the field order: profileImageUrl comes third and
     * followerCount fourth, so positional calls must pass the URL before the count. No argument is
     * checked, so nulls are stored as given.
     */
    public ChannelItem(String _id, String title, String profileImageUrl, int followerCount, String self_path, String followInteractionId) {
        this._id = _id;
        this.title = title;
        this.followerCount = followerCount;
        this.profileImageUrl = profileImageUrl;
        this.self_path = self_path;
        this.followInteractionId = followInteractionId;
    }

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

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public ArrayList getImages() {
        return images;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }

    public Object getInteractions() {
        return interactions;
    }

    public void setInteractions(Object interactions) {
        this.interactions = interactions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelf_path() {
        return self_path;
    }

    public void setSelf_path(String self_path) {
        this.self_path = self_path;
    }

	public String getFollowInteractionId() {
		return followInteractionId;
	}

	public void setFollowInteractionId(String followInteractionId) {
		this.followInteractionId = followInteractionId;
	}
}
