package javax.cim;

/** JSR 48 stand-in; its parameters are properties without value. */
public class CIMMethod extends CIMValuedElement<Object> {
	private final CIMProperty[] mParameters;

	public CIMMethod(String name, CIMDataType type, CIMQualifier[] qualifiers, CIMProperty[] parameters) {
		super(name, type, null, qualifiers);
		mParameters = parameters;
	}

	public CIMProperty[] getParameters() { return mParameters; }
}
