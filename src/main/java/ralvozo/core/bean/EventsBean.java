package ralvozo.core.bean;

/**
 * An event record, read back from event_log to be sent.
 */
public class EventsBean extends BaseBean {
	private static final String[] FIELDS = { "eventId", "eventValue" };

	/**
	 * The only constructor is the empty form, used for rows read back from event_log and for
	 * describing the table.
	 */
	public EventsBean() {
		super(null, null);
	}

	@Override
	public String getTableName() {
		return "event_log";
	}

	@Override
	protected String[] getFields() {
		return FIELDS;
	}
}
