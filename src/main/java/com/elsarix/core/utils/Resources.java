package com.elsarix.core.utils;

/**
 * Looks resources up by name in a package's R class, so the app can supply resources that the
 * extension only knows by name.
 */
public class Resources
{
	public static boolean hasResource( String packageName, String type, String name )
	{
		return getResourceIdByName( packageName, type, name ) != 0;
	}


	/**
	 * The id of R.type.name in the package, or 0 when the name is empty or unknown.
	 */
	public static int getResourceIdByName( String packageName, String type, String name )
	{
		if (name == null || name.length() == 0)
			return 0;
		try
		{
			return Class.forName( packageName + ".R$" + type ).getField( name ).getInt( null );
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
