/*
 * Receives the billing helper's purchase-finished callback, logs it, and passes the outcome to the
 * extension context as a status event: response code 0 becomes a purchases:updated event and any
 * other code becomes a purchase:failed event.
 */
package com.elsarix.extension.inappbilling.controller.listeners;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.events.PurchaseEvent;
import com.elsarix.extension.inappbilling.util.FREUtils;

public class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
{

	public PurchaseListener( IExtensionContext context )
	{
		_extContext = context;
	}



	@Override
	public void onIabPurchaseFinished( IabResult result, Purchase purchase )
	{
		// The purchase can be null, so the text null is logged in its place instead of calling
		// toString on it.
		FREUtils.log( TAG, "onIabPurchaseFinished( [%d]:%s, %s )", result.getResponse(), result.getMessage(), (purchase == null) ? "null" : purchase.toString() );
		
		
		// Only a response of exactly 0 takes the success branch, so every nonzero code, whatever
		// its sign, is reported through the failure event with the helper's message.
		if (result.getResponse() != 0)
		{
			// Error or no purchase made
			_extContext.dispatchEvent( "purchase:failed",
					PurchaseEvent.formatPurchaseForEvent(purchase, result.getResponse(), result.getMessage()) );
		}
		else
		{
			// successful
			_extContext.dispatchEvent( "purchases:updated",
					PurchaseEvent.formatPurchasesForEvent(purchase, result.getResponse(), result.getMessage()) );
		}
		
	}
	
	
	/**
	 * Set once by the constructor, and every result is dispatched through it.
	 */
	private IExtensionContext _extContext;
	
	private static String TAG = "PurchaseListener";

}
