/*
 * Runs synchronously on init's calling thread, inside init.
 */
package com.belrinix.sdk.protocol;

/**
 * 渠道初始化，BaseActivity.init 保存参数后调用
 */
public interface ChannelInitMethod
{
	void doChannelInit();
}
