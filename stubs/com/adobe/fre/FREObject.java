// Stand-in for the Adobe AIR runtime's FREObject: a boolean, int, double or String value, or an
// Object whose properties the host part sets. A getter of the wrong type, or a missing property,
// throws as the runtime does.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties = new HashMap<String, FREObject>();

	/** An ActionScript Object with no properties yet. */
	public FREObject()
	{
		this( null );
	}

	private FREObject( Object value )
	{
		_value = value;
	}

	public static FREObject newObject( boolean value ) { return new FREObject( value ); }

	public static FREObject newObject( int value ) { return new FREObject( value ); }

	public static FREObject newObject( double value ) { return new FREObject( value ); }

	public static FREObject newObject( String value ) { return new FREObject( value ); }

	public FREObject getProperty( String name )
	{
		if (!_properties.containsKey( name ))
			throw new IllegalStateException( "Property " + name + " not found" );
		return _properties.get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		_properties.put( name, value );
	}

	public boolean getAsBool() { return as( Boolean.class ); }

	public int getAsInt() { return as( Integer.class ); }

	public double getAsDouble() { return (_value instanceof Integer) ? (Integer) _value : as( Double.class ); }

	public String getAsString() { return as( String.class ); }

	@Override
	public String toString() { return String.valueOf( _value ); }

	private <T> T as( Class<T> type )
	{
		if (!type.isInstance( _value ))
			throw new IllegalStateException( "Type mismatch: " + _value + " is not a " + type.getSimpleName() );
		return type.cast( _value );
	}
}
