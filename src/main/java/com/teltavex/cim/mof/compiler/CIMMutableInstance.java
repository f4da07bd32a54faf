/*
 * Wraps a parsed CIMInstance for the handler and hands the same instance back.
 */
package com.teltavex.cim.mof.compiler;

import javax.cim.CIMInstance;

public class CIMMutableInstance {
	private final CIMInstance mInstance;

	CIMMutableInstance(CIMInstance instance) {
		mInstance = instance;
	}

	public CIMInstance getCIMInstance() { return mInstance; }
}
