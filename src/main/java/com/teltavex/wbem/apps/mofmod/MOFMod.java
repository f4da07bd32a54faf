package com.teltavex.wbem.apps.mofmod;

import com.teltavex.cim.mof.MOFStyleFormatter;
import com.teltavex.cim.mof.compiler.CIMMutableClass;
import com.teltavex.cim.mof.compiler.CIMMutableInstance;
import com.teltavex.cim.mof.compiler.CIMMutablePragma;
import com.teltavex.cim.mof.compiler.CIMMutableProperty;
import com.teltavex.cim.mof.compiler.CIMMutableQualifier;
import com.teltavex.cim.mof.compiler.CIMMutableQualifierType;
import com.teltavex.cim.mof.compiler.CIMMutableValue;
import com.teltavex.cim.mof.compiler.MOFParser;
import com.teltavex.cim.mof.compiler.MOFParserHandler;
import com.teltavex.utilities.Resources;
import com.teltavex.utilities.cli.CLICommand;
import com.teltavex.wbem.apps.common.WSICommandLine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.cim.CIMDataType;
import javax.wbem.WBEMException;

/**
 * <pre>
 * mod Description
 *    This is an implementation of a MOF MODIFIER. This will take a MOF file and then 
 *    any class that is processed will have the given qualifier created or updated.
 * </pre>
 */
public final class MOFMod implements MOFParserHandler {
	private final Resources res = new Resources("com.teltavex.wbem.apps.mofmod.MOFMod");
	private final WSICommandLine cli = new WSICommandLine(res.loadString("PROG_NAME"));

	private String mFileName;
	private String mQVName;
	private String mQVValue;
	private BufferedWriter out;

	/**
	 * Parses the command line and rewrites every MOF file found.
	 * 
	 * @param args
	 */
	public MOFMod(String[] args) {
		String[] opt = { "h", "q", "v" };
		cli.setOptions(opt);

		// Create the commands and add them to the command line
		CLICommand file = new CLICommand("file", "File or Directory");
		CLICommand qv = new CLICommand("qv", "Qualifier name/value to create/update");
		cli.addCommand(file);
		cli.addCommand(qv);

		// Finally add in some examples on how to use the command line tool
		cli.addExample(res.loadString("EXAMPLE1"));

		cli.parse(args);
		String fileName = cli.getCommandValue("file");
		String nvs = cli.getCommandValue("qv");
		// The qv argument must contain '=', or help is shown and the program exits.
		if (!nvs.contains("=")) {
			cli.displayHelp();
			System.exit(-1);
		}

		// Splits at the first '='. For example, "Version=2.1" gives name "Version" and value
		// "2.1", and "a=b=c" gives "a" and "b=c".
		mQVName = nvs.substring(0, nvs.indexOf('='));
		mQVValue = nvs.substring(nvs.indexOf('=') + 1);

		// A plain file is processed alone. A directory is walked recursively for .mof entries and
		// sorted.
		List<File> l = getFileListing(new File(fileName));
		for (File lf : l) {
			mFileName = lf.getPath();
			try {
				if (!cli.isOptionSelected("q"))
					System.out.println(res.loadString("PROCESSING") + mFileName);
				openFile();
				new MOFParser(this, lf.getAbsolutePath(), true);
				closeFile();
			} catch (Throwable e) {
				System.err.println(e);
				System.exit(-1);
			} finally {
				// After a normal close, out is null and this second call does nothing. On the
				// exception path, System.exit in the catch stops execution before this line runs.
				closeFile();
			}
		}
		if (!cli.isOptionSelected("q"))
			System.out.println(res.loadString("COMPLETED"));
	}

	/**
	 * Opens the temporary output file for the current MOF file.
	 * 
	 * @throws Exception
	 */
	public void openFile() throws Exception {
		// Prime the output file. If it exists then delete .new
		File f = new File(mFileName + ".new");
		if (f.exists())
			f.delete();

		// The file is opened in append mode, but it was deleted above, so each run starts empty.
		out = new BufferedWriter(new FileWriter(mFileName + ".new", true));
	}

