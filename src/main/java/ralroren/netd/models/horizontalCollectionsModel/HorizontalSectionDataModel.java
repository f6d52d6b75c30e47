package ralroren.netd.models.horizontalCollectionsModel;

import java.util.ArrayList;

/**
 * One horizontal section: a header and its items. The list is a raw ArrayList so that typed
 * lists (RecListsBox, RecChannelsBox, ...) can be stored as they are.
 */
public class HorizontalSectionDataModel {
    /**
     * Both fields stay null until their setters run, so a section with no list set returns null
     * rather than an empty list.
     */
    private String headerTitle;
    private ArrayList allItemsInSection;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
