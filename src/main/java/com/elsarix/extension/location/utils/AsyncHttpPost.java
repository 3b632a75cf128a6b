package com.elsarix.extension.location.utils;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the data given at construction to the URL given to execute(), off the main thread. The
 * result is the server's response code, or -1 when the request failed.
 */
public class AsyncHttpPost extends AsyncTask<String, Void, Integer>
{
	public static final String TAG = "AsyncHttpPost";

	private final String _data;


	public AsyncHttpPost( String data )
	{
		_data = data;
	}


	@Override
	protected Integer doInBackground( String... urls )
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL( urls[0] ).openConnection();
			connection.setRequestMethod( "POST" );
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			OutputStream out = connection.getOutputStream();
			out.write( _data.getBytes( "UTF-8" ) );
			out.close();
			int code = connection.getResponseCode();
			Logger.d( TAG, "POST %s: %d", urls[0], code );
			return code;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
			return -1;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
