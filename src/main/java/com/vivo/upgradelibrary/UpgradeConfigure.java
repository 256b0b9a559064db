/*
 * Holds an integer flag set given at construction and a useDefaultFlags switch that starts as
 * true; both fields are package-private, and toString prints them.
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
	boolean useDefaultFlags = true;
	int flags = 0;

	public UpgradeConfigure(int flags) {
		this.flags = flags;
	}

	public static UpgradeConfigure getConfigure(int flags) {
		return new UpgradeConfigure(flags);
	}

	public void setUseDefultFlags(boolean useDefultFlags) {
		this.useDefaultFlags = useDefultFlags;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(20);
		builder.append("UpgradeConfigure:(mUseDefultFlags,").append(useDefaultFlags).append(")");
		builder.append("(mFlags,").append(flags).append(")\n");

		return builder.toString();
	}
}
