/*
 * SAX handler that builds wfddobj items: each start tag clears the text buffer, characters fill
 * it, and end tags copy its trimmed text into the current item, adding the item when it closes.
 */
package com.wz;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the violation places, each an item with its counts and wfdd:
 * &lt;item&gt;&lt;counts&gt;12&lt;/counts&gt;&lt;wfdd&gt;...&lt;/wfdd&gt;&lt;/item&gt;
 */
public class wfddreader extends DefaultHandler {
	private List<wfddobj> objs = new ArrayList<wfddobj>();
	private wfddobj obj = null;
	private StringBuilder sb = new StringBuilder();

	/**
	 * Returns the live list the handler fills, so read it after parsing ends.
	 */
	public List<wfddobj> GetObjs() {
		return objs;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		sb.setLength(0);
		if (qName.equals("item")) obj = new wfddobj();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Tags outside an item are ignored.
		if (obj == null) return;
		if (qName.equals("counts")) obj.counts = sb.toString().trim();
		if (qName.equals("wfdd")) obj.wfdd = sb.toString().trim();
		if (qName.equals("item")) {
			objs.add(obj);
			obj = null;
		}
	}
}
