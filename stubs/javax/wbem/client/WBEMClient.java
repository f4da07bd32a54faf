package javax.wbem.client;

import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/** JSR 48 stand-in. */
public interface WBEMClient {
	/**
	 * Declares only a few of the JSR 48 client's methods.
	 */
	void initialize(CIMObjectPath path, Subject subject, Locale[] locales);

	void close();

	void createClass(CIMClass cimc) throws WBEMException;

	CIMObjectPath createInstance(CIMInstance cimi) throws WBEMException;

	void setQualifierType(CIMQualifierType<?> cimqt) throws WBEMException;

	CIMClass getClass(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList) throws WBEMException;

	CIMQualifierType<?> getQualifierType(CIMObjectPath cop) throws WBEMException;

	CloseableIterator<CIMObjectPath> enumerateClassNames(CIMObjectPath cop, boolean deep) throws WBEMException;

	CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath cop) throws WBEMException;

	Object invokeMethod(CIMObjectPath cop, String method, CIMArgument[] in, CIMArgument[] out) throws WBEMException;
}
