/*
 * Holds one parsed literal and works out a CIM type from its Java type.
 */
package com.teltavex.cim.mof.compiler;

import javax.cim.CIMDataType;

public class CIMMutableValue {
	private Object mValue;

	public Object getValue() { return mValue; }
	public void setValue(Object value) { mValue = value; }

	public CIMDataType getDataType() {
		boolean array = mValue instanceof Object[];
		// The first element decides the type of an array. An empty array matches no case, so it
		// becomes a string array. For example, {1, 2} of Longs gives an sint64 array, true gives
		// boolean, and null gives string.
		Object v = array && ((Object[]) mValue).length > 0 ? ((Object[]) mValue)[0] : mValue;
		return new CIMDataType(v instanceof Boolean ? "boolean" : v instanceof Long ? "sint64" : v instanceof Double
				? "real64" : v instanceof Character ? "char16" : "string", array);
	}
}
