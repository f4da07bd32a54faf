/*
 * Creates a namespace on a WBEM server by creating a CIM_Namespace instance whose Name property is
 * the new namespace.
 */
package com.teltavex.utilities.wbem.client;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

public final class Namespace {
	public static CIMObjectPath createNamespace(WBEMClient client, String interop, String namespace) throws WBEMException {
		// The one property is both the key of the path and the instance's only property.
		CIMProperty[] p = { new CIMProperty("Name", CIMDataType.STRING_T, namespace, null) };
		// A null interop argument means the "interop" namespace.
		return client.createInstance(new CIMInstance(new CIMObjectPath("CIM_Namespace", interop == null ? "interop"
				: interop, p), p));
	}
}
