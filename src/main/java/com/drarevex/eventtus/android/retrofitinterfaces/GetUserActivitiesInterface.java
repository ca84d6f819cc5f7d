package com.drarevex.eventtus.android.retrofitinterfaces;

import b.aq;
import b.at;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GetUserActivitiesInterface {


    @FormUrlEncoded
    @POST("user/auth")
    Call<at> login(@Field("device") String deviceType,@Field("version") String deviceVersion, @Field("user[username]") String username, @Field("user[password]") String password);

    @FormUrlEncoded
    @POST("user/auth_using_fb")
    Call<at> facebooklogin(@Field("device") String deviceType,@Field("version") String deviceVersion, @Field("user[fbId]") String fbId, @Field("user[fbToken]") String fbToken);

    @FormUrlEncoded
    @POST("user/create")
    Call<at> signup(@Field("data") String data);

    /**
     * The parameter named name fills the {userId} segment. This GET shares its path with
     * getUserProfile and adds only query.fields.
     */
    @GET("user/{userId}")
    Call<at> updateProfile(@Path("userId") String name,@Query("query.fields") String query);

    @FormUrlEncoded
    @POST("user/{userId}/edit")
    Call<at> editProfile(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/interests/edit")
    Call<at> editInterests(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/interests")
    Call<at> getInterests(@Path("userId") String userId);

    @GET("user/{userId}/find_friends/twitter")
    Call<at> getTwitterFriends(@Path("userId") String userId);

    @GET("user/{userId}/find_friends/facebook")
    Call<at> getFacebookFriends(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/edit/facebook")
    Call<at> linkFb(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/edit/twitter")
    Call<at> linkTwitter(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/recommended/brands")
    Call<at> getBrands(@Path("userId") String userId);

    @GET("user/{userId}")
    Call<at> getUserProfile(@Path("userId") String userId);

    @GET("user/{userId}/followers")
    Call<at> getUserFollowers(@Path("userId") String userId);

    @GET("user/{userId}/following")
    Call<at> getUserFollowing(@Path("userId") String userId);

    /**
     * Two follow overloads share one path. One posts with no body, and the other sends a "data"
     * form field.
     */
    @POST("user/{userId}/follow/{users}")
    Call<at> follow(@Path("userId") String userId,@Path("users") String users);

    @FormUrlEncoded
    @POST("user/{userId}/follow/{users}")
    Call<at> follow(@Path("userId") String userId,@Path("users") String users,@Field("data") String data);


    @POST("user/{userId}/unfollow/{users}")
    Call<at> unfollow(@Path("userId") String userId,@Path("users") String users);

    /**
     * The rsvp value goes into the path as an int, not as a field.
     */
    @POST("user/{userId}/rsvp/{eventId}/{rsvp}")
    Call<at> rsvp(@Path("userId") String userId, @Path("eventId") String eventId, @Path("rsvp") int rsvp);

    @GET("user/{userId}/activities")
    Call<at> getuserActivities(@Path("userId") String userId, @Query("direction") String direction, @Query("since") String since, @Query("per_page") int per_page);

    @GET("user/{userId}/activities")
    Call<at> getuserActivities(@Path("userId") String userId,@Query("per_page") int per_page);

    /**
     * Both overloads are named editPreferences. The one without data is a GET that reads, and the
     * one with data is a POST that writes.
     */
    @GET("user/{userId}/preferences")
    Call<at> editPreferences(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/preferences")
    Call<at> editPreferences(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/preferences/city")
    Call<at> getCities(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/preferences/city/add")
    Call<at> addCity(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/preferences/city/remove")
    Call<at> removeCity(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/preferences/city/autocomplete")
    Call<at> searchCities(@Path("userId") String userId, @Query("city") String city);

    /**
     * Feed query names carry a "query." prefix that other paging endpoints lack.
     */
    @GET("user/{userId}/feed")
    Call<at> getuserFeed(@Path("userId") String userId, @Query("query.direction") String direction, @Query("query.sinceActivityId") String sinceActivityId, @Query("query.sinceEventId") String sinceEventId,@Query("limit") int limit);

    @GET("user/{userId}/feed")
    Call<at> getuserFeed(@Path("userId") String userId,@Query("limit") int limit);

    @GET("user/search")
    Call<at> searchUsers(@Query("q") String q);

    @POST("user/push-notification/enable")
    Call<at> enablePushNotification();

    @FormUrlEncoded
    @POST
    Call<at> registerGCM(@Url String url, @Field("app_id") String app_id, @Field("device_token") String deviceToken, @Field("platform") String platform, @Field("user_id") String userId, @Field("package_name") String packageName);


    @GET("user/check")
    Call<at> userCheck(@Query("version") String version);

    /**
     * The map entries are sent as request headers. This DELETE carries no body.
     */
    @DELETE
    Call<at> unregisterGCM(@Url String url,@HeaderMap HashMap<String,String> deviceToken);

    @FormUrlEncoded
    @POST("user/{userId}/location/update")
    Call<at> updateLocation(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/notifications")
    Call<at> getNotifications(@Path("userId") String userId, @Query("per_page") int per_page, @Query("filterByEventId") String eventId);

    @GET("user/{userId}/notifications")
    Call<at> getNotifications(@Path("userId") String userId,@Query("per_page") int per_page);

    @FormUrlEncoded
    @POST("user/{userId}/post_to_event/{eventId}")
    Call<at> postToEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Field("data") String data);

    @GET("user/{userId}/threads")
    Call<at> getMessagesThreads(@Path("userId") String userId);

    @GET("user/{userId}/threads")
    Call<at> getMessagesThreads(@Path("userId") String userId,@Query("recipientId") String recipientId);


    @GET("user/{userId}/threads/{threadId}")
    Call<at> getMessagesThread(@Path("userId") String userId,@Path("threadId") String threadId);

    @GET("user/{userId}/threads/{threadId}/messages")
    Call<at> getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit);

    /**
     * timestamp pages the messages back from that point, and limit caps the count.
     */
    @GET("user/{userId}/threads/{threadId}/messages")
    Call<at> getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit,@Query("timestamp") String timestamp);


    /**
     * The request object goes out as the body through the converter configured on Retrofit. It is
     * the only body object in this interface.
     */
    @POST("user/{userId}/threads")
    Call<at> createThread(@Path("userId") String userId, @Body aq request);


}
