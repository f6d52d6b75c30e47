/*
 * Holds the display data for one list entry: its title, the owning channel's title and image id, a
 * list of images and a JSON array of playlist items. The constructor fills only those five values.
 * profileImageId, bgImageId, relations and ancestors stay null until their setters run, so code
 * reading them must handle null.
 */
package ralroren.netd.models.horizontalCollectionsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public class RecListsBox implements Parcelable {
    private String title;
    private String channelTitle;
    private String profileImageId;
    private String bgImageId;
    private Object relations;
    private ArrayList ancestors;
    private ArrayList imagesList;
    private String channelImageId;
    /**
     * No setter exists, so the constructor is the only place this array is assigned, and the
     * getter hands back that same array instance.
     */
    private JsonArray playlist_items;


    /**
     * The argument order differs from the field order: the channel image id comes third and the
     * images list fourth.
     */
    public RecListsBox(String title, String channelTitle, String channelImageId, ArrayList imagesList,JsonArray playlist_items){
        this.title=title;
        this.channelTitle=channelTitle;
        this.imagesList=imagesList;
        this.channelImageId=channelImageId;
        this.playlist_items=playlist_items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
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

    public Object getRelations() {
        return relations;
    }

    public void setRelations(Object relations) {
        this.relations = relations;
    }

    public ArrayList getAncestors() {
        return ancestors;
    }

    public void setAncestors(ArrayList ancestors) {
        this.ancestors = ancestors;
    }

    public ArrayList getImagesList() {
        return imagesList;
    }

    public void setImagesList(ArrayList imagesList) {
        this.imagesList = imagesList;
    }

    public String getChannelImageId() {
        return channelImageId;
    }

    public void setChannelImageId(String channelImageId) {
        this.channelImageId = channelImageId;
    }

    public JsonArray getPlaylist_items() {
        return playlist_items;
    }
    @Override
    public int describeContents() {
        // Returning 0 tells the Android framework that the parcel holds no special objects such as
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
