/*
 * Holds the server addresses and session values shared across the channel code as static fields.
 * The URL fields stay empty until setTestMode runs, so it must be called before any of them is
 * read.
 */
package com.belrinix.uc;

public class QYConstant {
	private final static String TEST_URL = "http://203.0.113.10";
	private final static String PUBLISH_URL = "http://user.publisher.example";
	private final static String PUBLISH_URL_PAY = "http://game.publisher.example";
	public static String sdkVersion = "uc_v3.4.4.1";
	public final static String APP_NAME = "新金瓶梅OL";

	public static String ip = "";
	public static String ipPay = "";

	public static String loginUrl = "";
	public static String payUrl = "";
	public static String updateUrl = "";
	public static String notifyUrl = "";
	public static String activateUrl = "";

	public static String userId = "";
	public static String account = "";
	public static String sign = "";

	public static void setTestMode(boolean testMode) {
		// In test mode the user and pay hosts are the same test host; otherwise they differ. Pay
		// and notify URLs are built on ipPay, while update, activate and login URLs are built on
		// ip.
		ip = testMode ? TEST_URL : PUBLISH_URL;
		ipPay = testMode ? TEST_URL : PUBLISH_URL_PAY;
		payUrl = ipPay + "/platform/sdk/channelorder.action";
		notifyUrl = ipPay + "/platform/sdk/ucconsumenotify.action";
		updateUrl = ip + "/platform/sdk/updatepacket.action";
		activateUrl = ip + "/platform/sdk/activating.action";
		loginUrl = ip + "/platform/sdk/uclogin.action";
	}

	public final static int QYCODE_REQUEST_TIMEOUT = 1;
	public final static String QYCODE_REQUEST_TIMEOUT_MSG = "请求超时，请稍后重试";
}
