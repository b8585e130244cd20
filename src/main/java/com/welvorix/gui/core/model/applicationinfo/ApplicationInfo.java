package com.welvorix.gui.core.model.applicationinfo;

/**
 * Title, vendor, version and date of the program, and whether it runs as an applet (then closing it
 * does not end the virtual machine).
 */
public class ApplicationInfo {

	private final String programTitle;
	private final String programVendor;
	private final String programVersion;
	private final String programDate;
	private final boolean applet;

	public ApplicationInfo(String programTitle, String programVendor, String programVersion, String programDate,
			boolean applet) {
		this.programTitle = programTitle;
		this.programVendor = programVendor;
		this.programVersion = programVersion;
		this.programDate = programDate;
		this.applet = applet;
	}

	public String getProgramTitle() {
		return programTitle;
	}

	public String getProgramVendor() {
		return programVendor;
	}

	public String getProgramVersion() {
		return programVersion;
	}

	public String getProgramDate() {
		return programDate;
	}

	public boolean isApplet() {
		return applet;
	}
}
