/* Stand-in for the UC channel SDK (cn.uc.gamesdk, sign-in and billing), which no registry serves: only what this project calls. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String customInfo;
	private String notifyUrl;
	private int serverId;
	private String roleId;
	private String roleName;
	private String grade;
	private float amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return "amount=" + amount + " customInfo=" + customInfo + " notifyUrl=" + notifyUrl + " serverId=" + serverId
				+ " role=" + roleId + "/" + roleName + "/" + grade;
	}
}
