/*
 * Connects the game's shared channel layer (BaseActivity) to the UC game SDK. init stores the
 * activity, handler and URLs, then gives UC setup to the base class as a callback. Login sends the
 * UC session id to the game server, and doCharge lets the base class create an order before UC
 * payment starts with that order id. Results reach the game as YLMessage messages on the static
 * handler. init must run first, because the other methods read what it sets.
 */
package com.belrinix.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.belrinix.sdk.common.BaseActivity;
import com.belrinix.sdk.common.YLMessage;
import com.belrinix.sdk.protocol.ChannelChargeMethod;
import com.belrinix.sdk.protocol.ChannelInitMethod;
import com.belrinix.sdk.protocol.YLGameCallback;
import com.belrinix.sdk.utils.LogUtil;

import java.util.Map;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道-UC
 * 
 * 登录成功后将渠道用户信息发送到服务器验证（BaseActivity.sendUserInfo2Server）
 */
public class YLGameSDK extends BaseActivity
{

	/**
	 * The private constructor makes this eager instance the only one, so every caller shares its
	 * activity, ids and handler.
	 */
	private static YLGameSDK ucSDK = new YLGameSDK();
	/**
	 * Static and null until init; UC callbacks post login, logout and order messages through it.
	 */
	private static Handler handler;
	private Activity activity;
	private static final String TAG = "YLGameSDK";
	private boolean testMode;
	// 渠道
	private String channelId;
	// 游戏id
	private String gameId;
	private String adsAppID;
	private String serverId;
	private String cpId;
	private String ucGameId;

	private YLGameSDK()
	{
		
	}

	public static YLGameSDK getInstance()
	{
		return ucSDK;
	}

	

	public void init(Activity act, Handler han, boolean isTest, String gameId, String channelId, String adsId, Map<String, String> map)
	{
		// Runs before super.init so the activity, handler and QYConstant URLs exist whenever the
		// base class calls doChannelInit.
		sdkInit(act, han, isTest, gameId, channelId);
		// The map must hold cpId, ucGameId and serverId as decimal strings. ucSdkInit parses them,
		// and a missing or non-numeric value is caught there, so UC initialization is skipped.
		cpId = map.get("cpId");
		ucGameId = map.get("ucGameId");
		serverId = map.get("serverId");
		this.testMode = isTest;
		super.init(act, han, isTest, gameId, channelId, adsId, new ChannelInitMethod() {

			@Override
			public void doChannelInit()
			{				
				ucSdkInit(testMode, cpId, ucGameId, serverId);
			}
		});
	}

