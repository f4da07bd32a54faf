/*
 * Keeps a parsed class together with the comments read before it and a qualifier list that can
 * still be changed. getCIMClass builds the class again each time, so qualifiers added later are in
 * its result.
 */
package com.teltavex.cim.mof.compiler;

import java.util.List;

import javax.cim.CIMClass;

public class CIMMutableClass {
	private final String mComment;
	private final CIMClass mClass;
	/**
	 * The list passed to the constructor is kept and changed in place by addQualifier.
	 */
	private final List<CIMMutableQualifier> mQualifiers;

	CIMMutableClass(String comment, CIMClass cimc, List<CIMMutableQualifier> qualifiers) {
		mComment = comment;
		mClass = cimc;
		mQualifiers = qualifiers;
	}

	public String getComment() { return mComment; }
	public void addQualifier(CIMMutableQualifier qualifier) { mQualifiers.add(qualifier); }

	public CIMMutableQualifier getQualifier(String name) {
		// Names match without regard to case and the first match wins; null means there is no such
		// qualifier.
		return mQualifiers.stream().filter(q -> q.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public CIMClass getCIMClass() {
		// Keeps the stored class's path, superclass, properties and methods, and takes the
		// qualifiers from the current list.
		return new CIMClass(mClass.getObjectPath(), mClass.getSuperClassName(), CIMMutableQualifier.toArray(mQualifiers),
				mClass.getProperties(), mClass.getMethods());
	}
}
