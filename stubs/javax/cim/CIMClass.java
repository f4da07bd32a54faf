package javax.cim;

import java.io.Serializable;

/** JSR 48 stand-in. */
public class CIMClass implements Serializable {
	private final CIMObjectPath mPath;
	private final String mSuperClass;
	private final CIMQualifier[] mQualifiers;
	private final CIMProperty[] mProperties;
	private final CIMMethod[] mMethods;

	/**
	 * Takes CIMProperty for properties, where JSR 48 takes CIMClassProperty.
	 */
	public CIMClass(CIMObjectPath path, String superClass, CIMQualifier[] qualifiers, CIMProperty[] properties,
			CIMMethod[] methods) {
		mPath = path;
		mSuperClass = superClass;
		mQualifiers = qualifiers;
		mProperties = properties;
		mMethods = methods;
	}

	public String getName() { return mPath.getObjectName(); }
	public CIMObjectPath getObjectPath() { return mPath; }
	public String getSuperClassName() { return mSuperClass; }
	public CIMQualifier[] getQualifiers() { return mQualifiers; }
	public CIMProperty[] getProperties() { return mProperties; }
	public CIMMethod[] getMethods() { return mMethods; }
}
