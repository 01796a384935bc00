/* Stand-in for the UC channel SDK (cn.uc.gamesdk, sign-in and billing), which no registry serves: only what this project calls. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	final boolean payHistory;
	final boolean logout;

	public FeatureSwitch(boolean payHistory, boolean logout) {
		this.payHistory = payHistory;
		this.logout = logout;
	}
}
