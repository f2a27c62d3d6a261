package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that cut pieces out of an HTML page.
 */
public class str {

	/** Drops line breaks, tabs and &amp;nbsp; so table cells read plainly. */
	public String getSimpleStr(String html) {
		return html.replace("\r", "").replace("\n", "").replace("\t", "").replace("&nbsp;", "");
	}

	/** Every piece between start and end, in order. */
	public List<String> getArrayStr(String html, String start, String end) {
		List<String> list = new ArrayList<String>();
		// If a start has no end after it, the search stops, and the pieces found before it are
		// still returned.
		int i = html.indexOf(start);
		while (i > -1) {
			int j = html.indexOf(end, i + start.length());
			if (j < 0) break;
			list.add(html.substring(i + start.length(), j));
			// The next search begins after the end marker, so pieces never overlap.
			i = html.indexOf(start, j + end.length());
		}
		return list;
	}

	/** The first piece between start and end, or "". */
	public String getStr(String html, String start, String end) {
		List<String> list = getArrayStr(html, start, end);
		// Also "" when start or end never occurs.
		return list.size() > 0 ? list.get(0) : "";
	}
}
