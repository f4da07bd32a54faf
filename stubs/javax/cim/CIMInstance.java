package javax.cim;

import java.io.Serializable;

/** JSR 48 stand-in. */
public class CIMInstance implements Serializable {
	private final CIMObjectPath mPath;
	private final CIMProperty[] mProperties;

	public CIMInstance(CIMObjectPath path, CIMProperty[] properties) {
		mPath = path;
		mProperties = properties;
	}

	public String getClassName() { return mPath.getObjectName(); }
	public CIMObjectPath getObjectPath() { return mPath; }
	public CIMProperty[] getProperties() { return mProperties; }
}
