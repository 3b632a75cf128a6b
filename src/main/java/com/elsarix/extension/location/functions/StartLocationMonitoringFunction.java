/*
 * Builds a LocationRequest from the first ActionScript argument and passes it to the controller's
 * startLocationMonitoring, then returns the controller's result. The conversion is public and
 * static so that CheckLocationSettingsFunction can read the same object shape.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;
import com.elsarix.extension.location.location.LocationRequest;

public class StartLocationMonitoringFunction
        implements FREFunction
{
    public static String TAG = "StartLocationMonitoringFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // An empty args array, or a property that cannot be read as the expected type, throws
            // before the controller is called; Errors then handles it and null is returned.
            returnValue = FREObject.newObject( ((LocationContext) context).controller().startLocationMonitoring( toLocationRequest( args[0] ) ) );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }



    /**
     * Reads a request object from ActionScript; each of its properties sets the LocationRequest
     * field of the same name.
     */
    public static LocationRequest toLocationRequest( FREObject object ) throws Exception
    {
        // lastUpdateTime is not read from ActionScript, so it keeps the value that a new
        // LocationRequest has.
        LocationRequest request = new LocationRequest();
        request.accuracy = object.getProperty("accuracy").getAsString();
        request.priority = object.getProperty("priority").getAsInt();
        request.interval = object.getProperty("interval").getAsInt();
        request.fastestInterval = object.getProperty("fastestInterval").getAsInt();
        request.maxWaitTime = object.getProperty("maxWaitTime").getAsInt();
        request.updateUrl = object.getProperty("updateUrl").getAsString();
        request.updateData = object.getProperty("updateData").getAsString();
        request.updateMinimumInterval = object.getProperty("updateMinimumInterval").getAsInt();
        // Each getter converts the property to the Java type of the matching field, so the
        // ActionScript object must supply all eleven properties with matching types.
        request.persistInBackground = object.getProperty("persistInBackground").getAsBool();
        request.notificationIconName = object.getProperty("notificationIconName").getAsString();
        request.notificationText = object.getProperty("notificationText").getAsString();
        return request;
    }
}
