package javax.cim;

/** JSR 48 stand-in. */
public class CIMQualifierType<E> extends CIMValuedElement<E> {
	private final CIMObjectPath mPath;
	private final String[] mScopes;
	private final String[] mFlavors;

	/**
	 * Names scopes and flavors; JSR 48 uses int bit masks.
	 */
	public CIMQualifierType(CIMObjectPath path, CIMDataType type, E value, String[] scopes, String[] flavors) {
		super(path.getObjectName(), type, value, null);
		mPath = path;
		mScopes = scopes;
		mFlavors = flavors;
	}

	public CIMObjectPath getObjectPath() { return mPath; }
	public String[] getScopes() { return mScopes; }
	public String[] getFlavors() { return mFlavors; }
}
