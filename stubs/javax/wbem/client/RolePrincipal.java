package javax.wbem.client;

/** JSR 48 stand-in. */
public class RolePrincipal extends UserPrincipal {
	public RolePrincipal(String name) {
		super(name);
	}
}
