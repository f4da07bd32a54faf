package javax.wbem.client;

import java.security.Principal;

/** JSR 48 stand-in. */
public class UserPrincipal implements Principal {
	private final String mName;

	public UserPrincipal(String name) {
		mName = name;
	}

	@Override
	public String getName() { return mName; }
}
