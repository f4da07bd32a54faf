/*
 * Parses command-line arguments against a list of allowed options and a sequence of positional
 * commands, with help text and messages taken from a resource bundle keyed by option name. Option
 * values are stored under "-name" and command values under the command name. After the scan, -h
 * and -v print and exit, every command must have a value, and some option values are copied into
 * system properties for key stores and proxies.
 */
package com.teltavex.wbem.apps.common;

import com.teltavex.utilities.Resources;
import com.teltavex.utilities.cli.CLICommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An option whose help, in this class's bundle, starts with "&lt;" takes a value. */
public class WSICommandLine {
	/**
	 * Maps option names to system properties; ph and pp each set both the http and the https
	 * property.
	 */
	private static final String[][] PROPERTIES = { { "kf", "javax.net.ssl.keyStore" },
			{ "kp", "javax.net.ssl.keyStorePassword" }, { "tf", "javax.net.ssl.trustStore" }, { "ph", "http.proxyHost" },
			{ "ph", "https.proxyHost" }, { "pp", "http.proxyPort" }, { "pp", "https.proxyPort" } };
	private final Resources mResources = new Resources("com.teltavex.wbem.apps.common.WSICommandLine");
	private final String mProgName;
	private final List<CLICommand> mCommands = new ArrayList<>();
	private String mExamples = "";
	private final Map<String, String> mValues = new HashMap<>();
	private String[] mOptions = {};

	public WSICommandLine(String progName) {
		mProgName = progName;
	}

	public void setOptions(String[] options) { mOptions = options; }
	public void addCommand(CLICommand command) { mCommands.add(command); }
	/**
	 * Each example goes on its own line, after the bundle's EXAMPLE text.
	 */
	public void addExample(String example) { mExamples += "\n" + mResources.loadString("EXAMPLE") + " " + example; }
	public boolean isOptionSelected(String option) { return mValues.containsKey("-" + option); }
	public String getCommandValue(String command) { return mValues.get(command); }

	public String getOptionValue(String option) {
		// wp defaults to "CIM-XML"; any other option that was not given returns null.
		return mValues.getOrDefault("-" + option, option.equals("wp") ? "CIM-XML" : null);
	}

	/** -h and -v exit after the help or version; an error exits -1 after the help. */
	public void parse(String[] args) {
		int c = 0;
		for (int i = 0; i < args.length; i++) {
			// Removes one leading dash for the bundle lookup and the option check.
			String o = args[i].replaceFirst("^-", "");
			// Arguments without a dash fill the commands in order; once every command has a value,
			// another such argument fails as UNKNOWN.
			if (!args[i].startsWith("-") && c < mCommands.size())
				mValues.put(mCommands.get(c++).getName(), args[i]);
			else if (!args[i].startsWith("-") || !Arrays.asList(mOptions).contains(o))
				fail("UNKNOWN", args[i]);
			else if (!mResources.loadString(o).startsWith("<"))
				mValues.put(args[i], "");
			else if (++i < args.length)
				mValues.put(args[i - 1], args[i]);
			else
				fail("MISSING", args[i - 1]);
		}
		if (isOptionSelected("h"))
			displayHelp();
		if (isOptionSelected("v"))
			System.out.println(mProgName + " " + mResources.loadString("VERSION"));
		// With both -h and -v, both are printed before the exit.
		if (isOptionSelected("h") || isOptionSelected("v"))
			System.exit(0);
		if (c < mCommands.size())
			fail("MISSING", mCommands.get(c).getName());
		for (String[] p : PROPERTIES)
			if (isOptionSelected(p[0]))
				System.setProperty(p[1], getOptionValue(p[0]));
	}

	private void fail(String key, String arg) {
		System.err.println(mResources.loadString(key) + " " + arg);
		displayHelp();
		// A status of -1 shows as exit code 255 to the parent process.
		System.exit(-1);
	}

	public void displayHelp() {
		StringBuilder sb = new StringBuilder(mProgName + " [options]");
		for (CLICommand c : mCommands)
			sb.append(" <" + c.getName() + ">");
		for (String o : mOptions)
			sb.append("\n  -" + o + " " + mResources.loadString(o));
		for (CLICommand c : mCommands)
			sb.append("\n  " + c.getName() + "  " + c.getDescription());
		System.out.println(sb + mExamples);
	}
}
