package ralroren.netd.models;

/**
 * Title of one duration filter; it comes only from the constructor.
 */
public class FilterDurationBox {
    /**
     * No setter, so the title is fixed once the box is built.
     */
    private String title;

    public FilterDurationBox(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
