/*
 * Wraps one mutable title string, which is null until setCustomTitle is called.
 */
package ralroren.netd.models;

public class CustomTitle {
    private String customTitle;

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }
}
