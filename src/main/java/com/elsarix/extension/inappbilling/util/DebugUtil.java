/*
 * Builds a readable multi-line string of a Bundle's keys and values for logging, returning the
 * text null for a null bundle.
 */
package com.elsarix.extension.inappbilling.util;

import android.os.Bundle;

import java.util.Set;

public class DebugUtil
{
	
	public static String bundleToString( Bundle bundle )
	{
		if (bundle == null)
			return "null";
		
		String result = "Bundle{\n";
		Set<String> keys = bundle.keySet();
		for (String s : keys)
		{
			result += " " + s + " => " + bundle.get(s) + ";\n";
		}
		result += " }Bundle";
		return result;
	}
	
	
	
}
