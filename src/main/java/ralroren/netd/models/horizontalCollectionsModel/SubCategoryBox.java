/*
 * Extends CategoryBox with a JSON array of playlist items. The constructor passes color, imageId,
 * title and self_path to the parent constructor and keeps the array, which has a getter but no
 * setter.
 */
package ralroren.netd.models.horizontalCollectionsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

public class SubCategoryBox extends CategoryBox  implements Parcelable {

    private JsonArray playlist_items;


    public SubCategoryBox(String color, String imageId, String title,String self_path,JsonArray playlist_items){
        super(color,imageId,title,self_path);
        this.playlist_items=playlist_items;
    }

    public JsonArray getPlaylist_items() {
        return playlist_items;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
