/*
 * The orderId comes from the platform answer's orderId field, and is empty if that field is
 * missing.
 */
package com.belrinix.sdk.protocol;

/**
 * 平台下单成功后在主线程调用，由渠道发起支付
 */
public interface ChannelChargeMethod
{
	void doChannelCharge(String orderId);
}
