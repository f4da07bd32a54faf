/*
 * Pairs a parsed qualifier type declaration with the comments read before it, which
 * MOFStyleFormatter prints ahead of the declaration.
 */
package com.teltavex.cim.mof.compiler;

import javax.cim.CIMQualifierType;

public class CIMMutableQualifierType {
	private final String mComment;
	private final CIMQualifierType<Object> mType;

	CIMMutableQualifierType(String comment, CIMQualifierType<Object> type) {
		mComment = comment;
		mType = type;
	}

	public String getComment() { return mComment; }
	public CIMQualifierType<Object> getCIMQualifierType() { return mType; }
}
