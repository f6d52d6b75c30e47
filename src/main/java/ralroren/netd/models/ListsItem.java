/*
 * Holds one list's title, its channel title and channel image id, an image list, and the playlist
 * entries as a raw Gson JsonArray. A second, typed list of PlaylistItem objects sits beside the
 * JsonArray. The constructor fills only the JsonArray, and no code here converts one into the
 * other, so playlistItems stays null until setPlaylistItems runs.
 */
package ralroren.netd.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public class ListsItem implements Parcelable {
    private String title;
    private String channelTitle;
    /**
     * Both getImages/setImages and getImagesList/setImagesList read and write this one field, so
     * either pair sees the other's changes.
     */
    private ArrayList imagesList;
    private ArrayList ancestors;
    private Object relations;
    private ArrayList<PlaylistItem> playlistItems;
    private String channelImageId;
    private JsonArray playlist_items;

    /**
     * ancestors, relations and playlistItems are not parameters and start null. Arguments are
     * stored without checks or copies.
     */
    public ListsItem(String title, String channelTitle, String channelImageId, ArrayList imagesList, JsonArray playlist_items) {
        this.title = title;
        this.channelTitle = channelTitle;
        this.imagesList = imagesList;
        this.channelImageId = channelImageId;
        this.playlist_items = playlist_items;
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

    /**
     * Returns the raw list under an unchecked conversion to ArrayList<String>. A non-String
     * element passes here and throws ClassCastException only when it is read as a String.
     */
    public ArrayList<String> getImages() {
        return imagesList;
    }

    public void setImages(ArrayList<String> images) {
        this.imagesList = images;
    }

    public ArrayList getAncestors() {
        return ancestors;
    }

    public void setAncestors(ArrayList ancestors) {
        this.ancestors = ancestors;
    }

    public Object getRelations() {
        return relations;
    }

    public void setRelations(Object relations) {
        this.relations = relations;
    }

    public ArrayList getImagesList() {
        return imagesList;
    }

    public void setImagesList(ArrayList imagesList) {
        this.imagesList = imagesList;
    }

    public ArrayList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }

    public void setPlaylistItems(ArrayList<PlaylistItem> playlistItems) {
        this.playlistItems = playlistItems;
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

    public void setPlaylist_items(JsonArray playlist_items) {
        this.playlist_items = playlist_items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
