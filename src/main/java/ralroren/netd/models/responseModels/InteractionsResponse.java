package ralroren.netd.models.responseModels;

/**
 * The created interaction; only its "_id" is kept, under that exact name, because one caller
 * re-reads the body by the key "_id".
 */
public class InteractionsResponse {
    /**
     * Gson sets this field by its name, so renaming it breaks the mapping from the "_id" key.
     */
    private String _id;

    public String get_id() {
        return _id;
    }
}
