package com.teltavex.cim.mof.compiler;

import javax.cim.CIMDataType;
import javax.wbem.WBEMException;

public interface MOFParserHandler {
	/** True when the handler has dealt with it, so the parser does not. */
	boolean processPragma(CIMMutablePragma cimmp) throws WBEMException;

	void processQualifierType(CIMMutableQualifierType cimmqt) throws WBEMException;

	void processClass(CIMMutableClass cimmc) throws WBEMException;

	CIMDataType getQualifierTypeDataType(String theQualifier) throws WBEMException;

	void processInstance(CIMMutableInstance cimmi) throws WBEMException;

	String getNamespace(String theNamespace);

	void fixInstanceProperty(String propName, CIMMutableProperty cimmp) throws WBEMException;
}
