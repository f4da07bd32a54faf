package javax.wbem;

/** JSR 48 stand-in; IDs are CIM status codes. */
public class WBEMException extends Exception {
	/**
	 * JSR 48 names these CIM_ERR_FAILED and the like.
	 */
	public static final int FAILED = 1;
	public static final int NOT_FOUND = 6;
	public static final int NOT_SUPPORTED = 7;
	public static final int ALREADY_EXISTS = 11;
	private final int mID;

	public WBEMException(int id, String message) {
		super(message);
		mID = id;
	}

	public int getID() { return mID; }
}
