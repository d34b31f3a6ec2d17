/*
 * Turns an XML property list string into nested HashMaps, ArrayLists, Strings and Booleans by
 * walking pull-parser events. current holds the map being filled and the stack holds its parents.
 * currentArray holds the open list, and two flags mark being inside an array or inside a dict
 * within one. Only dict, key, string, array, true and false elements are read; other elements are
 * skipped. Any exception becomes an IdSendException with the MSG_ERROR_RB message.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlistParser {

	public static HashMap<String, Object> parse(String plistString) throws IdSendException {
		return parsePlist(plistString);
	}

	private PlistParser() {
		super();
	}

	// XMLのプロパティを整理します。
	private static HashMap<String, Object> parsePlist(String plistString) throws IdSendException {
		HashMap<String, Object> dict = new HashMap<String, Object>();
		try {
			ByteArrayInputStream targetStream = new ByteArrayInputStream(plistString.getBytes());
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = xmlPullParserFactory.newPullParser();
			xpp.setInput(targetStream, "UTF-8");
			Stack<HashMap<String, Object>> stack = new Stack<HashMap<String, Object>>();
			HashMap<String, Object> current = null;
			ArrayList<Object> currentArray = null;
			boolean currentIsInArray = false;
			boolean currentIsInArrayDict = false;
			String currentKey = null;
			boolean done = false;
			int eventType = xpp.next();
			// Stops at the end of the document or at the closing plist tag. Example: a root dict
			// with key a holding an array of one dict with key b and string x gives {a=[{b=x}]}.
			// The inner dict is appended to the list and pushed, b=x goes into it, and its end tag
			// clears the array-dict flag and pops back to the root.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						String startType = xpp.getName();
						if (startType.equalsIgnoreCase("dict")) {
							// A dict before any key is the root, so the returned map is reused and
							// cleared.
							if (currentKey == null) {
								dict.clear();
								current = dict;
							} else if (currentIsInArray && !currentIsInArrayDict) {
								HashMap<String, Object> newInnerDict = new HashMap<String, Object>();
								currentArray.add(newInnerDict);
								stack.push(current);
								current = newInnerDict;
								currentIsInArrayDict = true;
							} else {
								HashMap<String, Object> newInnerDict = new HashMap<String, Object>();
								current.put(currentKey, newInnerDict);
								stack.push(current);
								current = newInnerDict;
							}
						} else if (startType.equalsIgnoreCase("key")) {
							currentKey = xpp.nextText();
						} else if (startType.equalsIgnoreCase("string")) {
							String string = xpp.nextText();
							if (string != null) {
								if (currentIsInArray && !currentIsInArrayDict) {
									currentArray.add(string);
								} else {
									current.put(currentKey, string);
								}
							}
						} else if (startType.equalsIgnoreCase("array")) {
							currentArray = new ArrayList<Object>();
							// Only one array is tracked at a time, and the new list is stored
							// under the last key read.
							current.put(currentKey, currentArray);
							currentIsInArray = true;
						} else if (startType.equalsIgnoreCase("false")) {
							current.put(currentKey, false);
						} else if (startType.equalsIgnoreCase("true")) {
							current.put(currentKey, true);
						}
						break;
					case XmlPullParser.END_TAG:
						String endType = xpp.getName();
						if (endType.equalsIgnoreCase("dict")) {
							if (!stack.empty()) {
								// The flag is cleared only when the dict being closed is the one
								// last added to the array.
								if (currentIsInArrayDict && currentArray.get(currentArray.size() - 1) == current) {
									currentIsInArrayDict = false;
								}
								current = stack.pop();
							}
						} else if (endType.equalsIgnoreCase("array")) {
							currentIsInArray = false;
						} else if (endType.equalsIgnoreCase("plist")) {
							done = true;
						}
						break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			throw new IdSendException(R.string.MSG_ERROR_RB);
		}
		return dict;
	}
}
