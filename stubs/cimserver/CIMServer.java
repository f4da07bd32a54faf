package cimserver;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.teltavex.wbem.apps.common.EmbeddedMOFCompiler;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

/**
 * Stand-in CIM server, for the stand-in client: java cimserver.CIMServer port user password dir. StopService
 * on its CIM_ObjectManager (in interop) stops it, writing its standalone(dir) repository.
 */
public class CIMServer {
	public static void main(String[] args) throws Exception {
		WBEMClient repository = EmbeddedMOFCompiler.standalone(args[3]);
		repository.createInstance(new CIMInstance(new CIMObjectPath("CIM_ObjectManager", "interop"), new CIMProperty[0]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", x -> {
			Object r;
			boolean stop = false;
			try {
				Object[] call = (Object[]) new ObjectInputStream(x.getRequestBody()).readObject();
				Object[] a = (Object[]) call[2];
				stop = call[0].equals("invokeMethod") && "StopService".equals(a[1])
						&& ((CIMObjectPath) a[0]).getObjectName().equalsIgnoreCase("CIM_ObjectManager");
				r = stop ? 0 : WBEMClient.class.getMethod((String) call[0], (Class<?>[]) call[1]).invoke(repository, a);
			} catch (InvocationTargetException e) {
				r = e.getCause();
			} catch (Exception e) {
				r = new WBEMException(WBEMException.FAILED, e.toString());
			}
			x.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(x.getResponseBody())) {
				out.writeObject(r);
			}
			if (stop) {
				repository.close();
				server.stop(0);
			}
		}).setAuthenticator(new BasicAuthenticator("cim") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return user.equals(args[1]) && password.equals(args[2]);
			}
		});
		server.start();
	}
}
