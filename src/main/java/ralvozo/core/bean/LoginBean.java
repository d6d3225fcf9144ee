/*
 * A login record that adds account id, account type and login way to the common fields, kept in
 * login_log.
 */
package ralvozo.core.bean;

/**
 * A login record, kept in login_log until it is sent.
 */
public class LoginBean extends BaseBean {
	private static final String[] FIELDS = { "accountId", "accountType", "loginWay" };

	public LoginBean() {
		// With no base, this is an empty record that DecodeData fills, or that supplies the table
		// name and columns.
		super(null, null);
	}

	public LoginBean(BaseBean base, String accountId, String accountType, String loginWay) {
		super(base, new String[] { accountId, accountType, loginWay });
	}

	@Override
	public String getTableName() {
		return "login_log";
	}

	@Override
	protected String[] getFields() {
		return FIELDS;
	}
}
