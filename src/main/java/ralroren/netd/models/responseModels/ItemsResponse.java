package ralroren.netd.models.responseModels;

/**
 * {"data": {...}}; data is left untyped (usually {"items": [...], "count": n}), so callers read it
 * through a Gson tree.
 */
public class ItemsResponse {
    /**
     * Numbers such as count come back as Double inside this untyped value.
     */
    private Object data;

    public Object getData() {
        return data;
    }
}
