package com.teltavex.wbem.apps.mofcomplst;

import com.teltavex.utilities.Resources;
import com.teltavex.utilities.cli.CLICommand;
import com.teltavex.utilities.wbem.client.LocaleHelper;
import com.teltavex.utilities.wbem.client.Namespace;
import com.teltavex.wbem.apps.common.EmbeddedMOFCompiler;
import com.teltavex.wbem.apps.common.WSICommandLine;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;
import javax.wbem.client.WBEMClientFactory;

/**
 * 
 * This class is used to compile mofs. Only the classes and qualifier types named in the given
 * lists are created.
 * <p>
 * The structure of use:<br>
 * 
 * Refer to help (-h) usage for proper arguments to be passed.
 * 
 */
public class MOFCompList extends EmbeddedMOFCompiler {
	private WBEMClient mClient;
	private boolean mQuiet = false;
	private String outdir = ".";
	private ArrayList<String> mQualList;
	/**
	 * Names read from the -lc file, lowercased and trimmed. Each name is removed when its class is
	 * seen, so whatever remains after parsing is reported as missing.
	 */
	private ArrayList<String> mClassList;
	private Resources mResources = new Resources("com.teltavex.wbem.apps.mofcomplst.MOFCompList");

	private String mNamespace;
	private String mInteropNamespace;

	/**
	 * This is the constructor to MOFCompList.
	 * 
	 * @param args
	 */
	public MOFCompList(String[] args) {
		WSICommandLine cl = new WSICommandLine(mResources.loadString("PROG_NAME"));
		cl.setOptions(new String[] { "d", "h", "kf", "kp", "l", "lc", "lq", "n", "o", "p", "q", "rp", "ru", "s", "tf",
				"u", "v", "wp", "i" });
		cl.addExample(mResources.loadString("EXAMPLE1"));
		cl.addCommand(new CLICommand("MOFFILE", "MOF File to read"));
		cl.parse(args);

		outdir = cl.getOptionValue("o");
		mQuiet = cl.isOptionSelected("q");
		mNamespace = cl.getOptionValue("n");
		// Defaults to "interop" when -n is absent or empty.
		if (mNamespace == null || mNamespace.length() == 0)
			mNamespace = "interop";

		mInteropNamespace = cl.getOptionValue("i");

		mQualList = new ArrayList<String>();
		mClassList = new ArrayList<String>();

		if (!mQuiet)
			System.out.println(mResources.loadString("READLIST"));
		readList(cl.getOptionValue("lc"), 0); // Read in the classes
		readList(cl.getOptionValue("lq"), 1); // Read in the qualifier types

		try {
			// -o takes precedence over -s. Without either option, the program exits.
			if (cl.isOptionSelected("o"))
				mClient = standalone(outdir);
			else if (cl.isOptionSelected("s")) {
				UserPrincipal up = new UserPrincipal(cl.getOptionValue("u"));
				PasswordCredential pc = new PasswordCredential(cl.getOptionValue("p"));
				CIMObjectPath co = new CIMObjectPath(cl.getOptionValue("s"));

				Subject sub = new Subject();
				sub.getPrincipals().add(up);
				sub.getPrivateCredentials().add(pc);

				// Determine if we are doing CIM-XML or WS-MAN
				String wbemProtocol = "CIM-XML";
				if (cl.isOptionSelected("wp"))
					wbemProtocol = cl.getOptionValue("wp");
				mClient = WBEMClientFactory.getClient(wbemProtocol);
				Locale[] locs = LocaleHelper.getLocaleArray(cl.getOptionValue("l"));

				// Now create the login connection
				mClient.initialize(co, sub, locs);
			} else {
				System.out.println(mResources.loadString("ERROR1"));
				System.exit(-1);
			}
			// ALREADY_EXISTS is tolerated so the tool can be rerun against a populated server.
			try {
				Namespace.createNamespace(mClient, mInteropNamespace, mNamespace);
			} catch (WBEMException e) {
				// Ignore the already exists message
				if (e.getID() != WBEMException.ALREADY_EXISTS) {
					System.err.println(e);
					System.exit(-1);
				}
			}

			// Build up the arguments for the call to parseMOF.
			ArrayList<String> params = new ArrayList<String>();
			if (cl.isOptionSelected("d"))
				params.add("-d");
			if (cl.isOptionSelected("i")) {
				params.add("-i"); params.add(cl.getOptionValue("i"));
			}
			if (cl.isOptionSelected("n")) {
				params.add("-n"); params.add(cl.getOptionValue("n"));
			}
			if (cl.isOptionSelected("q"))
				params.add("-q");
			if (cl.isOptionSelected("s")) {
				params.add("-s"); params.add(cl.getOptionValue("s"));
			}
			params.add(cl.getCommandValue("MOFFILE"));
			if (!mQuiet)
				System.out.println(mResources.loadString("STARTPARSE"));

			parseMOF(params.toArray(new String[params.size()]));

			// This must run after parseMOF, because the create callbacks are what remove names
			// from the lists.
			checkMissing();
			mClient.close();
		} catch (Exception e) {
			System.err.println(e);
			System.exit(-1);
		}
	}

	/**
	 * This function is used to check for any missing pieces of information needed for the
	 * provided MOFs to generate correctly.
	 */
	private void checkMissing() {
		// Quiet mode suppresses the missing-items report entirely.
		if (mQuiet)
			return;

		// Check to see if all of the classes were found based on the class list
		if (!mClassList.isEmpty()) {
			System.out.println(mResources.loadString("MISSING_CLASSES"));
			for (String tmp : mClassList) {
				System.out.println("\t" + tmp);
			}
		}

		// Check to see if all of the qualifiers were found based on the qualifier list
		if (!mQualList.isEmpty()) {
			System.out.println(mResources.loadString("MISSING_QUALIFIERS"));
			for (String tmp : mQualList) {
				System.out.println("\t" + tmp);
			}
		}
	}

