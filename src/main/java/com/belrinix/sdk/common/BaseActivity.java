/*
 * Keeps the game and channel ids passed to init and turns each platform call into one form POST on
 * a new thread. The JSON answer comes back on the UI thread to an Answer chosen by the public
 * method. post sends the body and returns null on any failure, and request turns that null into
 * NO_ANSWER. Each Answer maps the answer's code onto a YLMessage code or a channel callback. init
 * must run before any request, because request uses the Activity and Handler it saves.
 */
package com.belrinix.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.belrinix.sdk.protocol.ChannelChargeMethod;
import com.belrinix.sdk.protocol.ChannelInitMethod;
import com.belrinix.sdk.protocol.YLGameCallback;
import com.belrinix.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共SDK：保存游戏参数，向平台服务器发请求（激活、登录验证、下单、更新检查），结果以消息发给游戏的Handler。
 * 
 * 请求为UTF-8表单POST，在子线程发出；应答为JSON（code为0表示成功，msg为说明），在主线程处理，渠道回调也在主线程。
 * 无应答（超时、连接失败）时发送-2。
 */
public class BaseActivity
{
	private static final String TAG = "BaseActivity";
	private static final int TIMEOUT = 10000;

	private Activity activity;
	private Handler handler;
	private String gameId;
	private String channelId;
	/**
	 * Sent with every order. It stays empty until doGameServer is called, so an order placed
	 * earlier carries an empty gameServer.
	 */
	private String gameServer = "";

	/**
	 * code is the answer's code, or -1 when the answer has none. msg is empty when absent, and
	 * json is never null when this is called.
	 */
	private interface Answer
	{
		void onAnswer(int code, String msg, JSONObject json);
	}

	public void init(Activity act, Handler han, boolean isTest, String gameId, String channelId, String adsId,
			ChannelInitMethod initMethod)
	{
		this.activity = act;
		this.handler = han;
		this.gameId = gameId;
		this.channelId = channelId;
		LogUtil.i(TAG, "init gameId:" + gameId + ";channelId:" + channelId + ";test:" + isTest + ";adsId:" + adsId);
		// Runs synchronously after the fields are set, so any request the channel starts from here
		// already has the Activity and Handler.
		initMethod.doChannelInit();
	}

	public void doActivate(Activity act, String url)
	{
		// act is used only to read the device id; the answer still runs on the Activity saved by
		// init.
		String deviceId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		request(url, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject json)
			{
				// Only logs the result, but when no answer comes request still sends NO_ANSWER
				// (-2) to the game for this call.
				LogUtil.i(TAG, "activate code:" + code + ";msg:" + msg);
			}
		}, "gameId", gameId, "channelId", channelId, "deviceId", deviceId);
	}

	public void sendUserInfo2Server(String url, String account, String sessionId, String nickname,
			final YLGameCallback callback)
	{
		request(url, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject json)
			{
				if (code != 0)
				{
					YLMessage.send(handler, YLMessage.LOGIN_FAIL, msg, null);
					return;
				}
				String userId = json.optString("userId");
				// This account is the platform's and shadows the argument, so the callback and the
				// Bundle get what the platform returned, not what the channel sent.
				String account = json.optString("account");
				String sign = json.optString("sign");
				// The channel callback runs before LOGIN_SUCCESS is posted. In the Bundle the key
				// is userid in lower case, unlike the answer's userId.
				callback.platFormLoginCallback(userId, account, sign);
				Bundle data = new Bundle();
				data.putString("account", account);
				data.putString("userid", userId);
				data.putString("sign", sign);
				YLMessage.send(handler, YLMessage.LOGIN_SUCCESS, msg, data);
			}
		}, "gameId", gameId, "channelId", channelId, "account", account, "sid", sessionId, "nickname", nickname);
	}

	public void doCharge(int money, String serverCode, String extraData, String productName, String payUrl,
			String userId, String sdkVersion, final ChannelChargeMethod chargeMethod)
	{
		request(payUrl, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject json)
			{
				if (code != 0)
				{
					YLMessage.send(handler, YLMessage.PLATFORM_ORDER_FAIL, msg, null);
					return;
				}
				// Only a successful platform order reaches the channel. A missing orderId is
				// passed on as an empty string.
				chargeMethod.doChannelCharge(json.optString("orderId"));
			}
		}, "gameId", gameId, "channelId", channelId, "userId", userId, "serverCode", serverCode, "extraData",
				extraData, "productName", productName, "money", String.valueOf(money), "sdkVersion", sdkVersion,
				"gameServer", gameServer);
	}

	public void doUpdate(String url, String version)
	{
		request(url, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject json)
			{
				// A failed check and an up-to-date version both give UPDATE_NONE; only a missing
				// answer is reported differently, as -2.
				if (code == 0 && json.optBoolean("update"))
				{
					Bundle data = new Bundle();
					data.putString("downloadUrl", json.optString("downloadUrl"));
					YLMessage.send(handler, YLMessage.UPDATE_NEW, msg, data);
				} else
				{
					YLMessage.send(handler, YLMessage.UPDATE_NONE, msg, null);
				}
			}
		}, "gameId", gameId, "channelId", channelId, "version", version);
	}

	public void doGameServer(String data)
	{
		gameServer = data;
	}

	public void startActivityForResult(Intent intent, int requestCode)
	{
		activity.startActivityForResult(intent, requestCode);
	}

	public void onResume(Activity act)
	{
	}

	public void onPause(Activity act)
	{
	}

	public void onStop()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	/**
	 * fields为字段名和值交替排列
	 */
	private void request(final String url, final Answer answer, final String... fields)
	{
		// Each call gets its own thread, so answers to requests made close together can arrive in
		// any order.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				final JSONObject json = post(url, fields);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						if (json == null)
						{
							YLMessage.send(handler, YLMessage.NO_ANSWER, "平台无应答", null);
						} else
						{
							// A missing code becomes -1, which every Answer here treats as
							// failure.
							answer.onAnswer(json.optInt("code", -1), json.optString("msg"), json);
						}
					}
				});
			}
		}).start();
	}

	private static JSONObject post(String url, String[] fields)
	{
		HttpURLConnection conn = null;
		try
		{
			StringBuilder body = new StringBuilder();
			// Names and values alternate, so fields needs an even length. Example: gameId, 1001,
			// channelId, 21 gives gameId=1001&channelId=21. A value "a b" is sent as a+b and a
			// null value as empty; names are written unencoded.
			for (int i = 0; i < fields.length; i += 2)
			{
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 10 s, so a server that accepts the connection and then stays silent
			// takes about 20 s to become -2.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here for HTTP error statuses, so a 4xx or 5xx answer also
			// ends as null and reaches the game as -2.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
			{
				answer.write(buf, 0, n);
			}
			in.close();
			// A body that is not a JSON object also ends in the catch and returns null.
			return new JSONObject(answer.toString("UTF-8"));
		} catch (IOException | JSONException e)
		{
			LogUtil.e(TAG, "request " + url + " failed: " + e);
			return null;
		} finally
		{
			if (conn != null)
			{
				// Runs after success and after failure alike.
				conn.disconnect();
			}
		}
	}
}
