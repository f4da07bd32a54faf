/*
 * Runs the MOF tools end to end in a temporary folder. file writes or reads files there, and run
 * starts a tool in its own JVM with the test class path and returns the exit code and the combined
 * output. The tests check that MOFMod changes qualifiers in place and gives the same file when run
 * again, that MOFCompList writes listed elements to a standalone repository or to a running
 * server, and that errors exit -1.
 */
package com.teltavex.wbem.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltavex.wbem.apps.mofcomplst.MOFCompList;
import com.teltavex.wbem.apps.mofmod.MOFMod;
import com.teltavex.wbem.apps.stopserver.StopServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file(String name, String text) throws Exception {
		Path p = tmp.getRoot().toPath().resolve(name);
		// With null text the file is read; otherwise the text is written and then read back.
		return Files.readString(text == null ? p : Files.writeString(p, text));
	}

	/** Runs a tool in its own JVM, as it may exit. */
	private String run(Class<?> tool, String... args) throws Exception {
		// The working folder is the temporary folder, so relative names such as e.mof are found
		// there.
		Process p = new ProcessBuilder(Stream.concat(Stream.of("java", "-cp", System.getProperty("java.class.path"),
				tool.getName()), Stream.of(args)).toList()).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Gives the exit code first and then the output, for example "255 ..." after
		// System.exit(-1).
		return p.waitFor() + " " + out;
	}

	@Test
	public void mofModSetsQualifierOnEveryClassKeepingItsType() throws Exception {
		file("a.mof", "// c\n#pragma locale (\"en_US\")\nQualifier Key : boolean = false, Scope(property);\n[Rank(1)]"
				+ " class A { [Key] string N; };\nclass B : A { A REF R; string L[] = {\"a\"};\n uint32 M([IN] string S[]);"
				+ " };\ninstance of B { L = {\"\\n\"}; };\n");
		String[] args = { "-q", tmp.getRoot() + "/a.mof", "Rank=2" };
		MOFMod.main(args);
		String once = file("a.mof", null);
		// A's existing numeric Rank must become 2, while B, which had no Rank, must get a quoted
		// "2".
		assertTrue(once, once.startsWith("// c\n#pragma locale (\"en_US\")\nQualifier Key : boolean = false,")
				&& once.contains("[Rank(2)]\nclass A {") && once.contains("[Rank(\"2\")]\nclass B : A {"));
		// A second run must leave the file exactly as it was.
		MOFMod.main(args);
		assertEquals(once, file("a.mof", null));
	}

	private void compile(String... target) throws Exception {
		file("q.mof", "Qualifier Key : boolean = false, Scope(property);\nQualifier Abstract : boolean, Scope(class);\n");
		file("m.mof", "#pragma include (\"q.mof\")\n[Abstract] class A { [Key] string N; };\nclass C { uint8 N; };\n"
				+ "instance of C { N = 1; };\n");
		file("lc", "A\nX");
		file("lq", "key");
		String d = tmp.getRoot() + "/";
		MOFCompList.main(Stream.concat(Stream.of(target), Stream.of("-q", "-n", "n", "-lc", d + "lc", "-lq", d + "lq",
				d + "m.mof")).toArray(String[]::new));
	}

	@Test
	public void mofCompListWritesListedElementsToRepository() throws Exception {
		compile("-o", tmp.getRoot().toString());
		// The output holds Key, A and the C instance, but neither class C nor the Abstract
		// qualifier type; N = 1 prints bare.
		assertEquals("Qualifier Key : boolean = false,\n\tScope(property);\n[Abstract]\nclass A {\n\t[Key]\n\tstring N;\n};"
				+ "\n\ninstance of C {\n\tN = 1;\n};\n\n", file("n.mof", null));
		assertTrue(file("interop.mof", null).contains("CIM_Namespace {\n\tName = \"n\";"));
	}

	@Test
	public void mofCompListAndStopServerUseServer() throws Exception {
		String port;
		// Binding to port 0 and closing the socket gives a free port for the server.
		try (ServerSocket s = new ServerSocket(0)) {
			port = "" + s.getLocalPort();
		}
		cimserver.CIMServer.main(new String[] { port, "u", "pw", tmp.newFolder("s").toString() });
		String[] login = { "-s", "http://localhost:" + port + "/interop", "-u", "u", "-p", "x" };
		// The wrong password must end in exit code 255 with a 401 error.
		assertTrue(run(StopServer.class, login).startsWith("255 javax.wbem.WBEMException: java.io.IOException: 401"));
		login[5] = "pw";
		compile(login);
		// Compiling the same files twice against the server must succeed both times.
		compile(login);
		assertEquals("0 CIM_ObjectManager.StopService returned 0\n", run(StopServer.class, login));
		// Once the server has stopped, a second stop cannot connect.
		assertTrue(run(StopServer.class, login).contains("Connection refused"));
		assertTrue(file("s/n.mof", null).startsWith("Qualifier Key"));
	}

	@Test
	public void errorsExitMinusOne() throws Exception {
		file("e.mof", "class A {\n string x\n};\n");
		assertTrue(run(MOFMod.class, "e.mof", "V=1").contains("ParseException: " + tmp.getRoot() + "/e.mof:3: expected ;"));
		assertTrue(run(MOFCompList.class, "e.mof").startsWith("255 Reading lists\nGive -o"));
	}
}
