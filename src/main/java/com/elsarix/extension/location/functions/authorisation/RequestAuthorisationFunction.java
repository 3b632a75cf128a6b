/*
 * Passes the first ActionScript argument, read as a string, to the controller's
 * requestAuthorisation and returns the controller's result.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class RequestAuthorisationFunction
        implements FREFunction
{
    public static String TAG = "RequestAuthorisationFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // A missing argument, or one that cannot be read as a string, throws before the
            // controller is called.
            returnValue = FREObject.newObject( ((LocationContext) context).controller().requestAuthorisation( args[0].getAsString() ) );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }
}
