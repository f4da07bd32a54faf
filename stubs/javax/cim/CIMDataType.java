package javax.cim;

import java.io.Serializable;

/** JSR 48 stand-in: a MOF type name ("uint16", "CIM_X REF"), array or not. */
public class CIMDataType implements Serializable {
	public static final CIMDataType STRING_T = new CIMDataType("string", false);
	private final String mType;
	private final boolean mArray;

	public CIMDataType(String type, boolean array) {
		mType = type;
		mArray = array;
	}

	public boolean isArray() { return mArray; }
	@Override public String toString() { return mType; }
}
