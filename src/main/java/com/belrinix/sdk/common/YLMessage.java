/*
 * Builds a Message for the game's Handler from a code and a text, and posts it. The codes group by
 * hundreds: 12xx for login, 16xx for update, 17xx for orders, and -2 when no answer came.
 */
package com.belrinix.sdk.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 发给游戏 Handler 的结果消息，每条消息的 data 都带 "msg"
 */
public class YLMessage
{
	static final int LOGIN_SUCCESS = 1200;
	static final int LOGIN_CANCEL = 1211;
	static final int LOGIN_FAIL = 1212;
	static final int LOGOUT = 1213;
	static final int UPDATE_NEW = 1600;
	static final int UPDATE_NONE = 1601;
	static final int ORDER_SUCCESS = 1700;
	static final int ORDER_FAIL = 1701;
	static final int PLATFORM_ORDER_FAIL = 1702;
	static final int NO_ANSWER = -2;

	public static void sendLoginCancleMessage(Handler handler)
	{
		send(handler, LOGIN_CANCEL, "登录取消", null);
	}

	public static void sendLoginOutMessage(Handler handler)
	{
		send(handler, LOGOUT, "已登出", null);
	}

	public static void sendOrderSuccessMessage(Handler handler)
	{
		send(handler, ORDER_SUCCESS, "支付成功", null);
	}

	public static void sendOrderFailMessage(Handler handler)
	{
		send(handler, ORDER_FAIL, "支付失败", null);
	}

	static void send(Handler handler, int what, String msg, Bundle data)
	{
		Message message = handler.obtainMessage(what);
		// The caller's Bundle itself becomes the message data, so it is changed. Any msg key
		// already in it is overwritten.
		Bundle bundle = data == null ? new Bundle() : data;
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
