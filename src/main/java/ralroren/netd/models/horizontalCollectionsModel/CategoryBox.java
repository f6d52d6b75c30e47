package ralroren.netd.models.horizontalCollectionsModel;

/**
 * One category tile: colour (null when the category has none), background image id, title and
 * self path. SubCategoryBox builds on it.
 */
public class CategoryBox {
    private String color;
    private String imageId;
    private String title;
    private String selfPath;

    /**
     * Values are stored as given, with no null or empty checks, so getColor returns null whenever
     * null was passed in.
     */
    public CategoryBox(String color, String imageId, String title, String self_path) {
        this.color = color;
        this.imageId = imageId;
        this.title = title;
        this.selfPath = self_path;
    }

    public String getColor() {
        return color;
    }

    public String getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSelfPath() {
        return selfPath;
    }
}
