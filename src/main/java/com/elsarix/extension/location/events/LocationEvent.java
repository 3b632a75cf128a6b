/*
 * Turns an Android Location into the JSON string sent with the location update event, with one key
 * per reading.
 */
package com.elsarix.extension.location.events;

import android.location.Location;
import android.os.Build;

import org.json.JSONObject;

public class LocationEvent
{
    public static final String UPDATE = "location:update";



    public static String formatForEvent( final Location location )
    {
        JSONObject json = new JSONObject();
        try
        {
            // A null location adds no keys, so the caller gets "{}".
            if (location != null)
            {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
                json.put("altitude", location.getAltitude());
                json.put("horizontalAccuracy", location.getAccuracy());
                // Vertical accuracy is only available from API 26 onward, so older devices report
                // 0 here.
                json.put("verticalAccuracy", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? location.getVerticalAccuracyMeters() : 0);
                json.put("timestamp", location.getTime());
        		json.put("speed", location.getSpeed());
                json.put("heading", location.getBearing());
            }
        }
        catch (Exception e)
        {
            // If any put throws, the event gets an empty object instead of a partly filled one.
            return "{}";
        }
        return json.toString();
    }


}
