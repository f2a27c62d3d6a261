package com.wz;

// SKELETON: to be written
public class wfddobj {
	public String counts = "";
	public String wfdd = "";
}
