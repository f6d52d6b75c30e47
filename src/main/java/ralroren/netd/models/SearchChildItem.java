package ralroren.netd.models;

/**
 * One row under a search group: a past query or a suggestion title.
 */
public class SearchChildItem {
    private String title;

    /**
     * The title is set only here; there is no setter.
     */
    public SearchChildItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
