// Stand-in for the in-app billing helper's Purchase: the fields a purchase event reports.
package com.android.vending.billing.util;

public class Purchase
{
	private final String _orderId, _sku, _token;
	private final long _purchaseTime;

	public Purchase( String orderId, String sku, long purchaseTime, String token )
	{
		_orderId = orderId;
		_sku = sku;
		_purchaseTime = purchaseTime;
		_token = token;
	}

	public String getOrderId() { return _orderId; }

	public String getSku() { return _sku; }

	public long getPurchaseTime() { return _purchaseTime; }

	public String getToken() { return _token; }

	@Override
	public String toString() { return "Purchase(" + _orderId + ", " + _sku + ")"; }
}
