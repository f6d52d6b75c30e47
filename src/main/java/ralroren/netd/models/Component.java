package ralroren.netd.models;

/**
 * One component of a page template. Callers turn it back into a Gson tree and read the keys
 * "slug", "title", "props", "data" and "datasource", so the field names must stay equal to those
 * keys. The nested parts are left untyped, as in PageResponse.
 */
public class Component {
    private String slug;
    private String title;
    /**
     * Object lets Gson keep any JSON shape as maps, lists, strings or Double numbers.
     */
    private Object props;
    private Object data;
    private Object datasource;

    public String getSlug() {
        return slug;
    }

    public Object getProps() {
        return props;
    }
}