	private void ucSdkInit(final boolean debugMode, final String cpId, final String ucGameId, final String serverId)
	{
		// The progress dialog can't be cancelled; only the initSDK callback or a failed network
		// check dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在初始化,请稍后...", true);
		dialog.setCancelable(false);
		if (checkNetwork())
		{
			try
			{
				// Registered before initSDK. Status -10 reinitializes with the same arguments, -11
				// logs in again, 0 removes the float button and tells the game about the logout,
				// and -2 calls logout. Other codes are only logged.
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String msg)
					{
						String s = "游戏接收到用户退出通知。" + msg + statuscode;
						LogUtil.e("UCGameSDK", s);
						if (statuscode == -10)
						{
							// 重新初始化
							ucSdkInit(debugMode, cpId, ucGameId, serverId);
						}
						if (statuscode == -11)
						{
							// 重新登录
							ucSdkLogin();
						}
						if (statuscode == 0)
						{
							// 销毁悬浮按钮并通知游戏已登出
							ucSdkDestoryFloatButton();
							YLMessage.sendLoginOutMessage(handler);

						}
						if (statuscode == -2)
						{
							// 调用logout
							ucSdkLogout();
						}
					}
				});
			} catch (UCCallbackListenerNullException e1)
			{
			}
			try
			{
				GameParamInfo gpi = new GameParamInfo();
				// 这里填写游戏的CPID
				gpi.setCpId(Integer.parseInt(cpId));
				// 游戏ID，必须是数字
				gpi.setGameId(Integer.parseInt(ucGameId));
				// 服务器ID
				gpi.setServerId(Integer.parseInt(serverId));
				FeatureSwitch fs = new FeatureSwitch(true, false);
				gpi.setFeatureSwitch(fs);
				// 在初始化方法之前，提前设置SDK登录界面的方向。
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
				// 在初始化方法之前，提前设置SDK登录界面的ui。
				// 使用USE_WIDGET样式时，登录成功后还需要创建悬浮按钮
				UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
				// SDK初始化
				UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.ERROR, debugMode, gpi, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, final String msg)
					{
						dialog.dismiss();
						LogUtil.i("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + code + ",debug:" + debugMode + "\n");
						switch (code)
						{
							// Each retry calls ucSdkInit again, which shows another progress
							// dialog. Other codes only close this dialog.
							case -100:
								// 返回-100时重新初始化
								ucSdkInit(debugMode, cpId, ucGameId, serverId);
								break;
							default:
								break;
						}

					}
				});
			} catch (UCCallbackListenerNullException e1)
			{
				e1.printStackTrace();
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		} else
		{
			dialog.dismiss();
		}
	}

	public void doCharge(int money, String serverCode, String extraData, String productName, Map<String, String> channelParams)
	{
		// QYConstant.userId is filled only after a successful server login, so a charge before
		// that passes an empty string.
		super.doCharge(money, serverCode, extraData, productName, QYConstant.payUrl, QYConstant.userId, QYConstant.sdkVersion,
				new ChannelChargeMethod() {

					@Override
					public void doChannelCharge(String orderId)
					{
						startPay(money, orderId);
					}
				});
	}

	public void startPay(final int price, String orderId)
	{
		final PaymentInfo pInfo = new PaymentInfo();
		// Custom info carries the order id and the gameId from init, e.g.
		// {"cporderId":"A1","gameId":"7"}.
		JSONObject object = new JSONObject();
		try
		{
			object.put("cporderId", orderId);
			object.put("gameId", gameId);

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		pInfo.setCustomInfo(object.toString());
		// 支付回调地址
		pInfo.setNotifyUrl(QYConstant.notifyUrl);
		LogUtil.i(TAG, "透传数据：" + object);
		// 游戏渠道服ID(0表示全区)
		pInfo.setServerId(0);
		// 游戏玩家角色ID,必需参数
		pInfo.setRoleId("102");
		// 游戏玩家角色名称
		pInfo.setRoleName("游戏角色名");
		// 游戏玩家等级
		pInfo.setGrade("12");
		// 需要支付的金额
		pInfo.setAmount(price);
		try
		{
			UCGameSDK.defaultSDK().pay(activity, pInfo, new UCCallbackListener<OrderInfo>() {

				@Override
				public void callback(int statuscode, OrderInfo orderInfo)
				{
					// Status 0 sends order success even when orderInfo is null, because the
					// details are only logged. Status -500 sends failure, and any other status
					// sends nothing.
					if (statuscode == 0)
					{
						if (orderInfo != null)
						{
							String ucOrderId = orderInfo.getOrderId();
							float orderAmount = orderInfo.getOrderAmount();
							int payWay = orderInfo.getPayWay();
							String payWayName = orderInfo.getPayWayName();
							LogUtil.i(TAG, ucOrderId + "," + orderAmount + "," + payWay + "," + payWayName);
						}

						YLMessage.sendOrderSuccessMessage(handler);
					}
					if (statuscode == -500)
					{
						YLMessage.sendOrderFailMessage(handler);
					}

				}
			});
		} catch (UCCallbackListenerNullException e1)
		{
		}
	}

	/*
	 * 渠道相关
	 */
	public void doLogin(Activity act)
	{

		// The act argument is ignored; login uses the activity stored by init.
		ucSdkLogin();
	}

	public void doLogout()
	{
		// exitSDK runs before logout; the listener registered in ucSdkInit then decides what to
		// report.
		ucSdkExit();
		ucSdkLogout();
	}

	@Override
	public void doGameServer(String data)
	{
		super.doGameServer(data);
	}

	public void doUpdate(String version)
	{
		super.doUpdate(QYConstant.updateUrl, version);
	}

	public void doActivate()
	{
		super.doActivate(activity, QYConstant.activateUrl);
	}

	/**
	 * Empty overrides, so nothing from the base class runs on stop or destroy.
	 */
	@Override
	public void onStop()
	{
	}

	public void onResume()
	{
		super.onResume(activity);
	}

	@Override
	public void onPause()
	{
		super.onPause(activity);
	}

	@Override
	public void onDestroy()
	{
	}

	private void sdkInit(Activity act, Handler han, boolean isTest, String gameId, String channelId)
	{
		this.activity = act;
		// The handler is static, so a second init redirects callbacks that were already
		// registered.
		handler = han;
		// 根据测试模式设置服务器地址
		QYConstant.setTestMode(isTest);
		this.gameId = gameId;
		this.channelId = channelId;
	}

	/**
	 * 登录并发送用户信息给服务器
	 */
	private void doPlatformLogin(String account, String sessionId, String nickname)
	{
		// Only userId from the server reply is kept, where doCharge later reads it; sign is
		// dropped.
		sendUserInfo2Server(QYConstant.loginUrl, account, sessionId, nickname, new YLGameCallback() {

			@Override
			public void platFormLoginCallback(String userId, String account, String sign)
			{

				LogUtil.i("YLGameSDK", "login call back:userId:" + userId + ";account:" + account);

				QYConstant.userId = userId;
			}
		});
	}

	/*
	 * UC相关接口
	 */
	private void ucSdkLogin()
	{
		// Posted to the activity's UI thread so the UC login screen opens there whatever thread
		// calls this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// 登录接口
					// 需要注意继承自UCCallbackListener的内部类和方法不要被proguard混淆,否则方法将不会被回调到。
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg)
						{
							LogUtil.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg=" + msg);
							if (code == 0)
							{
								// 登录成功后获取sid
								final String sid = UCGameSDK.defaultSDK().getSid();
								LogUtil.i("sid", "sid received:" + !TextUtils.isEmpty(sid));
								// With an empty sid the server is not contacted, no float button
								// appears, and the game gets no message.
								if (TextUtils.isEmpty(sid))
								{
									return;
								}
								// 发送到服务器验证登录信息
								doPlatformLogin("yyyl", sid, "yyyl");
								// 登录界面带悬浮按钮，这里需要创建并显示悬浮按钮，注销账号时需要同时销毁
								ucSdkCreateFloatButton();
								// Create and show are posted in that order, so the button exists
								// before showFloatButton runs.
								ucSdkShowFloatButton();
							}
							if (code == -600)
							{
								// 用户取消登录
								YLMessage.sendLoginCancleMessage(handler);
							}
						}

					};
					// 调用SDK的login方法
					UCGameSDK.defaultSDK().login(activity, loginCallbackListener);
				} catch (UCCallbackListenerNullException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkCreateFloatButton()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data)
						{
							LogUtil.d(TAG, "SelectServerActivity`floatButton Callback statusCode == " + statuscode + "  data == " + data);
						}
					});
				} catch (UCCallbackListenerNullException e)
				{
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkShowFloatButton()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// x、y - 按钮位置；true - 显示在右侧
					UCGameSDK.defaultSDK().showFloatButton(activity, 100, 50, true);
				} catch (UCCallbackListenerNullException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkDestoryFloatButton()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// The logout listener calls this on status 0, undoing the button created after
				// login.
				UCGameSDK.defaultSDK().destoryFloatButton(activity);
			}
		});
	}

	private void ucSdkExit()
	{
		UCGameSDK.defaultSDK().exitSDK();
	}

	private void ucSdkLogout()
	{

		try
		{
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e)
		{
			// Do nothing.
		}
	}

	/**
	 * Handles -10 and -11 as the logout listener does, using the stored testMode and ids.
	 */
	@SuppressWarnings("unused")
	private void ucSdkEnterUserCenter()
	{
		try
		{
			UCGameSDK.defaultSDK().enterUserCenter(activity, new UCCallbackListener<String>() {
				@Override
				public void callback(int statuscode, String data)
				{
					switch (statuscode)
					{
						case -10:
							ucSdkInit(testMode, cpId, ucGameId, serverId);
							break;
						case -11:
							ucSdkLogin();
							break;
						default:
							break;
					}
				}
			});
		} catch (Exception e)
		{

			e.printStackTrace();
		}

	}

	public boolean checkNetwork()
	{

		// false is returned at once, without waiting for the user's choice; Exit ends the whole
		// process.
		if (!isNetworkAvailable(activity))
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					System.exit(0);
				}
			});

			ab.show();
			return false;
		} else
		{
			return true;
		}

	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network gives false, and so does any state other than CONNECTED, such as
		// CONNECTING.
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 获取正在使用的 APN 接入点设置
	 * 
	 * @param ctx
	 *            应用上下文环境
	 * @return APN接入点，没有时返回null
	 */
	public static HttpHost getHttpProxy(Context ctx)
	{

		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

		// Wi-Fi, no network, or a mobile network without a default proxy host all return null.
		if (netInfo != null && netInfo.isAvailable())
		{

			/*
			 * 只有移动网络才需要设置代理。
			 */
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				// 代理主机
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				if (host != null)
				{
					return new HttpHost(host, port);
				}

			}
		}

		return null;

	}
}
