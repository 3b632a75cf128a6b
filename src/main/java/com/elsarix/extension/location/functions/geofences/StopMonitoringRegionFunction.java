/*
 * Stops monitoring one region, identified only by the identifier property of the first argument,
 * and returns the result of the controller's geofences object to ActionScript.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class StopMonitoringRegionFunction
        implements FREFunction
{
    public static String TAG = "StopMonitoringRegionFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // A fresh Region keeps its defaults, zero coordinates and empty URLs, for every field
            // except the identifier.
            Region region = new Region();
            // If the argument has no readable identifier, this throws and Errors handles it, so
            // null is returned.
            region.identifier = args[0].getProperty("identifier").getAsString();

            returnValue = FREObject.newObject( ((LocationContext) context).controller().geofences().stopMonitoringRegion( region ) );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }
}