	/**
	 * This function is used to read in a list for processing.
	 * 
	 * @param fileName The path of the file
	 * @param listType 0=Class List;1=Qualifier List
	 */
	private void readList(String fileName, int listType) {
		// listType selects the target list: 0 fills mClassList and 1 fills mQualList.
		if (listType > 1 || listType < 0) {
			throw new IllegalArgumentException();
		}

		// No list file means the list stays empty and nothing of that kind is created.
		if (fileName == null || fileName.length() == 0)
			return;

		String line = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			InputStreamReader inr = new InputStreamReader(fis);
			LineNumberReader lnr = new LineNumberReader(inr);
			while ((line = lnr.readLine()) != null) {
				// Only lines beginning exactly with "//" are comments. A blank line is kept as an
				// empty entry.
				if (line.startsWith("//"))
					continue;

				if (0 == listType)
					mClassList.add(line.toLowerCase().trim());
				else if (1 == listType)
					mQualList.add(line.toLowerCase().trim());
			}
			fis.close();
		} catch (Throwable e) {
			System.err.println(e);
			System.exit(-1);
		}
	}

	/**
	 * This method is used to create a class.
	 * 
	 * @param cimc
	 */
	@Override
	public void onCreateClass(CIMClass cimc) {
		try {
			// See if we should process this class
			if (!mClassList.contains(cimc.getName().toLowerCase())) {
				return;
			}

			if (!mQuiet)
				System.out.print(mResources.loadString("PROCESSING") + " " + mResources.loadString("CLASS") + " "
						+ cimc.getName());

			// The name is removed before createClass, so a class that already exists still counts
			// as found. Only one copy is removed, so a name listed twice stays in the list and is
			// reported missing.
			mClassList.remove(cimc.getName().toLowerCase());

			mClient.createClass(cimc);
		} catch (WBEMException e) {
			if (e.getID() != WBEMException.ALREADY_EXISTS) {
				System.err.println(e);
				System.exit(-1);
			} else {
				if (!mQuiet)
					System.out.print(" " + mResources.loadString("CLASSEXISTED"));
			}
		}
		if (!mQuiet)
			System.out.println();
		return;
	}

	/**
	 * This method is used to create instances.
	 * 
	 * @param cimi
	 * @return the path of the created instance, or null if it was not created
	 */
	@Override
	public CIMObjectPath onCreateInstance(CIMInstance cimi) {
		CIMObjectPath copath = null;
		try {
			// Progress output is suppressed for CIM_Namespace instances, matched
			// case-insensitively.
			if (!mQuiet && !cimi.getClassName().equalsIgnoreCase("CIM_Namespace"))
				System.out.print(mResources.loadString("PROCESSING") + " " + mResources.loadString("INST") + " "
						+ cimi.getClassName());

			// Instances are not filtered by any list; every instance in the MOF is sent to the
			// client.
			copath = mClient.createInstance(cimi);
		} catch (WBEMException e) {
			if (e.getID() != WBEMException.ALREADY_EXISTS) {
				e.printStackTrace();
				System.err.println(e);
				System.exit(-1);
			} else {
				if (!mQuiet && !cimi.getClassName().equalsIgnoreCase("CIM_Namespace"))
					System.out.print(" " + mResources.loadString("INSTEXISTED"));
			}
		}
		if (!mQuiet && !cimi.getClassName().equalsIgnoreCase("CIM_Namespace"))
			System.out.println();
		// Null when the instance already existed.
		return copath;
	}

	/**
	 * This method is used to get a class
	 * 
	 * @param cop
	 * @param localOnly
	 * @param includeQualifiers
	 * @param includeClassOrigin
	 * @param propertyList
	 * @throws WBEMException
	 */
	@Override
	public CIMClass onGetClass(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws WBEMException {
		// Passed straight to the client; a WBEMException propagates to the parser.
		return mClient.getClass(cop, localOnly, includeQualifiers, includeClassOrigin, propertyList);
	}

	/**
	 * This method is used to enumerate class names.
	 * 
	 * @param cop
	 * @param deep
	 * @throws WBEMException
	 */
	@Override
	public CloseableIterator<CIMObjectPath> onEnumerateClassNames(CIMObjectPath cop, boolean deep) throws WBEMException {
		return mClient.enumerateClassNames(cop, deep);
	}

	/**
	 * This method is used to get a qualifier type
	 * 
	 * @param cop
	 * @return the qualifier type
	 * @throws WBEMException
	 */
	@Override
	public CIMQualifierType<?> onGetQualifierType(CIMObjectPath cop) throws WBEMException {
		return mClient.getQualifierType(cop);
	}

	/**
	 * This method is used to set a qualifier type.
	 * 
	 * @param cimqt
	 */
	@Override
	public void onSetQualifierType(CIMQualifierType<?> cimqt) {
		try {
			// Determine if we should process this qualifier or not
			if (!mQualList.contains(cimqt.getName().toLowerCase()))
				return;

			if (!mQuiet)
				System.out.print(mResources.loadString("PROCESSING") + " " + cimqt.getName());

			mQualList.remove(cimqt.getName().toLowerCase());

			mClient.setQualifierType(cimqt);
		} catch (WBEMException e) {
			if (e.getID() != WBEMException.ALREADY_EXISTS) {
				System.err.println(e);
				System.exit(-1);
			} else {
				if (!mQuiet)
					System.out.print(" " + mResources.loadString("QUALEXISTED"));
			}
		}
		if (!mQuiet)
			System.out.println();
		return;
	}

	/**
	 * This is the entry point for the MOFCompList program.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new MOFCompList(args);
	}
}
