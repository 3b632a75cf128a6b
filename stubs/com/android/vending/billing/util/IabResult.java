// Stand-in for the in-app billing helper's IabResult: a billing response code and its message.
package com.android.vending.billing.util;

public class IabResult
{
	private final int _response;
	private final String _message;

	public IabResult( int response, String message )
	{
		_response = response;
		_message = message;
	}

	public int getResponse() { return _response; }

	public String getMessage() { return _message; }
}
