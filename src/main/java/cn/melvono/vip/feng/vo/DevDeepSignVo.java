package cn.melvono.vip.feng.vo;

/** One sign-in (deep task) entry of an app: its state, the points it gives and its message. */
public class DevDeepSignVo {

	private int signStatus;
	private int signEgg;
	private String signMsg;

	public void setSignStatus(int signStatus) { this.signStatus = signStatus; }
	public int getSignEgg() { return signEgg; }
	public void setSignEgg(int signEgg) { this.signEgg = signEgg; }
	public String getSignMsg() { return signMsg; }
	public void setSignMsg(String signMsg) { this.signMsg = signMsg; }
}
