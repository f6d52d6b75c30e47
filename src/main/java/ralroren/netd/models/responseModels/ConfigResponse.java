package ralroren.netd.models.responseModels;

/**
 * {"values": {KEY: {"value": ...}, ...}}; values is left untyped, so callers read it through a
 * Gson tree.
 */
public class ConfigResponse {
    /**
     * Gson fills an Object field with maps, lists and doubles, so numbers arrive as Double.
     */
    private Object values;

    public Object getValues() {
        return values;
    }
}
