package javax.cim;

/** JSR 48 stand-in. */
public class CIMQualifier extends CIMValuedElement<Object> {
	/**
	 * Takes no flavor, unlike JSR 48's constructor, which also takes flavor bits.
	 */
	public CIMQualifier(String name, CIMDataType type, Object value) {
		super(name, type, value, null);
	}
}
