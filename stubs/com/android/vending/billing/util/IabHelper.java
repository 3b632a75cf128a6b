// Stand-in for the in-app billing helper. There is no billing service here: every purchase flow
// finishes unpaid, with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE and no purchase.
package com.android.vending.billing.util;

import android.app.Activity;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished( IabResult result, Purchase purchase );
	}

	public void launchPurchaseFlow( Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener )
	{
		listener.onIabPurchaseFinished( new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: " + sku ), null );
	}
}
