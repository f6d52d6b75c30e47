/*
 * Holds a group title and the list of SearchChildItem children under it.
 */
package ralroren.netd.models;

import java.util.ArrayList;

public class SearchGroupItem {

    /**
     * The constructor replaces these initial values with its arguments, so passing null leaves
     * title or childList null despite the defaults.
     */
    private String title = "" ;
    private ArrayList<SearchChildItem> childList = new ArrayList<>();

    public SearchGroupItem(String title, ArrayList<SearchChildItem> childList) {
        this.title = title;
        this.childList = childList;
    }

    /**
     * Returns the live list, so callers' edits change this group.
     */
    public ArrayList<SearchChildItem> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<SearchChildItem> childList) {
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
