/*
 * A qualifier the parser fills in one field at a time; toArray turns a list of them into
 * CIMQualifier objects.
 */
package com.teltavex.cim.mof.compiler;

import java.util.List;

import javax.cim.CIMDataType;
import javax.cim.CIMQualifier;

public class CIMMutableQualifier {
	private String mName;
	private CIMDataType mType;
	private CIMMutableValue mValue;

	public String getName() { return mName; }
	public void setName(String name) { mName = name; }
	public void setType(CIMDataType type) { mType = type; }
	public void setValue(CIMMutableValue value) { mValue = value; }

	static CIMQualifier[] toArray(List<CIMMutableQualifier> qualifiers) {
		// setValue must have been called on every entry, because the value holder is read here.
		return qualifiers.stream().map(q -> new CIMQualifier(q.mName, q.mType, q.mValue.getValue()))
				.toArray(CIMQualifier[]::new);
	}
}
