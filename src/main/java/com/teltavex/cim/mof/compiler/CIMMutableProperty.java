/*
 * Holds one instance property as parsed, along with the class it was written under. The type is
 * first guessed from the literal, and a handler may replace it with setType before getCIMProperty
 * builds the property.
 */
package com.teltavex.cim.mof.compiler;

import javax.cim.CIMDataType;
import javax.cim.CIMProperty;

public class CIMMutableProperty {
	private final String mName, mOriginClass;
	private final Object mValue;
	private CIMDataType mType;

	CIMMutableProperty(String name, String originClass, CIMMutableValue value) {
		mName = name;
		mOriginClass = originClass;
		mValue = value.getValue();
		// The guess comes from CIMMutableValue.getDataType, so a 1 starts as sint64.
		mType = value.getDataType();
	}

	public String getOriginClass() { return mOriginClass; }
	public void setType(CIMDataType type) { mType = type; }
	CIMProperty getCIMProperty() { return new CIMProperty(mName, mType, mValue, null); }
}
