package javax.wbem.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.WBEMException;

/**
 * JSR 48 stand-in: a "CIM-XML" client POSTs each call, serialized, to the initialize URL's host, as the
 * Subject's first principal (Basic authentication).
 */
public class WBEMClientFactory {
	public static WBEMClient getClient(String protocol) throws WBEMException {
		if (!"CIM-XML".equalsIgnoreCase(protocol))
			throw new WBEMException(WBEMException.NOT_SUPPORTED, protocol);
		String[] target = new String[2];
		return (WBEMClient) Proxy.newProxyInstance(WBEMClient.class.getClassLoader(),
				new Class<?>[] { WBEMClient.class }, (proxy, m, args) -> {
					if (m.getName().equals("initialize")) {
						CIMObjectPath p = (CIMObjectPath) args[0];
						Subject s = (Subject) args[1];
						target[0] = new URL(p.getScheme(), p.getHost(), p.getPort(), "/").toString();
						target[1] = "Basic " + Base64.getEncoder().encodeToString((s.getPrincipals().iterator().next()
								.getName() + ":" + ((PasswordCredential) s.getPrivateCredentials().iterator().next())
										.getUserPassword()).getBytes("UTF-8"));
						return null;
					}
					if (m.getName().equals("close"))
						return null;
					Object r;
					try {
						HttpURLConnection c = (HttpURLConnection) new URL(target[0]).openConnection();
						c.setDoOutput(true);
						c.setRequestProperty("Authorization", target[1]);
						try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
							// Each call goes as a serialized Java object array over HTTP, not in
							// the CIM-XML encoding that the accepted protocol name stands for in
							// JSR 48.
							out.writeObject(new Object[] { m.getName(), m.getParameterTypes(), args });
						}
						if (c.getResponseCode() != 200)
							throw new IOException(c.getResponseCode() + " " + c.getResponseMessage());
						r = new ObjectInputStream(c.getInputStream()).readObject();
					} catch (IOException e) {
						throw new WBEMException(WBEMException.FAILED, e.toString());
					}
					if (r instanceof WBEMException)
						throw (WBEMException) r;
					return r;
				});
	}
}
