/*
 * Declares Retrofit endpoint methods for the user side: login and sign-up, profile and interests,
 * social linking and friend lookup, follows, RSVPs, activity and feed, preferences and cities,
 * push registration, location, notifications, posting to events and message threads. Most take
 * userId as a path value and send changes as a form field named data. The push registration and
 * unregistration calls take a full URL that replaces the relative path. Each returns an unexecuted
 * Call of the raw ResponseBody for the caller to run and parse.
 */
package com.drarevex.eventtus.android.retrofitinterfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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


    /**
     * The field names user[username] and user[password] are sent with their brackets,
     * form-encoded, alongside device and version.
     */
    @FormUrlEncoded
    @POST("user/auth")
    Call<ResponseBody> login(@Field("device") String deviceType,@Field("version") String deviceVersion, @Field("user[username]") String username, @Field("user[password]") String password);

    @FormUrlEncoded
    @POST("user/auth_using_fb")
    Call<ResponseBody> facebooklogin(@Field("device") String deviceType,@Field("version") String deviceVersion, @Field("user[fbId]") String fbId, @Field("user[fbToken]") String fbToken);

    @FormUrlEncoded
    @POST("user/create")
    Call<ResponseBody> signup(@Field("data") String data);

    /**
     * Targets the same path as getUserProfile plus a query.fields parameter, so a null query makes
     * the two requests identical; the parameter named name fills the userId segment.
     */
    @GET("user/{userId}")
    Call<ResponseBody> updateProfile(@Path("userId") String name,@Query("query.fields") String query);

    @FormUrlEncoded
    @POST("user/{userId}/edit")
    Call<ResponseBody> editProfile(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/interests/edit")
    Call<ResponseBody> editInterests(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/interests")
    Call<ResponseBody> getInterests(@Path("userId") String userId);

    @GET("user/{userId}/find_friends/twitter")
    Call<ResponseBody> getTwitterFriends(@Path("userId") String userId);

    @GET("user/{userId}/find_friends/facebook")
    Call<ResponseBody> getFacebookFriends(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/edit/facebook")
    Call<ResponseBody> linkFb(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/edit/twitter")
    Call<ResponseBody> linkTwitter(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/recommended/brands")
    Call<ResponseBody> getBrands(@Path("userId") String userId);

    @GET("user/{userId}")
    Call<ResponseBody> getUserProfile(@Path("userId") String userId);

    @GET("user/{userId}/followers")
    Call<ResponseBody> getUserFollowers(@Path("userId") String userId);

    @GET("user/{userId}/following")
    Call<ResponseBody> getUserFollowing(@Path("userId") String userId);

    /**
     * Without FormUrlEncoded this overload carries no form fields; the next overload adds data.
     * users fills one path segment.
     */
    @POST("user/{userId}/follow/{users}")
    Call<ResponseBody> follow(@Path("userId") String userId,@Path("users") String users);

    @FormUrlEncoded
    @POST("user/{userId}/follow/{users}")
    Call<ResponseBody> follow(@Path("userId") String userId,@Path("users") String users,@Field("data") String data);


    @POST("user/{userId}/unfollow/{users}")
    Call<ResponseBody> unfollow(@Path("userId") String userId,@Path("users") String users);

    /**
     * rsvp is an int written into the path as decimal text, e.g. userId 7, eventId 12 and rsvp 1
     * give user/7/rsvp/12/1.
     */
    @POST("user/{userId}/rsvp/{eventId}/{rsvp}")
    Call<ResponseBody> rsvp(@Path("userId") String userId, @Path("eventId") String eventId, @Path("rsvp") int rsvp);

    @GET("user/{userId}/activities")
    Call<ResponseBody> getuserActivities(@Path("userId") String userId, @Query("direction") String direction, @Query("since") String since, @Query("per_page") int per_page);

    @GET("user/{userId}/activities")
    Call<ResponseBody> getuserActivities(@Path("userId") String userId,@Query("per_page") int per_page);

    /**
     * Both overloads share one name; the GET reads preferences and the form POST writes them,
     * chosen by argument count.
     */
    @GET("user/{userId}/preferences")
    Call<ResponseBody> editPreferences(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/preferences")
    Call<ResponseBody> editPreferences(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/preferences/city")
    Call<ResponseBody> getCities(@Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{userId}/preferences/city/add")
    Call<ResponseBody> addCity(@Path("userId") String userId, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/{userId}/preferences/city/remove")
    Call<ResponseBody> removeCity(@Path("userId") String userId, @Field("data") String data);

    @GET("user/{userId}/preferences/city/autocomplete")
    Call<ResponseBody> searchCities(@Path("userId") String userId, @Query("city") String city);

    /**
     * The cursor form sends direction, sinceActivityId and sinceEventId under dotted names, each
     * omitted when null, while limit is always sent.
     */
    @GET("user/{userId}/feed")
    Call<ResponseBody> getuserFeed(@Path("userId") String userId, @Query("query.direction") String direction, @Query("query.sinceActivityId") String sinceActivityId, @Query("query.sinceEventId") String sinceEventId,@Query("limit") int limit);

    @GET("user/{userId}/feed")
    Call<ResponseBody> getuserFeed(@Path("userId") String userId,@Query("limit") int limit);

    @GET("user/search")
    Call<ResponseBody> searchUsers(@Query("q") String q);

    @POST("user/push-notification/enable")
    Call<ResponseBody> enablePushNotification();

    /**
     * url is resolved against the base URL, so an absolute url sends the request to its own host;
     * the five named form fields make up the body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> registerGCM(@Url String url, @Field("app_id") String app_id, @Field("device_token") String deviceToken, @Field("platform") String platform, @Field("user_id") String userId, @Field("package_name") String packageName);


    @GET("user/check")
    Call<ResponseBody> userCheck(@Query("version") String version);

    /**
     * Every map entry becomes a request header, and Retrofit throws if the map, a key or a value
     * is null; no body is sent.
     */
    @DELETE
    Call<ResponseBody> unregisterGCM(@Url String url,@HeaderMap HashMap<String,String> deviceToken);

    @FormUrlEncoded
    @POST("user/{userId}/location/update")
    Call<ResponseBody> updateLocation(@Path("userId") String userId, @Field("data") String data);

    /**
     * A null eventId drops filterByEventId, matching the two-argument overload.
     */
    @GET("user/{userId}/notifications")
    Call<ResponseBody> getNotifications(@Path("userId") String userId, @Query("per_page") int per_page, @Query("filterByEventId") String eventId);

    @GET("user/{userId}/notifications")
    Call<ResponseBody> getNotifications(@Path("userId") String userId,@Query("per_page") int per_page);

    @FormUrlEncoded
    @POST("user/{userId}/post_to_event/{eventId}")
    Call<ResponseBody> postToEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Field("data") String data);

    @GET("user/{userId}/threads")
    Call<ResponseBody> getMessagesThreads(@Path("userId") String userId);

    @GET("user/{userId}/threads")
    Call<ResponseBody> getMessagesThreads(@Path("userId") String userId,@Query("recipientId") String recipientId);


    @GET("user/{userId}/threads/{threadId}")
    Call<ResponseBody> getMessagesThread(@Path("userId") String userId,@Path("threadId") String threadId);

    @GET("user/{userId}/threads/{threadId}/messages")
    Call<ResponseBody> getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit);

    /**
     * timestamp adds a cursor to the message list, while limit is always sent.
     */
    @GET("user/{userId}/threads/{threadId}/messages")
    Call<ResponseBody> getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit,@Query("timestamp") String timestamp);


    /**
     * A RequestBody parameter goes out unchanged with its own content type, without passing
     * through any converter.
     */
    @POST("user/{userId}/threads")
    Call<ResponseBody> createThread(@Path("userId") String userId, @Body RequestBody request);


}
