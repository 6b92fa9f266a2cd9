// Stand-in for the share SDK's share entity (called by its short name n): what a share service shares for,
// named by its descriptor; handed to the listener with each outcome.
package com.umeng.socialize.bean;

public class n {

	public final String descriptor;

	public n(String descriptor) {
		this.descriptor = descriptor;
	}
}
