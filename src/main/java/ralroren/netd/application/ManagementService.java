/*
 * Declares the Retrofit calls for users (login, update, lookup, password reset) and for
 * interactions (query, create, delete) on the management server.
 */
package ralroren.netd.application;

import com.google.gson.JsonObject;

import ralroren.netd.models.Credentials;
import ralroren.netd.models.User;
import ralroren.netd.models.responseModels.InteractionsResponse;
import ralroren.netd.models.responseModels.ItemsResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The content server's management API (users and interactions), relative to
 * R.string.management_base_url. The token goes in the Authorization header, with or without
 * "Bearer ".
 */
public interface ManagementService {

    @POST("subjects/_login")
    Call<User> login(@Body Credentials credentials, @Header("Authorization") String token);

    @PUT("subjects/{userId}")
    Call<User> updateUser(@Body Credentials credentials, @Header("Authorization") String token, @Path("userId") String userId);

    @GET("subjects/{user}")
    Call<User> getUser(@Header("Authorization") String token, @Path("user") String user);

    @POST
    Call<ItemsResponse> checkUserExists(@Body JsonObject query, @Header("Authorization") String token, @Url String url);

    /**
     * Call<String> replies are read as plain text by the scalars converter that NetDApplication
     * registers first.
     */
    @POST("subjects/_forgot_password")
    Call<String> forgetPassword(@Body JsonObject body, @Header("Authorization") String token);

    /**
     * A general interaction query: the body's where clause picks the type and the subject or
     * content. The profile screen and the player use it for follows, watches and comments.
     */
    @POST("interactions/_query")
    Call<ItemsResponse> checkChannelIsFollowed(@Body JsonObject query, @Header("Authorization") String token);

    /**
     * This method and voteComment both post a new interaction to
     * contents/{contentId}/interactions. The body's "type" sets its kind, e.g. "watch" or an emoji
     * key, as the player sends.
     */
    @POST("contents/{contentId}/interactions")
    Call<InteractionsResponse> followChannel(@Body JsonObject interaction, @Header("Authorization") String token, @Path("contentId") String channelId);

    @POST("contents/{contentId}/interactions")
    Call<InteractionsResponse> voteComment(@Body JsonObject interaction, @Header("Authorization") String token, @Path("contentId") String commentId);

    /**
     * Removes an interaction by its own id, as returned in the reply when it was created.
     */
    @DELETE("interactions/{interactionId}")
    Call<String> deleteInteraction(@Header("Authorization") String token, @Path("interactionId") String interactionId);

    @DELETE
    Call<String> deleteComment(@Header("Authorization") String token, @Url String url);
}
