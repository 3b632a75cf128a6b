/*
 * Checks how PurchaseListener turns billing outcomes into status events, and how DebugUtil prints
 * a Bundle, under Robolectric. Each event the listener dispatches is recorded as a code and value
 * pair through an IExtensionContext whose getActivity gives null, and the value is parsed as JSON.
 * One test drives IabHelper.launchPurchaseFlow with a null activity and expects a failure event
 * carrying the billing-unavailable code and a null purchase. The other calls onIabPurchaseFinished
 * directly with response 0 and expects the purchase under purchases.
 */
package com.elsarix.extension.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.controller.listeners.PurchaseListener;
import com.elsarix.extension.inappbilling.util.DebugUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * Events are stored in dispatch order, so index 0 is the test's first event; JUnit makes a
	 * fresh instance, and so a fresh list, for each test method.
	 */
	private final List<String[]> events = new ArrayList<String[]>();

	private final IExtensionContext context = new IExtensionContext()
	{
		@Override
		public void dispatchEvent( String code, String value ) { events.add( new String[] { code, value } ); }

		@Override
		public Activity getActivity() { return null; }
	};

	@Test
	public void anUnpaidFlowReportsPurchaseFailed() throws Exception
	{
		new IabHelper().launchPurchaseFlow( null, "coins", 1001, new PurchaseListener( context ) );
		assertEquals( "purchase:failed", events.get( 0 )[0] );
		JSONObject event = new JSONObject( events.get( 0 )[1] );
		assertEquals( IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, event.getInt( "code" ) );
		assertTrue( event.isNull( "purchase" ) );
	}

	@Test
	public void aPaidAnswerReportsPurchasesUpdated() throws Exception
	{
		// The billing stand-in never answers paid: this test answers as a paying store would.
		new PurchaseListener( context ).onIabPurchaseFinished( new IabResult( 0, "OK" ), new Purchase( "order-1", "coins", 1700000000000L, "token-1" ) );
		assertEquals( "purchases:updated", events.get( 0 )[0] );
		JSONObject purchase = new JSONObject( events.get( 0 )[1] ).getJSONArray( "purchases" ).getJSONObject( 0 );
		assertEquals( "coins", purchase.getString( "productId" ) );
		assertEquals( "order-1", purchase.getString( "orderId" ) );
	}

	@Test
	public void bundleToStringWritesALineAKey()
	{
		assertEquals( "null", DebugUtil.bundleToString( null ) );
		Bundle bundle = new Bundle();
		bundle.putString( "productId", "coins" );
		bundle.putInt( "RESPONSE_CODE", 0 );
		String text = DebugUtil.bundleToString( bundle );
		// Each key line is matched with contains, so the check does not depend on the order in
		// which the Bundle yields its keys.
		assertTrue( text, text.startsWith( "Bundle{\n" ) && text.contains( " productId => coins;\n" )
				&& text.contains( " RESPONSE_CODE => 0;\n" ) && text.endsWith( " }Bundle" ) );
	}
}
