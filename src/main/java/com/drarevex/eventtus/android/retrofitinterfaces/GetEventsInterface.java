package com.drarevex.eventtus.android.retrofitinterfaces;

import b.at;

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
    Call<at> getfeaturedEvents();

    @GET("event/trending")
    Call<at> gettrendingEvents();

    @GET("event/nearby")
    Call<at> nearByEvents(@Query("location") String location);

    @GET("user/{userId}/happening_now")
    Call<at> happeningnowEvents(@Path("userId") String userId);

    @GET("user/{userId}/events/recommended")
    Call<at> gettrecommendedEvents(@Path("userId") String userId);

    @GET("event/category/{categoryId}")
    Call<at> getCategoryEvents(@Path("categoryId") String categoryId);

    @GET("event/search")
    Call<at> searchEvents(@Query("q") String query);

    @GET("event/{eventId}")
    Call<at> getEventDetails(@Path("eventId") String eventId);

    @GET("event/{eventId}/user/{userId}")
    Call<at> GetEventCard(@Path("eventId") String eventId,@Path("userId") String userId);

    /**
     * This endpoint spells the page size "perPage", while others use "per_page". Query names must
     * match the server exactly.
     */
    @GET("event/{eventId}/exhibitors")
    Call<at> getExhibitors(@Path("eventId") String eventId,@Query("page") int page,@Query("perPage") int perPage,@Query("previewMode") boolean previewMode);

    @GET("event/{eventId}/exhibitors/search")
    Call<at> getExhibitors(@Path("eventId") String eventId,@Query("page") int page,@Query("perPage") int perPage,@Query("previewMode") boolean previewMode,@Query("keyword")String search);

    @FormUrlEncoded
    @POST("user/{userId}/share_event/{eventId}")
    Call<at> shareEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Field("data") String data);

    /**
     * The caller path segment picks the resource kind, so one method serves several link lists.
     */
    @GET("event/{eventId}/{caller}/{id}/links")
    Call<at> getExhibitorLinks(@Path("eventId") String eventId, @Path("caller") String caller, @Path("id") int id);


    @GET("event/{eventId}/exhibitors/{exhibitorId}")
    Call<at> getExhibitor(@Path("eventId") String eventId,@Path("exhibitorId") int id);

    @FormUrlEncoded
    @POST("event/{eventId}/{label}/{sponsorId}/request")
    Call<at> requestMaterial(@Path("eventId") String eventId, @Path("label") String label, @Path("sponsorId") int id, @Field("data") String data);

    /**
     * The search key here is "keywords", while other searches use "q" or "keyword".
     */
    @GET("event/{eventId}/attendees")
    Call<at> searchAttendees(@Path("eventId") String eventId, @Query("keywords") String keyword, @Query("page") int page, @Query("per_page") int perPage);

    @GET("event/{eventId}/community")
    Call<at> getAttendees(@Path("eventId") String eventId,@Query("page") int page, @Query("per_page") int perPage);

    @GET("event/{eventId}/timeline")
    Call<at> getTimeline(@Path("eventId") String eventId, @Query("per_page") int perPage, @Query("page") int page,@Query("since") String since, @Query("direction") String direction);

    @GET("event/{eventId}/feed")
    Call<at> getFeed(@Path("eventId") String eventId,@Query("per_page") int perPage);

    @GET("event/{eventId}/feed")
    Call<at> getFeed(@Path("eventId") String eventId, @Query("per_page") int perPage, @Query("page") int page, @Query("since") String since, @Query("direction") String direction);

    @GET("event/{eventId}/agenda/speakers")
    Call<at> getSpeakers(@Path("eventId") String eventId);

    @GET("event/{eventId}/sponsors")
    Call<at> getSponsors(@Path("eventId") String eventId);

    /**
     * Here page comes before per_page, while getTimeline takes per_page first. Both are ints, so
     * swapped arguments still compile.
     */
    @GET("user/{userId}/rsvped_events")
    Call<at> getUserEvents(@Path("userId") String userId,@Query("page") int page, @Query("per_page") int perPage);

    @GET("event/{eventId}/status/{id}")
    Call<at> getPostDetails(@Path("eventId") String eventId,@Path("id") String id);

    /**
     * Deleting a post is addressed by post id alone, with no event id in the path.
     */
    @DELETE("event/status/{postId}/delete")
    Call<at> deletePost(@Path("postId") String postId);

    @POST("event/{eventId}/polls/{questionId}/options/{answerId}/select")
    Call<at> choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId, @Path("answerId") String answerId);

    /**
     * oldOptionId is sent when an earlier answer is being replaced by a new selection.
     */
    @POST("event/{eventId}/polls/{questionId}/options/{answerId}/select")
    Call<at> choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId, @Path("answerId") String answerId,@Query("oldOptionId") String oldOptionId);

    @GET("event/{eventId}/polls/{questionId}")
    Call<at> GetEventPollQuestion(@Path("eventId") String eventId,@Path("questionId") String questionId);

    @GET("event/{eventId}/levels")
    Call<at> getLevels(@Path("eventId") String eventId);

    @GET("event/{eventId}/new_polls")
    Call<at> getEventPolls(@Path("eventId") String eventId,@Query("since") String since, @Query("direction") String direction,@Query("per_page") int perPage);

    @FormUrlEncoded
    @POST("event/{eventId}/polls/create")
    Call<at> createPoll(@Path("eventId") String eventId,@Field("data") String data);

    @DELETE("event/{eventId}/polls/{pollId}/delete")
    Call<at> deletePoll(@Path("eventId") String eventId,@Path("pollId") String pollId);
	
    @GET("event/{eventId}/ticket-types")
    Call<at> GetEventTickets(@Path("eventId") String eventId);

    @GET("event/{eventId}/ticket-types")
    Call<at> GetEventTickets(@Path("eventId") String eventId,@Query("promocode") String promocode);
	
	
	@FormUrlEncoded
    @POST("event/{eventId}/ticket-orders")
    Call<at> GetEventTicketsOrderId(@Path("eventId") String eventId,@Field("data") String data);

    /**
     * This overload adds a limit on the number of orders returned.
     */
    @GET("event/{eventId}/users/{userId}/ticket-orders")
    Call<at> GetEventTicketsStatus(@Path("eventId") String eventId,@Path("userId") String userId,@Query("limit") int limit);

    @GET("event/{eventId}/users/{userId}/ticket-orders")
    Call<at> GetEventTicketsStatus(@Path("eventId") String eventId,@Path("userId") String userId);

    @GET("event/calendar")
    Call<at> getCalendar(@Query("daysCount") int daysCount);


    /**
     * The fixed version=summary query is part of the relative URL and is sent on every call.
     */
    @GET("event/{eventId}/ticket-orders/{ticketOrderId}?version=summary")
    Call<at> GetEventOrderSummary(@Path("eventId") String eventId,@Path("ticketOrderId") String ticketOrderId);
	
	
    /**
     * These order paths start with "users/", while most others use "user/".
     */
    @GET("users/{userId}/orders-summary")
    Call<at> GetUserOrders(@Path("userId") String userId,@Query("page") int page, @Query("per_page") int perPage);
	
    @GET("users/{userId}/orders-summary")
    Call<at> GetUserOrders(@Path("userId") String userId,@Query("per_page") int perPage);
	
	
    @GET("event/{eventId}/timeline/announcements")
    Call<at> getEventAnnouncements(@Path("eventId") String eventId);


}
