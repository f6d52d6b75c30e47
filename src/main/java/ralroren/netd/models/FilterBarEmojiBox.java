/*
 * Pairs an int image value with an emoji name; both start at their defaults (0 and null) until
 * set.
 */
package ralroren.netd.models;

public class FilterBarEmojiBox {
    private int emojiImage;
    private String emojiName;

    public int getEmojiImage() {
        return emojiImage;
    }

    public void setEmojiImage(int emojiImage) {
        this.emojiImage = emojiImage;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
