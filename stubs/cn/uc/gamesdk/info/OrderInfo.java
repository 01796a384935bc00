/* Stand-in for the UC channel SDK (cn.uc.gamesdk, sign-in and billing), which no registry serves: only what this project calls. */
package cn.uc.gamesdk.info;

public class OrderInfo {
	private final String orderId;
	private final float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	/** The stand-in has one way to pay: its balance. */
	public int getPayWay() {
		return 0;
	}

	public String getPayWayName() {
		return "余额";
	}
}
