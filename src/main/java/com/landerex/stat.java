package com.landerex;

/**
 * Values shared by the whole app while it runs.
 */
public class stat {
	/**
	 * These are plain static fields with no locking, and they start again from these values in a
	 * new process.
	 */
	public static boolean exit = false;
	public static String userid = "";
	public static String ggurl = "";
	public static String packet = "";
}
