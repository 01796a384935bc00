/*
 * Hosts a Cocos2d-x game and connects its native layer to the YLGameSDK and UCGameSDK login,
 * payment and update calls. The public entry points (doLogin, doCharge, doUpdateApp, openBrowser,
 * doOperation) mostly just queue Messages for JniHandler, which makes the SDK calls when the main
 * looper delivers them. SDK results come back as Messages to BwHandler, which turns result codes
 * into native callbacks posted with runOnGLThread. onCreate must run first: it reads manifest
 * metadata, creates both handlers, initialises the SDK and schedules nativeInit.
 */
package com.belrinix.theone.empty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.belrinix.sdk.utils.LogUtil;
import com.belrinix.uc.YLGameSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class TheOne extends Cocos2dxActivity {
	private static String TAG = "ej";
	/**
	 * These "what" codes link the public entry points to the branches of JniHandler.handleMessage,
	 * so each pair must stay in step.
	 */
	private static final int DO_CHARGE = 1;
	private static final int DO_LOGIN = 2;
	private static final int DO_UPDATE = 3;
	private static final int DO_INIT = 4;
	private static final int DO_NOTIFYGAMESERVER = 5;
	private static final int DO_OPEN_BROWSER = 6;

	/**
	 * Created in onCreate on the main thread, so each request runs there, unpacked from the
	 * Message's Bundle or, for the browser, from obj.
	 */
	private class JniHandler extends Handler {
		public void handleMessage(Message msg) {
			LogUtil.d("DEVUSER====1", "JNIHandler===============");
			int what = msg.what;
			if (what == DO_LOGIN) {
				LogUtil.d("DEVUSER====", "ISLOGIN===============");
				YLGameSDK.getInstance().doLogin(mActivity);
			} else if (what == DO_CHARGE) {
				Bundle bundle = msg.getData();
				// Keys must match those put by doCharge; a missing key reads as 0.
				int money = bundle.getInt("money");
				int gold = bundle.getInt("gold");
				int itemid = bundle.getInt("itemid");
				int serverid = bundle.getInt("serverid");
				Map<String, String> extValue = new HashMap<String, String>();
				// The description is built from the gold count, e.g. gold 60 gives "60个钻石"; server
				// and item ids go as decimal strings, and extValue is always empty here.
				YLGameSDK.getInstance().doCharge(money, String.valueOf(serverid), itemid+"", gold+"个钻石", extValue);
			} else if (what == DO_UPDATE) {
				Bundle bundle = msg.getData();
				String version = bundle.getString("version");
				YLGameSDK.getInstance().doUpdate(version);
			} else if(what == DO_INIT) {
				// 初始化时无需处理
			} else if (what == DO_NOTIFYGAMESERVER) {
				Bundle bundle = msg.getData();
				String gameserver = bundle.getString("gameserver");
				Log.i(TAG,
						"do_notifygameserver-----------------------------------------------");
				YLGameSDK.getInstance().doGameServer(gameserver);
			} else if (what == DO_OPEN_BROWSER) {
				// openBrowser passes the URL in obj rather than in the Bundle.
				String url = (String) msg.obj;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}

		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// LuaGLSurfaceView是对Cocos2dxGLSurfaceView的拓展
		return new LuaGLSurfaceView(this);
	}

	private String gameName = "最强英雄";
	static {
		// Runs when the class is initialised, so the native methods below are bound before any can
		// be called.
		System.loadLibrary("game");
	}

	/**
	 * nativeInit is called from a main-thread Handler; the other native callbacks are posted to
	 * the GL thread from BwHandler.
	 */
	public native void nativeInit(int channelId, int gameId);

	public native void nativeChargeSucceed();

	public native void nativeChargeFail();

	public native void nativeLoginSucceed(String user_id, int gc_user_id,
			String session_id);

	public native void nativeLoginFail();

	public native void nativeUpdateSucceed();

	public native void nativeUpdateFail();

	private String channelId;
	private String gameId;
	private String talkingDataId;
	private String zoneName;
	/**
	 * hand receives SDK results and m_jniHandler receives requests; both are null until onCreate,
	 * so no entry point may be called before it.
	 */
	private BwHandler hand = null;
	private JniHandler m_jniHandler = null;
	/**
	 * Set by the new-version result and read later when the user taps the update button.
	 */
	private String m_upAddrUrl = null;
	private boolean inited = false;
	private Activity mActivity = this;
	/**
	 * Written on the main thread at login success and read inside the GL-thread runnable.
	 */
	private String username = null;

	/**
	 * Passed to the SDK's init as its result handler; each result code picks a branch, and native
	 * code is only reached through runOnGLThread.
	 */
	private class BwHandler extends Handler {

		private BwHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			String tip = null;
			int code = msg.what;
			// tip is set only for some failure codes and is only logged at the end.
			if (code == -2) {
				tip = "网络超时";
			} else if (code == 1702) {
				tip = "平台下单失败";
			} else if (code == 1200) {
				// 登录成功
				username = msg.getData().getString("account");
				// Parsed with Integer.valueOf on the GL thread, so userid must be a decimal int,
				// e.g. "10023" becomes 10023.
				final String gcUserNumId = msg.getData().getString("userid");
				final String sessionId = msg.getData().getString("sign");
				LogUtil.i(TAG, "login success");
				LogUtil.i("devuser", "登陆成功,username =  " + username + "gcUserNumId = "
						+ gcUserNumId + "\n" + "miUId = " + gcUserNumId);

				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeLoginSucceed(username,
								Integer.valueOf(gcUserNumId), sessionId);
					}
				});
			} else if (code == 1212) {
				LogUtil.i(TAG, "登录失败");
				tip = "登陆失败";
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeLoginFail();
					}
				});
			} else if (code == 1211) {
				// This code reports a login failure to native code without setting a tip.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeLoginFail();
					}
				});
			} else if (code == 1213) {
			} else if (code == 1700) {
				// 充值成功
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeChargeSucceed();
					}
				});
			} else if (code == 1701) {
				tip = "下单失败";
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeChargeFail();
					}
				});

			} else if (code == 1600) {
				// 发现新版本
				Bundle bundle = msg.getData();
				// Kept in a field because the dialog's click listener reads it later.
				m_upAddrUrl = bundle.getString("downloadUrl");
				LogUtil.i(TAG, "gcUpdateUrl = " + m_upAddrUrl);
				doUpdateApk();
			} else {
				// Any other code just logs the Bundle's "msg" text with the code.
				Bundle bundle = msg.getData();
				LogUtil.i(TAG, bundle.getString("msg") + " code = " + code);
			}

			if (!TextUtils.isEmpty(tip)) {
				LogUtil.i(TAG, tip);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 读取渠道信息
		ApplicationInfo info = null;
		try {
			// The ids below come from the application's manifest meta-data.
			info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both handlers must exist before init, which receives hand.
		hand = new BwHandler();
		m_jniHandler = new JniHandler();
		// Integer meta-data is turned into strings by concatenation; a missing key reads as 0 and
		// becomes "0".
		String gameId = info.metaData.getInt("gameid") + "";
		String channelId = info.metaData.getInt("channelid") + "";
		String cpId = info.metaData.getInt("cpId") + "";
		String ucGameId = info.metaData.getInt("ucGameId") + "";
		String serverId = info.metaData.getInt("serverId") + "";
		// This local talkingDataId is passed to init; the field of the same name is not set.
		String talkingDataId = info.metaData.getString("talkingDataId");
		LogUtil.i(TAG, "onCreate() gameId:" + gameId + ";channelId:"
				+ channelId + ";cpId:" + cpId + ";ucGameId:" + ucGameId
				+ ";serverId:" + serverId);

		// cpId, ucGameId and serverId reach the SDK only through this map.
		Map<String, String> extValue = new HashMap<String, String>();
		extValue.put("cpId", cpId);
		extValue.put("ucGameId", ucGameId);
		extValue.put("serverId", serverId);
		YLGameSDK.getInstance().init(mActivity, hand, false, gameId, channelId,
				talkingDataId, extValue);
		YLGameSDK.getInstance().doActivate();
		Runnable r = new Runnable() {
			public void run() {
				// Uses the local channelId and gameId strings above, which shadow the fields,
				// converting them back to int.
				nativeInit(Integer.valueOf(channelId), Integer.valueOf(gameId));
			}
		};
		Handler handler = new Handler();
		// nativeInit runs 4500 ms after onCreate, on the main thread.
		handler.postDelayed(r, 4500);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Each lifecycle method tells the SDK before calling super.
		YLGameSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		YLGameSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		YLGameSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	private void doUpdateApk() {
		// The positive button opens m_upAddrUrl in a viewer; the negative one kills the process,
		// so the game cannot continue without updating.
		new AlertDialog.Builder(this)
				.setTitle("更新提示")
				.setMessage("发现新版本是否更新")
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(m_upAddrUrl));
								startActivity(intent);
							}
						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create().show();
	}

	/**
	 * Parameter order differs from the Bundle keys: price is stored as "money"; the charge itself
	 * happens later on the main thread.
	 */
	public void doCharge(int serverid, int itemid, int price, int gold) {
		Log.i(TAG, "in java doCharge   " + price +" serverid->" +serverid+" itemid-->"+ itemid);
		Message msg = new Message();
		msg.what = DO_CHARGE;
		Bundle bl = new Bundle();
		bl.putInt("money", price);
		bl.putInt("serverid", serverid);
		bl.putInt("itemid", itemid);
		bl.putInt("gold", gold);
		msg.setData(bl);
		m_jniHandler.sendMessage(msg);
	}

	public void doLogin() {
		Log.i(TAG, "in doLogin...............................1");
		Message msg = new Message();
		msg.what = DO_LOGIN;
		m_jniHandler.sendMessage(msg);
	}

	public void doUpdateApp() {
		Log.i(TAG, "do update.........");
		Message msg = new Message();
		msg.what = DO_UPDATE;
		Bundle bl = new Bundle();
		// Null if the package lookup fails.
		bl.putString("version", this.getVersionName());
		msg.setData(bl);
		m_jniHandler.sendMessage(msg);
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void openBrowser(String url) {
		Message msg = new Message();
		msg.what = DO_OPEN_BROWSER;
		msg.obj = url;
		m_jniHandler.sendMessage(msg);
	}

	/**
	 * Splits on spaces and drops empty tokens, e.g. "a b  c" gives [a, b, c], so no argument can
	 * contain a space.
	 */
	private ArrayList<String> parseOperationTypeAndParam(String operationParam) {
		StringTokenizer st = new StringTokenizer(operationParam, " ");
		ArrayList<String> param = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			param.add(s);
		}
		return param;
	}

	/**
	 * The first token names the operation and the rest are its arguments; every path returns null.
	 */
	public String doOperation(String tmpParam) {
		ArrayList<String> operationParam = parseOperationTypeAndParam(tmpParam);
		if (operationParam.size() < 1) {
			Log.i(TAG, "Invalid param in doOperation--->" + tmpParam);
			return null;
		}
		String operationType = operationParam.get(0);

		Message msg = new Message();
		if (operationType.equals("notifygclogingameserver")) {
			if (operationParam.size() < 2) {
				Log.i(TAG, "do notifygclogingameserver Invalid param :"
						+ tmpParam);
				return null;
			}
			String gameServer = operationParam.get(1);
			msg.what = DO_NOTIFYGAMESERVER;
			Bundle bl = new Bundle();
			bl.putString("gameserver", gameServer);
			msg.setData(bl);
			m_jniHandler.sendMessage(msg);
		} else if (operationType.equals("openBrowser")) {
			if (operationParam.size() < 2) {
				Log.i(TAG, "do openBrowser Invalid param :" + tmpParam);
				return null;
			}
			String url = operationParam.get(1);
			openBrowser(url);
		} else if (operationType.equals("send_zonename")) {
			// The stored zone name is later sent with the role data.
			zoneName = operationParam.get(1);
		} else if (operationType.equals("send_gamedata")) {
			String roleId, roleName, roleLevel, zoneId;
			// Token 1 is skipped; e.g. "send_gamedata x 7 Ann 12 3" gives roleId 7, roleName Ann,
			// roleLevel 12, zoneId 3.
			roleId = operationParam.get(2);
			roleName = operationParam.get(3);
			roleLevel = operationParam.get(4);
			zoneId = operationParam.get(5);
			JSONObject gameRoleInfo = new JSONObject();
			try {
				gameRoleInfo.put("roleId", roleId);
				gameRoleInfo.put("roleName", roleName);
				gameRoleInfo.put("roleLevel", roleLevel);
				gameRoleInfo.put("zoneId", zoneId);
				// zoneName is null until a send_zonename arrives, and org.json drops a key put
				// with null.
				gameRoleInfo.put("zoneName", zoneName);

				// Unlike the other operations, this SDK call runs on the caller's thread, not
				// through m_jniHandler.
				UCGameSDK
						.defaultSDK()
						.submitExtendData("loginGameRole",
								gameRoleInfo);
				Log.e("UCGameSDK", "======提交游戏扩展数据功能调用成功");

			} catch (JSONException e) {
				Log.e("UCGameSDK", "=============发送数据失败");
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "Invalid operation type--->" + tmpParam);
		}
		return null;
	}
	
	@Override
	public void onCreateCallback() {
		super.onCreateCallback();
		Message msg = new Message();
		// JniHandler does nothing for DO_INIT.
		msg.what = DO_INIT;
		m_jniHandler.sendMessage(msg);
	}

	@Override
	public void onDrawFrameCallback() {
		super.onDrawFrameCallback();

	}

	@Override
	public void onSizeChangeCallback() {
		super.onSizeChangeCallback();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键改为调用平台的退出接口
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens the SDK's exit flow instead of the default handling; returning
			// true consumes the key.
			UCGameSDK.defaultSDK().exitSDK(mActivity,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {
							// -703 does nothing and the game keeps running; only -702 leads to
							// exit.
							if (-703 == statuscode) {
							} else if (-702 == statuscode) {
								// 确认退出
								ucSdkDestoryFloatButton();
								System.exit(0);
							}
						}

						private void ucSdkDestoryFloatButton() {
							// destoryFloatButton is posted to the UI thread with runOnUiThread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UCGameSDK.defaultSDK().destoryFloatButton(
											mActivity);
								}
							});
						}
					});
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
