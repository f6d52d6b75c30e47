package ralroren.netd.models.horizontalCollectionsModel;

/**
 * One recommended album tile: its name and a line of info.
 */
public class RecAlbumsBox {
    private String albumName;
    private String albumInfo;

    /**
     * Both values are stored as passed, with no null or empty checks.
     */
    public RecAlbumsBox(String albumName, String albumInfo) {
        this.albumName = albumName;
        this.albumInfo = albumInfo;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }
}
