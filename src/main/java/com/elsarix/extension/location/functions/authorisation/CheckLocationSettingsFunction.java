/*
 * Reads a request from the first argument with the same converter that starting monitoring uses,
 * asks the controller to check the location settings against that request, and returns the answer
 * to ActionScript.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.functions.StartLocationMonitoringFunction;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;
import com.elsarix.extension.location.location.LocationRequest;

public class CheckLocationSettingsFunction
        implements FREFunction
{
    public static String TAG = "CheckLocationSettingsFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // Sharing the converter means that this check and StartLocationMonitoringFunction
            // accept exactly the same request object, so a request checked here can be passed
            // unchanged to start monitoring.
            LocationRequest request = StartLocationMonitoringFunction.toLocationRequest( args[0] );
            returnValue = FREObject.newObject( ((LocationContext) context).controller().checkLocationSettings( request ) );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        // Null when the argument is missing or malformed, or when the controller throws.
        return returnValue;
    }
}
