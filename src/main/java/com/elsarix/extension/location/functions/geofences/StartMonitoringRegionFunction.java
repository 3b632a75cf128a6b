/*
 * Builds a Region from the properties of the first argument object passed across the native
 * extension bridge. It then hands the region to the geofence controller owned by the extension
 * context and returns the controller's boolean as an FREObject. Any failure, such as a missing
 * property or a wrong type, goes to the shared error handler, and the caller then receives null.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class StartMonitoringRegionFunction
        implements FREFunction
{
    public static String TAG = "StartMonitoringRegionFunction";



    public StartMonitoringRegionFunction()
    {
    }



    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            Region region = new Region();
            region.latitude = args[0].getProperty("latitude").getAsDouble();
            region.longitude = args[0].getProperty("longitude").getAsDouble();
            // The value is read as a double and cast to float, so any extra precision is dropped.
            region.radius = (float) args[0].getProperty("radius").getAsDouble();
            region.identifier = args[0].getProperty("identifier").getAsString();
            region.enterUrl = args[0].getProperty("enterUrl").getAsString();
            region.exitUrl = args[0].getProperty("exitUrl").getAsString();
            region.enterData = args[0].getProperty("enterData").getAsString();
            region.exitData = args[0].getProperty("exitData").getAsString();
            region.startApplicationOnEnter = args[0].getProperty("startApplicationOnEnter").getAsBool();

            // The context must be a LocationContext for this cast. True only means the request was
            // handed to Play services. Whether monitoring actually started arrives later as a
            // start-monitoring event.
            boolean success = ((LocationContext) context).controller().geofences().startMonitoringRegion(region);

            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        // Still null when an exception was caught above.
        return returnValue;
    }


}
