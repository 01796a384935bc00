/*
 * All three values come from the platform's answer, not from the channel.
 */
package com.belrinix.sdk.protocol;

/**
 * 平台验证登录成功后在主线程调用
 */
public interface YLGameCallback
{
	void platFormLoginCallback(String userId, String account, String sign);
}
