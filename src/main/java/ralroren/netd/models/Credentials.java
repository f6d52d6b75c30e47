/*
 * Public mutable fields for account data; social_login holds a Gson JsonObject.
 */
package ralroren.netd.models;

import com.google.gson.JsonObject;

public class Credentials {
    public String username;
    public String subject_id;
    public String email;
    public String password;
    public JsonObject social_login;
    public String pictureUrl;
    public String name;
}
