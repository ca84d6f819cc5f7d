/*
 * Deletes a post by id through the legacy events service and queues the call on this.callback. No
 * body is sent, and nothing is read back from the ObjectDataResponse that parseResponse stores.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class DeletePostRequest extends BaseController
{
    String postId;

    public DeletePostRequest(Context context, String postId)
    {
        super(context);
        this.postId = postId;
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void deletePost2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventsInterface.class, this.context).deletePost(this.postId).enqueue(this.callback);
    }

    /**
     * Does exactly what deletePost2 does, offered under a generic name.
     */
    public final void execute()
    {
        deletePost2();
    }
}
