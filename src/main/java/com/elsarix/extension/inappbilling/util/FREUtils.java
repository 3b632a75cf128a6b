/*
 * Writes debug log lines built with String.format from a format and its arguments.
 */
package com.elsarix.extension.inappbilling.util;

import android.util.Log;

public class FREUtils
{
	public static void log( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}
}
