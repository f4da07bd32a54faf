/*
 * Names one positional command-line argument and its help text; WSICommandLine fills these in
 * order and lists them in its help.
 */
package com.teltavex.utilities.cli;

public class CLICommand {
	private final String mName;
	private final String mDescription;

	public CLICommand(String name, String description) {
		mName = name;
		mDescription = description;
	}

	public String getName() { return mName; }
	public String getDescription() { return mDescription; }
}
