package com.teltavex.cim.mof.compiler;

public class CIMMutablePragma {
	private final String mComment, mName, mValue;

	CIMMutablePragma(String comment, String name, String value) {
		mComment = comment;
		mName = name;
		mValue = value;
	}

	public String getComment() { return mComment; }
	public String getName() { return mName; }
	public String getValue() { return mValue; }
}
