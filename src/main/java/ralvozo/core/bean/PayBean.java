package ralvozo.core.bean;

import org.json.JSONObject;

/**
 * A pay record, kept in pay_log until it is sent.
 */
public class PayBean extends BaseBean {
	private static final String[] FIELDS = { "payResult", "pointInfo", "price", "payUse", "payMethod" };

	public PayBean() {
		super(null, null);
	}

	/** The fields are read from the pay data under their own names. */
	public PayBean(BaseBean base, JSONObject payData) {
		// A key missing from payData becomes an absent field. price is kept as text, for example
		// "6".
		super(base, new String[] { payData.optString(FIELDS[0], null), payData.optString(FIELDS[1], null),
				payData.optString(FIELDS[2], null), payData.optString(FIELDS[3], null),
				payData.optString(FIELDS[4], null) });
	}

	@Override
	public String getTableName() {
		return "pay_log";
	}

	@Override
	protected String[] getFields() {
		return FIELDS;
	}
}
