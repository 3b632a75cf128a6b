/*
 * Returns the controller's authorisation status to ActionScript, wrapped as an FREObject, or null
 * after Errors has handled a failure.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class AuthorisationStatusFunction
        implements FREFunction
{
    public static String TAG = "AuthorisationStatusFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d(TAG, "call()");
        FREObject returnValue = null;
        try
        {
            // The cast expects the LocationContext that this extension creates; a different
            // context type throws here.
            returnValue = FREObject.newObject( ((LocationContext) context).controller().authorisationStatus() );
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }
        return returnValue;
    }
}
