package ralroren.netd.models;

/**
 * A user as the management service returns it; Gson fills the fields by their names.
 */
public class User {
    /**
     * _id keeps its underscore so it matches the server's key under Gson's default naming.
     */
    private String _id;
    private String name;
    private String email;
    private String profilePhotoId;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePhotoId() {
        return profilePhotoId;
    }
}
