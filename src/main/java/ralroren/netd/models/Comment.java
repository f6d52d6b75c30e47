package ralroren.netd.models;

import com.google.gson.JsonObject;

/**
 * One comment, filled by Gson from a "comment" interaction. like and dislike are the vote counts
 * the server reports; user holds at least the author's "_id".
 */
public class Comment {
    private String _id;
    private String text;
    private String username;
    /**
     * like and dislike stay 0 when the JSON has no such key.
     */
    private int like;
    private int dislike;
    /**
     * Kept as a raw JsonObject, so keys besides "_id" are read by name.
     */
    private JsonObject user;

    public String get_id() {
        return _id;
    }

    public String getText() {
        return text;
    }

    public String getUsername() {
        return username;
    }

    public int getLike() {
        return like;
    }

    public int getDislike() {
        return dislike;
    }

    public JsonObject getUser() {
        return user;
    }
}
