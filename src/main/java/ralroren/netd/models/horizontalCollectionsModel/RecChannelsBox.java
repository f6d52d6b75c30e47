/*
 * Holds the display data for one channel entry: a title, a profile image id, a background image
 * id, a self_path string and a video total, all given to the constructor. The constructor leaves
 * the images list, relations and sys values null. They are only filled through their setters, so
 * readers must allow for null there.
 */
package ralroren.netd.models.horizontalCollectionsModel;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RecChannelsBox {
    private String title;
    private ArrayList images;
    private String profileImageId;
    private String bgImageId;
    private String self_path;
    private Object relations;
    private JsonObject sys;
    /**
     * This is a primitive, so it would read 0 rather than null if never assigned, but the
     * constructor always sets it.
     */
    private int totalVideo;


    public RecChannelsBox(String title, String profileImageId, String bgImageId, String self_path, int totalVideo) {
        this.title = title;
        this.profileImageId = profileImageId;
        this.bgImageId = bgImageId;
        this.self_path = self_path;
        this.totalVideo=totalVideo;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }

    public JsonObject getSys() {
        return sys;
    }

    public void setSys(JsonObject sys) {
        this.sys = sys;
    }

    public Object getRelations() {
        return relations;
    }

    public void setRelations(Object relations) {
        this.relations = relations;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list instance itself, so any change a caller makes to it shows in this
     * object.
     */
    public ArrayList getImages() {
        return images;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }

    public String getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(String profileImageId) {
        this.profileImageId = profileImageId;
    }

    public String getBgImageId() {
        return bgImageId;
    }

    public void setBgImageId(String bgImageId) {
        this.bgImageId = bgImageId;
    }

    public String getSelf_path() {
        return self_path;
    }

    public void setSelf_path(String self_path) {
        this.self_path = self_path;
    }
}
