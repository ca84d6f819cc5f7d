/*
 * Declares Retrofit endpoint methods for event discovery and event-scoped content: featured,
 * trending, nearby, category and search listings, event details, exhibitors, attendees, timeline
 * and feed, polls, ticket types and orders, and announcements. Each method returns an unexecuted
 * Call of the raw ResponseBody. A Call runs once through execute or enqueue and must be cloned to
 * retry. Path variables are substituted into the relative URL and query parameters appended.
 * Several endpoints are declared twice so callers can add paging, cursor or filter parameters.
 */
package com.drarevex.eventtus.android.retrofitinterfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GetEventsInterface {

    @GET("event/featured")
    Call<ResponseBody> getfeaturedEvents();

    @GET("event/trending")
    Call<ResponseBody> gettrendingEvents();

    /**
     * location goes out as one query string whose format is set entirely by the caller.
     */
    @GET("event/nearby")
    Call<ResponseBody> nearByEvents(@Query("location") String location);

    @GET("user/{userId}/happening_now")
    Call<ResponseBody> happeningnowEvents(@Path("userId") String userId);

    @GET("user/{userId}/events/recommended")
    Call<ResponseBody> gettrecommendedEvents(@Path("userId") String userId);

    @GET("event/category/{categoryId}")
    Call<ResponseBody> getCategoryEvents(@Path("categoryId") String categoryId);

    @GET("event/search")
    Call<ResponseBody> searchEvents(@Query("q") String query);

    @GET("event/{eventId}")
    Call<ResponseBody> getEventDetails(@Path("eventId") String eventId);

    @GET("event/{eventId}/user/{userId}")
    Call<ResponseBody> GetEventCard(@Path("eventId") String eventId,@Path("userId") String userId);

    /**
     * List and search overloads differ in path, exhibitors versus exhibitors/search, and in the
     * extra keyword. page, perPage and previewMode are primitives and always sent, e.g.
     * page=1&perPage=20&previewMode=false.
     */
    @GET("event/{eventId}/exhibitors")
    Call<ResponseBody> getExhibitors(@Path("eventId") String eventId,@Query("page") int page,@Query("perPage") int perPage,@Query("previewMode") boolean previewMode);

    @GET("event/{eventId}/exhibitors/search")
    Call<ResponseBody> getExhibitors(@Path("eventId") String eventId,@Query("page") int page,@Query("perPage") int perPage,@Query("previewMode") boolean previewMode,@Query("keyword")String search);

    /**
     * userId comes before eventId in this path, the reverse of the event-scoped endpoints around
     * it.
     */
    @FormUrlEncoded
    @POST("user/{userId}/share_event/{eventId}")
    Call<ResponseBody> shareEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Field("data") String data);

    /**
     * caller fills a whole path segment, so this one method reaches links under whatever
     * collection the caller names; the int id is written as decimal text.
     */
    @GET("event/{eventId}/{caller}/{id}/links")
    Call<ResponseBody> getExhibitorLinks(@Path("eventId") String eventId, @Path("caller") String caller, @Path("id") int id);


    @GET("event/{eventId}/exhibitors/{exhibitorId}")
    Call<ResponseBody> getExhibitor(@Path("eventId") String eventId,@Path("exhibitorId") int id);

    /**
     * label fills a path segment the same way caller does in getExhibitorLinks, and the body is
     * the single form field data.
     */
    @FormUrlEncoded
    @POST("event/{eventId}/{label}/{sponsorId}/request")
    Call<ResponseBody> requestMaterial(@Path("eventId") String eventId, @Path("label") String label, @Path("sponsorId") int id, @Field("data") String data);

    /**
     * This request uses the query names keywords and per_page, while getExhibitors uses keyword
     * and perPage; each name must match what the server reads.
     */
    @GET("event/{eventId}/attendees")
    Call<ResponseBody> searchAttendees(@Path("eventId") String eventId, @Query("keywords") String keyword, @Query("page") int page, @Query("per_page") int perPage);

    @GET("event/{eventId}/community")
    Call<ResponseBody> getAttendees(@Path("eventId") String eventId,@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Pages by number and by a since cursor with direction at once; a null since or direction is
     * dropped, while page and per_page are always sent.
     */
    @GET("event/{eventId}/timeline")
    Call<ResponseBody> getTimeline(@Path("eventId") String eventId, @Query("per_page") int perPage, @Query("page") int page,@Query("since") String since, @Query("direction") String direction);

    @GET("event/{eventId}/feed")
    Call<ResponseBody> getFeed(@Path("eventId") String eventId,@Query("per_page") int perPage);

    /**
     * Same path as the previous overload, adding page and cursor parameters; the previous one
     * sends only per_page.
     */
    @GET("event/{eventId}/feed")
    Call<ResponseBody> getFeed(@Path("eventId") String eventId, @Query("per_page") int perPage, @Query("page") int page, @Query("since") String since, @Query("direction") String direction);

    @GET("event/{eventId}/agenda/speakers")
    Call<ResponseBody> getSpeakers(@Path("eventId") String eventId);

    @GET("event/{eventId}/sponsors")
    Call<ResponseBody> getSponsors(@Path("eventId") String eventId);

    @GET("user/{userId}/rsvped_events")
    Call<ResponseBody> getUserEvents(@Path("userId") String userId,@Query("page") int page, @Query("per_page") int perPage);

    @GET("event/{eventId}/status/{id}")
    Call<ResponseBody> getPostDetails(@Path("eventId") String eventId,@Path("id") String id);

    /**
     * Unlike most endpoints here, this path has no eventId, so postId alone identifies the post.
     */
    @DELETE("event/status/{postId}/delete")
    Call<ResponseBody> deletePost(@Path("postId") String postId);

    @POST("event/{eventId}/polls/{questionId}/options/{answerId}/select")
    Call<ResponseBody> choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId, @Path("answerId") String answerId);

    /**
     * Adds oldOptionId to the same request; a null value omits it, making this identical to the
     * first overload.
     */
    @POST("event/{eventId}/polls/{questionId}/options/{answerId}/select")
    Call<ResponseBody> choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId, @Path("answerId") String answerId,@Query("oldOptionId") String oldOptionId);

    @GET("event/{eventId}/polls/{questionId}")
    Call<ResponseBody> GetEventPollQuestion(@Path("eventId") String eventId,@Path("questionId") String questionId);

    @GET("event/{eventId}/levels")
    Call<ResponseBody> getLevels(@Path("eventId") String eventId);

    @GET("event/{eventId}/new_polls")
    Call<ResponseBody> getEventPolls(@Path("eventId") String eventId,@Query("since") String since, @Query("direction") String direction,@Query("per_page") int perPage);

    @FormUrlEncoded
    @POST("event/{eventId}/polls/create")
    Call<ResponseBody> createPoll(@Path("eventId") String eventId,@Field("data") String data);

    @DELETE("event/{eventId}/polls/{pollId}/delete")
    Call<ResponseBody> deletePoll(@Path("eventId") String eventId,@Path("pollId") String pollId);
	
    @GET("event/{eventId}/ticket-types")
    Call<ResponseBody> GetEventTickets(@Path("eventId") String eventId);

    /**
     * A null promocode omits the query parameter, giving the same request as the one-argument
     * overload.
     */
    @GET("event/{eventId}/ticket-types")
    Call<ResponseBody> GetEventTickets(@Path("eventId") String eventId,@Query("promocode") String promocode);
	
	
	@FormUrlEncoded
    @POST("event/{eventId}/ticket-orders")
    Call<ResponseBody> GetEventTicketsOrderId(@Path("eventId") String eventId,@Field("data") String data);

    /**
     * limit is a primitive and always sent; the two-argument overload is the only way to leave it
     * out.
     */
    @GET("event/{eventId}/users/{userId}/ticket-orders")
    Call<ResponseBody> GetEventTicketsStatus(@Path("eventId") String eventId,@Path("userId") String userId,@Query("limit") int limit);

    @GET("event/{eventId}/users/{userId}/ticket-orders")
    Call<ResponseBody> GetEventTicketsStatus(@Path("eventId") String eventId,@Path("userId") String userId);

    @GET("event/calendar")
    Call<ResponseBody> getCalendar(@Query("daysCount") int daysCount);


    /**
     * version=summary is written into the relative URL itself, so every call carries it next to
     * the substituted path values.
     */
    @GET("event/{eventId}/ticket-orders/{ticketOrderId}?version=summary")
    Call<ResponseBody> GetEventOrderSummary(@Path("eventId") String eventId,@Path("ticketOrderId") String ticketOrderId);
	
	
    /**
     * This path begins with users, plural, unlike the user prefix elsewhere; the per_page-only
     * overload sends no page.
     */
    @GET("users/{userId}/orders-summary")
    Call<ResponseBody> GetUserOrders(@Path("userId") String userId,@Query("page") int page, @Query("per_page") int perPage);
	
    @GET("users/{userId}/orders-summary")
    Call<ResponseBody> GetUserOrders(@Path("userId") String userId,@Query("per_page") int perPage);
	
	
    @GET("event/{eventId}/timeline/announcements")
    Call<ResponseBody> getEventAnnouncements(@Path("eventId") String eventId);


}
