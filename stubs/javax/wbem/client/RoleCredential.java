package javax.wbem.client;

/** JSR 48 stand-in. */
public class RoleCredential extends PasswordCredential {
	public RoleCredential(String password) {
		super(password);
	}
}
