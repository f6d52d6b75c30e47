/*
 * Carries one emoji's image id and name together with its count and a total interactions figure.
 * All four values are given to the constructor and can be changed afterward through setters.
 */
package ralroren.netd.models;

public class FilterEmojiBox {
    private String emojiImageId;
    private String emojiName;
    /**
     * These are floats, so dividing emojiCount by totalInteractions keeps the fraction (3f / 4f is
     * 0.75). A zero total gives Infinity or NaN rather than throwing.
     */
    private float emojiCount;
    private float totalInteractions;

    public FilterEmojiBox(String emojiImageId, String emojiName, float emojiCount, float totalInteractions) {
        this.emojiImageId = emojiImageId;
        this.emojiName = emojiName;
        this.emojiCount = emojiCount;
        this.totalInteractions = totalInteractions;
    }

    public String getEmojiImageId() {
        return emojiImageId;
    }

    public void setEmojiImageId(String emojiImageId) {
        this.emojiImageId = emojiImageId;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public float getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiCount(float emojiCount) {
        this.emojiCount = emojiCount;
    }

    public float getTotalInteractions() {
        return totalInteractions;
    }

    public void setTotalInteractions(float totalInteractions) {
        this.totalInteractions = totalInteractions;
    }
}
