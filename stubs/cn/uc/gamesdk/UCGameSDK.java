/*
 * Stand-in for the UC channel SDK (cn.uc.gamesdk, sign-in and billing), which no registry serves: only
 * what this project calls. Login and exit are plain dialogs; pay answers unpaid (-500) unless a test
 * calls setPaid(true).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK SDK = new UCGameSDK();

	private UCCallbackListener<String> logoutListener;
	private String sid;
	private boolean paid;
	private int orders;
	private boolean floatButtonCreated;
	private boolean floatButtonShown;
	private final Map<String, JSONObject> extendData = new HashMap<>();

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	private static <T> UCCallbackListener<T> check(UCCallbackListener<T> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
		return listener;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = check(listener);
	}

	/**
	 * Only logs the orientation here, while UC's SDK applies it to its own screens.
	 */
	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "orientation " + orientation);
	}

	/**
	 * Only logs the choice here, while UC's SDK uses it for its login screen.
	 */
	public void setLoginUISwitch(UCLoginFaceType faceType) {
		Log.i(TAG, "login UI " + faceType);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debugMode, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + info + " debug=" + debugMode + " log=" + level);
		listener.callback(0, "初始化成功");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		new AlertDialog.Builder(activity).setTitle("UC账号登录").setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					sid = UUID.randomUUID().toString();
					listener.callback(0, "登录成功");
				})
				.setNegativeButton("取消", (dialog, which) -> listener.callback(-600, "用户取消登录"))
				.show();
	}

	public String getSid() {
		return sid;
	}

	/** Only a test's own call makes pay succeed. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info + " paid=" + paid);
		if (!paid) {
			listener.callback(-500, null);
			return;
		}
		listener.callback(0, new OrderInfo("UC" + System.currentTimeMillis() + "-" + (++orders), info.getAmount()));
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (sid == null) {
			throw new UCFloatButtonCreateException("not logged in");
		}
		floatButtonCreated = true;
		listener.callback(0, "悬浮按钮已创建");
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
		floatButtonShown = floatButtonCreated && visible;
		Log.i(TAG, "float button at " + x + "," + y + " shown=" + floatButtonShown);
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonShown = false;
		Log.i(TAG, "float button destroyed");
	}

	public boolean isFloatButtonShown() {
		return floatButtonShown;
	}

	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		logoutListener.callback(0, "注销成功");
	}

	public void exitSDK() {
		Log.i(TAG, "exitSDK");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setTitle("退出游戏").setCancelable(false)
				.setPositiveButton("退出", (dialog, which) -> listener.callback(-702, "退出"))
				.setNegativeButton("继续游戏", (dialog, which) -> listener.callback(-703, "继续游戏"))
				.show();
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		// Checks the listener but never calls it and opens nothing here, while UC's SDK shows its
		// user center.
		Log.i(TAG, "the stand-in has no user center");
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData.put(type, data);
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public JSONObject getExtendData(String type) {
		return extendData.get(type);
	}
}
