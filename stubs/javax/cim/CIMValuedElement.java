package javax.cim;

import java.io.Serializable;

/** JSR 48 stand-in. */
public class CIMValuedElement<E> implements Serializable {
	private final String mName;
	private final CIMDataType mType;
	private final E mValue;
	/**
	 * This stub keeps qualifiers on CIMValuedElement itself; JSR 48 keeps them off this class.
	 */
	private final CIMQualifier[] mQualifiers;

	public CIMValuedElement(String name, CIMDataType type, E value, CIMQualifier[] qualifiers) {
		mName = name;
		mType = type;
		mValue = value;
		mQualifiers = qualifiers;
	}

	public String getName() { return mName; }
	public CIMDataType getDataType() { return mType; }
	public E getValue() { return mValue; }
	public CIMQualifier[] getQualifiers() { return mQualifiers; }
}
