/*
 * Adds or removes one city on the user's account through the legacy user service. changeCity picks
 * removeCity or addCity from the removing flag and sends a small JSON body holding the city id,
 * along with the base class's eventId. The call is queued on this.callback. parseResponse wraps
 * the raw reply in an ObjectDataResponse, and parseBody reads nothing from it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangeCityRequest extends BaseController
{
    String cityId;
    /**
     * Defaults to false, so the add call is made unless a caller sets this to true before calling
     * changeCity.
     */
    public boolean removing;

    public ChangeCityRequest(Context context, String cityId)
    {
        super(context);
        this.cityId = cityId;
    }

    /**
     * Builds {"city":{"id":cityId}}. org.json drops a key whose value is null, so a null cityId
     * yields {"city":{}}.
     */
    private String buildBody()
    {
        JSONObject body = new JSONObject();
        JSONObject city = new JSONObject();
        try
        {
            city.put("id", this.cityId);
            body.put("city", city);
        }
        catch (JSONException exception)
        {
        }
        return body.toString();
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

    public final void changeCity()
    {
        GetUserActivitiesInterface userService = com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context);
        (this.removing ? userService.removeCity(this.eventId, buildBody()) : userService.addCity(this.eventId, buildBody())).enqueue(this.callback);
    }
}