	/**
	 * Closes the output and replaces the original file with it.
	 */
	private void closeFile() {
		if (out == null)
			return;
		try {
			out.flush();
			out.close();
			out = null;
			// The results of delete and renameTo are not checked.
			new File(mFileName).delete();
			new File(mFileName + ".new").renameTo(new File(mFileName));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the given file, or all .mof files found under the given directory, sorted using File.compareTo().
	 * 
	 * @param aStartingDir
	 */
	private static List<File> getFileListing(File aStartingDir) {
		List<File> result = null;
		if (aStartingDir.isFile()) {
			result = new ArrayList<File>();
			result.add(aStartingDir);
		} else {
			result = getFileListingNoSort(aStartingDir);
			Collections.sort(result);
		}
		return result;
	}

	/**
	 * Recursively walk a directory tree and return a List of all .mof files found.
	 * 
	 * @param aStartingDir is a valid directory, which can be read.
	 */
	static private List<File> getFileListingNoSort(File aStartingDir) {
		validateDirectory(aStartingDir);
		List<File> result = new ArrayList<File>();
		// validateDirectory has already confirmed the directory exists and is readable before it
		// is listed.
		File[] filesAndDirs = aStartingDir.listFiles();
		List<File> filesDirs = Arrays.asList(filesAndDirs);
		for (File file : filesDirs) {
			if (file.getName().endsWith(".mof"))
				result.add(file); // always add, even if directory
			if (file.isDirectory()) {
				// recursive call!
				List<File> deeperList = getFileListingNoSort(file);
				result.addAll(deeperList);
			}
		}
		return result;
	}

	/**
	 * Directory is valid if it exists, does not represent a file, and can be read.
	 * 
	 * @param aDirectory
	 */
	static private void validateDirectory(File aDirectory) {
		if (aDirectory == null) {
			throw new IllegalArgumentException("Directory should not be null.");
		}
		if (!aDirectory.exists()) {
			throw new IllegalArgumentException("Directory does not exist: " + aDirectory);
		}
		if (!aDirectory.isDirectory()) {
			throw new IllegalArgumentException("Is not a directory: " + aDirectory);
		}
		if (!aDirectory.canRead()) {
			throw new IllegalArgumentException("Directory cannot be read: " + aDirectory);
		}
	}

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new MOFMod(args);
	}

	/**
	 * This is an event which happens when a pragma entry is found.
	 * 
	 * @param cimmp
	 * @return boolean
	 * @throws WBEMException
	 */
	@Override
	public boolean processPragma(CIMMutablePragma cimmp) throws WBEMException {
		if (cimmp == null)
			return false;
		StringBuffer sb = new StringBuffer();
		sb.append(cimmp.getComment());
		sb.append("#pragma ");
		sb.append(cimmp.getName());
		sb.append(" (\"");
		sb.append(cimmp.getValue());
		sb.append("\")");
		sb.append("\n");
		try {
			out.write(sb.toString());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			System.exit(2);
		}
		return false;
	}

	/**
	 * This is an event which happens when a qualifier type is found.
	 * 
	 * @param cimmqt
	 * @throws WBEMException
	 */
	@Override
	public void processQualifierType(CIMMutableQualifierType cimmqt) throws WBEMException {
		try {
			MOFStyleFormatter f = new MOFStyleFormatter();
			out.write(f.toMOF(cimmqt));
			out.write("\n\n");
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			System.exit(2);
		}
	}

	/**
	 * This is an event which happens when a class is found.
	 * 
	 * @param cimmc
	 * @throws WBEMException
	 */
	@Override
	public void processClass(CIMMutableClass cimmc) throws WBEMException {
		try {
			// Only classes are modified. If the qualifier is absent, it is added with string type.
			// If it is present, it keeps its existing type but gets the string value.
			CIMMutableQualifier cimq = cimmc.getQualifier(mQVName);
			if (null == cimq) {
				cimq = new CIMMutableQualifier();
				cimq.setName(mQVName);
				cimq.setType(CIMDataType.STRING_T);
				cimmc.addQualifier(cimq);
			}
			CIMMutableValue v = new CIMMutableValue();
			v.setValue(mQVValue);
			cimq.setValue(v);

			MOFStyleFormatter f = new MOFStyleFormatter();
			out.write(f.toMOF(cimmc));
			out.write("\n");
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			System.exit(-2);
		}
	}

	@Override
	public CIMDataType getQualifierTypeDataType(String theQualifier) throws WBEMException {
		return null;
	}

	/**
	 * This is an event which happens when an instance is found.
	 * 
	 * @throws WBEMException
	 */
	@Override
	public void processInstance(CIMMutableInstance cimmi) throws WBEMException {
		try {
			MOFStyleFormatter f = new MOFStyleFormatter();
			out.write(f.toMOF(cimmi.getCIMInstance()));
			out.write("\n");
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			System.exit(2);
		}
	}

	/**
	 * getNamespace
	 * 
	 * @param theNamespace
	 * @return the namespace unchanged
	 */
	@Override
	public String getNamespace(String theNamespace) {
		// We'll let the MOF control the namespace into which we will write.
		return theNamespace;
	}

	@Override
	public void fixInstanceProperty(String propName, CIMMutableProperty cimmp) throws WBEMException {
	}
}
