package com.elsarix.extension.inappbilling.events;

import com.android.vending.billing.util.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseEvent
{

	/**
	 * The failed event: the response code, its message and the purchase, null when there is none.
	 */
	public static String formatPurchaseForEvent( Purchase purchase, int code, String message )
	{
		try
		{
			return result( code, message ).put( "purchase", (purchase == null) ? JSONObject.NULL : toJSONObject( purchase ) ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}


	/**
	 * The updated event: the response code, its message and the list of purchases made.
	 */
	public static String formatPurchasesForEvent( Purchase purchase, int code, String message )
	{
		try
		{
			JSONArray purchases = new JSONArray();
			if (purchase != null)
				purchases.put( toJSONObject( purchase ) );
			return result( code, message ).put( "purchases", purchases ).toString();
		}
		catch (Exception e)
		{
			return "{}";
		}
	}


	private static JSONObject result( int code, String message ) throws Exception
	{
		return new JSONObject().put( "code", code ).put( "message", message );
	}


	private static JSONObject toJSONObject( Purchase purchase ) throws Exception
	{
		return new JSONObject()
				.put( "orderId", purchase.getOrderId() )
				.put( "productId", purchase.getSku() )
				.put( "transactionTimestamp", purchase.getPurchaseTime() )
				.put( "token", purchase.getToken() );
	}
}
