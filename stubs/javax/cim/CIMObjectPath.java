package javax.cim;

import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;
import java.util.StringJoiner;

/** JSR 48 stand-in: a URL, its path the namespace, or a name, namespace and keys. */
public class CIMObjectPath implements Serializable {
	private String mScheme, mHost, mNamespace, mObjectName;
	private int mPort;
	private CIMProperty[] mKeys = {};

	/**
	 * Keeps only scheme, host, port and the path as namespace, leaving no object name or keys; JSR
	 * 48 parses those too.
	 */
	public CIMObjectPath(String url) {
		URI u = URI.create(url);
		mScheme = u.getScheme();
		mHost = u.getHost();
		mPort = u.getPort();
		mNamespace = u.getPath().replaceFirst("^/", "");
	}

	public CIMObjectPath(String objectName, String namespace) {
		this(objectName, namespace, new CIMProperty[0]);
	}

	public CIMObjectPath(String objectName, String namespace, CIMProperty[] keys) {
		mObjectName = objectName;
		mNamespace = namespace;
		mKeys = keys;
	}

	public String getScheme() { return mScheme; }
	public String getHost() { return mHost; }
	public int getPort() { return mPort; }
	public String getNamespace() { return mNamespace; }
	public String getObjectName() { return mObjectName; }

	@Override
	public String toString() {
		StringJoiner j = new StringJoiner(",", (mNamespace == null ? "" : mNamespace + ":") + mObjectName
				+ (mKeys.length > 0 ? "." : ""), "");
		for (CIMProperty k : mKeys)
			j.add(k.getName() + "=" + (k.getValue() instanceof Object[] ? Arrays.asList((Object[]) k.getValue())
					: k.getValue() instanceof String ? "\"" + k.getValue() + "\"" : k.getValue()));
		return j.toString();
	}
}
