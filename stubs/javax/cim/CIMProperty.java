package javax.cim;

/** JSR 48 stand-in. */
public class CIMProperty extends CIMValuedElement<Object> {
	/**
	 * Unlike JSR 48's generic CIMProperty, this one records no key or propagated flag.
	 */
	public CIMProperty(String name, CIMDataType type, Object value, CIMQualifier[] qualifiers) {
		super(name, type, value, qualifiers);
	}
}
