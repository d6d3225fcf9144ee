package talravia.core.pay;

/**
 * One pay point: its id and its price.
 */
public class PayInfoArgs {
	public String pointid;
	/**
	 * The price is held as text, not a number.
	 */
	public String money;

	public PayInfoArgs(String pointid, String money) {
		this.pointid = pointid;
		this.money = money;
	}
}
