/*
 * Declares Retrofit endpoint methods for an event's agenda: sessions, tracks, session speakers,
 * likes, session activity and bookmarks. Retrofit builds an implementation from these annotations,
 * resolving each relative path against its base URL and substituting eventId and sessionId into
 * the path, so every method returns an unexecuted Call whose raw ResponseBody the caller must
 * parse.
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

public interface GetEventAgendaPreviewInterface {

    @GET("event/{eventId}/agenda/v2")
    Call<ResponseBody> getAgenda(@Path("eventId") String eventId);

    /**
     * This overload shares the endpoint of the one-argument form, and a null speakerId makes
     * Retrofit drop the query parameter, producing exactly that simpler request.
     */
    @GET("event/{eventId}/agenda/v2")
    Call<ResponseBody> getAgenda(@Path("eventId") String eventId, @Query("speakerId") String speakerId);

    /**
     * previewMode is a primitive, so it is always sent, e.g. previewMode=false, and can never be
     * left out.
     */
    @GET("event/{eventId}/agenda/v2")
    Call<ResponseBody> getAgenda(@Path("eventId") String eventId, @Query("previewMode") boolean previewMode);

    @GET("event/{eventId}/agenda/v2/sessions/{sessionId}")
    Call<ResponseBody> getAgendaSession(@Path("eventId") String eventId, @Path("sessionId") String sessionId);

    @GET("event/{eventId}/agenda/tracks/{trackId}")
    Call<ResponseBody> getAgendaTracks(@Path("eventId") String eventId, @Path("trackId") String trackId);

    @GET("event/{eventId}/agenda/v2/sessions/{sessionId}/speakers")
    Call<ResponseBody> getAgendaSessionSpeakers(@Path("eventId") String eventId,@Path("sessionId") String sessionId);

    /**
     * Like and unlike use the same path and differ only in HTTP method, POST versus DELETE; no
     * request body is sent.
     */
    @POST("event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    Call<ResponseBody> AgendaSessionLike(@Path("eventId") String eventId,@Path("sessionId") String sessionId);

    @DELETE("event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    Call<ResponseBody> AgendaSessionUnLike(@Path("eventId") String eventId,@Path("sessionId") String sessionId);

    @GET("event/{eventId}/agenda/v2/sessions/{sessionId}/activities")
    Call<ResponseBody> getAgendaSessionComments(@Path("eventId") String eventId,@Path("sessionId") String sessionId);

    /**
     * Paged form of the activities request: perPage is always sent, while a null since or
     * direction is left out of the query.
     */
    @GET("event/{eventId}/agenda/v2/sessions/{sessionId}/activities")
    Call<ResponseBody> getAgendaSessionComments(@Path("eventId") String eventId,@Path("sessionId") String sessionId,
                                               @Query("per_page") int perPage, @Query("since") String since, @Query("direction") String direction);

    /**
     * Form-encoded body holding the single field data, whose content the caller prepares; a null
     * data omits the field.
     */
    @FormUrlEncoded
    @POST("event/{eventId}/agenda/v2/sessions/{sessionId}/bookmark")
    Call<ResponseBody> bookmarkSession(@Path("eventId") String eventId,@Path("sessionId") String sessionId,@Field("data") String data);


    @FormUrlEncoded
    @POST("event/{eventId}/agenda/v2/sessions/{sessionId}/unbookmark")
    Call<ResponseBody> UnbookmarkSession(@Path("eventId") String eventId,@Path("sessionId") String sessionId,@Field("data") String data);

}
