/*
 * Reads two ActionScript objects that each have latitude and longitude properties, computes the
 * distance between them through the controller's locationUtils, and returns that number to
 * ActionScript.
 */
package com.elsarix.extension.location.functions.locationUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class DistanceBetweenFunction
        implements FREFunction
{
    public static String TAG = "DistanceBetweenFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // Each object must expose numeric latitude and longitude properties; with fewer than
            // two arguments this throws and Errors handles it.
            double distance = ((LocationContext) context).controller().locationUtils().distanceBetween(
                    args[0].getProperty("latitude").getAsDouble(), args[0].getProperty("longitude").getAsDouble(),
                    args[1].getProperty("latitude").getAsDouble(), args[1].getProperty("longitude").getAsDouble() );
            // Two identical points give 0.
            returnValue = FREObject.newObject( distance );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }
}
