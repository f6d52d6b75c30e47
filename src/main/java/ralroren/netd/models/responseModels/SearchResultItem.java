package ralroren.netd.models.responseModels;

/**
 * One search hit; only its title is kept.
 */
public class SearchResultItem {
    /**
     * Gson fills this from the "title" key; every other key of a hit is dropped.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
