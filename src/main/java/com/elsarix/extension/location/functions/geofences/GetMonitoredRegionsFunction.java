/*
 * Collects the regions that the controller's geofences object reports as monitored and returns
 * them to ActionScript as one JSON array string, which the caller has to parse.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

import org.json.JSONArray;

public class GetMonitoredRegionsFunction
        implements FREFunction
{
    public static String TAG = "GetMonitoredRegionsFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            JSONArray regions = new JSONArray();
            // Each region is serialised with toJSONObject, so the array elements have the same
            // fields as region events and stored regions.
            for (Region region : ((LocationContext) context).controller().geofences().getMonitoredRegions())
            {
                regions.put( region.toJSONObject() );
            }
            // With no monitored regions this returns the string "[]" rather than null.
            returnValue = FREObject.newObject( regions.toString() );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }
}
