package com.elsarix.extension.location.utils;

import com.adobe.fre.FREContext;

public class Errors
{
	public static final String ERROR = "error";


	/**
	 * Prints the exception and, when a context is given, reports its message to ActionScript as an
	 * "error" status event.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		e.printStackTrace();
		if (context != null)
		{
			context.dispatchStatusEventAsync( ERROR, String.valueOf( e.getMessage() ) );
		}
	}


	public static void handleException( Exception e )
	{
		handleException( null, e );
	}
}
