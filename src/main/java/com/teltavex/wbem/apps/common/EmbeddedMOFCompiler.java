/*
 * Acts as the parser's handler and passes each parsed qualifier type, class and instance to
 * abstract on* methods that a subclass connects to a WBEM client, printing each as MOF first when
 * -d is given. Instance property types are corrected by reading the class back through onGetClass.
 * standalone gives an in-memory WBEMClient, Repository, that keeps elements for each namespace in
 * the order they were created and writes them as MOF files on close. Names serves class and
 * instance enumerations from a list.
 */
package com.teltavex.wbem.apps.common;

import com.teltavex.cim.mof.MOFStyleFormatter;
import com.teltavex.cim.mof.compiler.CIMMutableClass;
import com.teltavex.cim.mof.compiler.CIMMutableInstance;
import com.teltavex.cim.mof.compiler.CIMMutablePragma;
import com.teltavex.cim.mof.compiler.CIMMutableProperty;
import com.teltavex.cim.mof.compiler.CIMMutableQualifierType;
import com.teltavex.cim.mof.compiler.MOFParser;
import com.teltavex.cim.mof.compiler.MOFParserHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifierType;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

public abstract class EmbeddedMOFCompiler implements MOFParserHandler {
	private static final MOFStyleFormatter FORMATTER = new MOFStyleFormatter();
	/**
	 * Used when -n is not given.
	 */
	private String mNamespace = "interop";
	private boolean mDebug;

	/** args: [-d] [-i ns] [-n ns] [-q] [-s url] file; -d shows what is compiled. */
	public void parseMOF(String[] args) throws Exception {
		List<String> a = Arrays.asList(args);
		// Only -d and -n are read here, and the MOF file must be the last argument.
		mDebug = a.contains("-d");
		if (a.contains("-n"))
			mNamespace = a.get(a.indexOf("-n") + 1);
		new MOFParser(this, args[args.length - 1], false);
	}

	public abstract void onSetQualifierType(CIMQualifierType<?> cimqt);

	public abstract void onCreateClass(CIMClass cimc);

	public abstract CIMObjectPath onCreateInstance(CIMInstance cimi);

