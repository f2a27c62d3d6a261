package com.wz;

/**
 * One violation place: how many violations were recorded there, and the place.
 */
public class wfddobj {
	/**
	 * Both hold the trimmed text as read; counts is never parsed as a number.
	 */
	public String counts = "";
	public String wfdd = "";
}
