package com.wz;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

// SKELETON: to be written
public class wfddreader extends DefaultHandler {
	public List<wfddobj> GetObjs() {
		return new ArrayList<wfddobj>();
	}
}
