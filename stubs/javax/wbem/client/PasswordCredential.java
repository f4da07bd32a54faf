package javax.wbem.client;

/** JSR 48 stand-in. */
public class PasswordCredential {
	private final String mPassword;

	public PasswordCredential(String password) {
		mPassword = password;
	}

	/**
	 * Gives a String here, where JSR 48's getUserPassword gives a char array.
	 */
	public String getUserPassword() { return mPassword; }
}
