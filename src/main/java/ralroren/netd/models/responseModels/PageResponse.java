/*
 * Gson maps the JSON keys model, route and template onto three untyped fields. When parsed into
 * Object, a JSON object becomes a map, an array a list and a number a Double.
 */
package ralroren.netd.models.responseModels;

import com.google.gson.annotations.SerializedName;

public class PageResponse {
    @SerializedName("model")
    private Object model;
    @SerializedName("route")
    private Object route;
    @SerializedName("template")
    private Object template;

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getRoute() {
        return route;
    }

    public void setRoute(Object route) {
        this.route = route;
    }

    public Object getTemplate() {
        return template;
    }

    public void setTemplate(Object template) {
        this.template = template;
    }
}