	public abstract CIMClass onGetClass(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws WBEMException;

	public abstract CloseableIterator<CIMObjectPath> onEnumerateClassNames(CIMObjectPath cop, boolean deep)
			throws WBEMException;

	public abstract CIMQualifierType<?> onGetQualifierType(CIMObjectPath cop) throws WBEMException;

	@Override
	public boolean processPragma(CIMMutablePragma cimmp) {
		return false;
	}

	@Override
	public void processQualifierType(CIMMutableQualifierType cimmqt) {
		if (mDebug)
			System.out.println(FORMATTER.toMOF(cimmqt));
		onSetQualifierType(cimmqt.getCIMQualifierType());
	}

	@Override
	public void processClass(CIMMutableClass cimmc) {
		if (mDebug)
			System.out.println(FORMATTER.toMOF(cimmc));
		// getCIMClass attaches the qualifier list before the class is handed on.
		onCreateClass(cimmc.getCIMClass());
	}

	@Override
	public void processInstance(CIMMutableInstance cimmi) {
		if (mDebug)
			System.out.println(FORMATTER.toMOF(cimmi.getCIMInstance()));
		onCreateInstance(cimmi.getCIMInstance());
	}

	@Override
	public String getNamespace(String theNamespace) {
		return mNamespace;
	}

	@Override
	public CIMDataType getQualifierTypeDataType(String theQualifier) {
		// Returning null makes the parser fall back to a type declared earlier in the same parse,
		// or else to the literal's type.
		return null;
	}

	@Override
	public void fixInstanceProperty(String propName, CIMMutableProperty cimmp) {
		try {
			// Finds the property with the same name, ignoring case, in the class as stored in
			// mNamespace, and takes its type. For "uint8 N" with "N = 1", the guessed sint64
			// becomes uint8.
			for (CIMProperty p : onGetClass(new CIMObjectPath(cimmp.getOriginClass(), mNamespace), false, true, false,
					null).getProperties())
				if (p.getName().equalsIgnoreCase(propName))
					cimmp.setType(p.getDataType());
		} catch (WBEMException e) {
			// the literal's type stays
		}
	}

	/** A client keeping what is created; close() writes each namespace to outdir/namespace.mof. */
	public static WBEMClient standalone(String outdir) {
		return new Repository(outdir);
	}

	private static class Repository implements WBEMClient {
		/**
		 * Namespace names are sorted and compared without regard to case. Each inner map is keyed
		 * by kind and name and keeps insertion order, which close uses as the order of output.
		 */
		private final Map<String, Map<String, Object>> mNamespaces = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		private final String mDir;

		Repository(String dir) {
			mDir = dir;
		}

		private Map<String, Object> namespace(CIMObjectPath cop) {
			return mNamespaces.computeIfAbsent(cop.getNamespace(), n -> new LinkedHashMap<>());
		}

		/**
		 * A key used twice gives ALREADY_EXISTS, and the first element stays.
		 */
		private void put(CIMObjectPath cop, String key, Object element) throws WBEMException {
			if (namespace(cop).putIfAbsent(key, element) != null)
				throw new WBEMException(WBEMException.ALREADY_EXISTS, key + " already exists");
		}

		private Object get(CIMObjectPath cop, String kind) throws WBEMException {
			// Class and qualifier keys are lowercased when stored, so lookups here ignore case;
			// the kind text ends in a space to match those keys.
			Object e = namespace(cop).get(kind + cop.getObjectName().toLowerCase());
			if (e == null)
				throw new WBEMException(WBEMException.NOT_FOUND, kind + cop.getObjectName());
			return e;
		}

		/**
		 * A null class name lists classes; any other name lists the instances of that class,
		 * ignoring case.
		 */
		private Names names(CIMObjectPath cop, String className) {
			Names n = new Names();
			for (Object e : namespace(cop).values())
				if (className == null && e instanceof CIMClass)
					n.add(((CIMClass) e).getObjectPath());
				else if (e instanceof CIMInstance && ((CIMInstance) e).getClassName().equalsIgnoreCase(className))
					n.add(((CIMInstance) e).getObjectPath());
			return n;
		}

		public void initialize(CIMObjectPath path, Subject subject, Locale[] locales) {}

		public void createClass(CIMClass cimc) throws WBEMException {
			// Class A is stored under "class a".
			put(cimc.getObjectPath(), "class " + cimc.getName().toLowerCase(), cimc);
		}

		public CIMObjectPath createInstance(CIMInstance cimi) throws WBEMException {
			// The key is the full path text, keys included, so the same class with the same key
			// values collides.
			put(cimi.getObjectPath(), "instance " + cimi.getObjectPath(), cimi);
			return cimi.getObjectPath();
		}

		public void setQualifierType(CIMQualifierType<?> cimqt) throws WBEMException {
			put(cimqt.getObjectPath(), "qualifier " + cimqt.getName().toLowerCase(), cimqt);
		}

		public CIMClass getClass(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers,
				boolean includeClassOrigin, String[] propertyList) throws WBEMException {
			return (CIMClass) get(cop, "class ");
		}

		public CIMQualifierType<?> getQualifierType(CIMObjectPath cop) throws WBEMException {
			return (CIMQualifierType<?>) get(cop, "qualifier ");
		}

		/**
		 * The deep flag is ignored and every class in the namespace is listed.
		 */
		public CloseableIterator<CIMObjectPath> enumerateClassNames(CIMObjectPath cop, boolean deep) {
			return names(cop, null);
		}

		public CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath cop) {
			return names(cop, cop.getObjectName());
		}

		public Object invokeMethod(CIMObjectPath cop, String method, CIMArgument[] in, CIMArgument[] out)
				throws WBEMException {
			throw new WBEMException(WBEMException.NOT_SUPPORTED, method);
		}

		public void close() {
			// Writes one file per namespace, with its elements in creation order and a blank line
			// after each. Any entry that is not a class or an instance is formatted as a qualifier
			// type.
			mNamespaces.forEach((n, elements) -> {
				StringBuilder sb = new StringBuilder();
				for (Object e : elements.values())
					sb.append(e instanceof CIMClass ? FORMATTER.toMOF((CIMClass) e) : e instanceof CIMInstance
							? FORMATTER.toMOF((CIMInstance) e) : FORMATTER.toMOF((CIMQualifierType<?>) e)).append('\n');
				try {
					// The parent folders are created first, so a namespace such as root/cimv2 is
					// written to root/cimv2.mof under the output folder.
					Files.createDirectories(Path.of(mDir, n).getParent());
					Files.writeString(Path.of(mDir, n + ".mof"), sb);
				} catch (IOException e) {
					// Wrapped because the forEach lambda cannot throw a checked exception.
					throw new UncheckedIOException(e);
				}
			});
		}
	}

	/**
	 * A list that also serves as an iterator: next removes the head, so iterating empties the
	 * list.
	 */
	private static class Names extends ArrayList<CIMObjectPath> implements CloseableIterator<CIMObjectPath> {
		public boolean hasNext() { return !isEmpty(); }
		public CIMObjectPath next() { return remove(0); }
		public void close() {}
	}
}
