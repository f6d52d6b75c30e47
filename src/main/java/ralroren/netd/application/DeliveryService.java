/*
 * Declares the Retrofit calls for the content server's read side: page templates, the config
 * document, list data sources fetched by full URL, and content queries sent as POST bodies.
 */
package ralroren.netd.application;

import com.google.gson.JsonObject;

import ralroren.netd.models.responseModels.ConfigResponse;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.models.responseModels.PageResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The content server's delivery (read) API, relative to R.string.delivery_base_url. Every call
 * carries R.string.android_basic_auth_str as its Authorization header.
 */
public interface DeliveryService {

    @GET
    Call<ItemsResponse> getDataSource(@Header("Authorization") String auth, @Url String url);

    @GET("pages/channels")
    Call<PageResponse> getChannelsPageTemplate(@Header("Authorization") String auth);

    @GET("pages/lists")
    Call<PageResponse> getListsPageTemplate(@Header("Authorization") String auth);

    @GET("pages/channel")
    Call<PageResponse> getChannelMainPage(@Header("Authorization") String auth);

    @GET("config")
    Call<ConfigResponse> getDynamicText(@Header("Authorization") String auth);

    /**
     * This method and getWatchedContents send the same POST to contents/_query; the where clause
     * in the body picks the contents.
     */
    @POST("contents/_query")
    Call<ItemsResponse> getFollowedContents(@Body JsonObject query, @Header("Authorization") String auth);

    @POST("contents/_query")
    Call<ItemsResponse> getWatchedContents(@Body JsonObject query, @Header("Authorization") String auth);
}
