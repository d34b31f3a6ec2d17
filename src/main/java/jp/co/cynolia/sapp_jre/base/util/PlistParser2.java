/*
 * Parses an XML property list into a nested HashMap: dict elements become maps, array elements
 * become ArrayLists, and string, true and false elements become String and Boolean values stored
 * under the last key read. parse only delegates to parsePlist, which walks the pull-parser events.
 * A stack holds the enclosing maps, and two flags decide whether a value belongs in the current
 * array or in a dict inside it. Any failure comes back as an IdSendException.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PLISTパーサです。XML形式のPLISTを引数に取り、パースした結果を返します。
 *
 */
public class PlistParser2 {
	/** キー：タイプ */
	public static final String KEY_TYPE = "Type";
	/** キー：ページID */
	public static final String KEY_PAGE_ID = "PageID";
	/** キー：メッセージ */
	public static final String KEY_MESSAGE = "Message";
	/** キー：ネイティブ */
	public static final String KEY_NATIVE = "Native";
	/** キー：SFES */
	public static final String KEY_SFES = "SFES";
	/** キー：ブラウザ */
	public static final String KEY_BROWSER = "Browser";
	
    /**
	 * PLIST文字列をパースして、HashMap形式にして返します。
	 *
	 * @param plist PLIST文字列
	 * @return パースしたHashMap
	 */
	public static HashMap<String, Object> parse(String plist) throws IdSendException {
		return parsePlist(plist);
	}

	/**
	 * PLIST文字列をパースして、HashMap形式にして返します。
	 *
	 * @param plist PLIST文字列
	 * @return パースしたHashMap
	 * @throws IdSendException パースに失敗した場合
	 */
	private static HashMap<String, Object> parsePlist(String plist) throws IdSendException {
		HashMap<String, Object> root = new HashMap<String, Object>();

		try {
			InputStream is = new ByteArrayInputStream(plist.getBytes());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "UTF-8");

			// Holds the maps that enclose nested dicts, so that each closing dict tag can restore
			// the map it was opened in.
			Stack<HashMap<String, Object> > stack = new Stack<HashMap<String, Object> >();
			
			HashMap<String, Object> current = null;
			// Stays null only until the first key element, which is how the outermost dict is
			// recognised.
			String key = null;
			// isArray marks that an array is open; isElement marks that a dict inside that array
			// is open, so values go into that dict instead of the list.
			boolean isArray = false;
			boolean isElement = false;
			ArrayList<Object> array = null;

			boolean end = false;
			int event = 0;
			// Reading stops at the end of the document or once the closing plist tag has set end.
			while ((event = xpp.next()) != XmlPullParser.END_DOCUMENT && !end) {
				switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						String tag = xpp.getName();

						if (tag.equalsIgnoreCase("dict")) {
							if (key == null) {
								current = root;
								// The top-level dict fills root itself rather than a child map.
								root.clear();
							}else {
								// A dict directly inside an array is appended to the list, so
								// array, dict, key A and string x yield [{A=x}].
								if (isArray && !isElement) {
									HashMap<String, Object> child = new HashMap<String, Object>();
									array.add(child);
									stack.push(current);
									current = child;
									isElement = true;
								}else{
									HashMap<String, Object> child = new HashMap<String, Object>();
									current.put(key, child);
									stack.push(current);
									current = child;
								}
							}
						}else if (tag.equalsIgnoreCase("key")) {
							key = xpp.nextText();
						}else if (tag.equalsIgnoreCase("string")) {
							String value = xpp.nextText();
							if (value != null) {
								if (isArray && !isElement) {
									array.add(value);
								}else {
									current.put(key, value);
								}
							}
						}else if (tag.equalsIgnoreCase("false")) {
							// Booleans are stored only under the key, even inside an array.
							current.put(key, Boolean.FALSE);
						}else if (tag.equalsIgnoreCase("true")) {
							current.put(key, Boolean.TRUE);
						}else if (tag.equalsIgnoreCase("array")) {
							array = new ArrayList<Object>();
							// The list is stored under the key before its items arrive, so later
							// items are appended to it in place.
							current.put(key, array);
							isArray = true;
						}
						// Tags not matched above, such as integer or real, add nothing to the
						// result.
						break;
					case XmlPullParser.END_TAG:
						String endTag = xpp.getName();
						if (endTag.equalsIgnoreCase("dict")) {
							// The closing tag of the top-level dict finds an empty stack and
							// leaves current as root.
							if (!stack.empty()) {
								// This is an identity check: when the dict being closed is the
								// last item added to the array, the values after it go back into
								// the array.
								if (isElement && array.get(array.size() - 1) == current) {
									isElement = false;
								}
								current = stack.pop();
							}
						}else if (endTag.equalsIgnoreCase("array")) {
							isArray = false;
						}else if (endTag.equalsIgnoreCase("plist")) {
							end = true;
						}
						break;
				}
			}
		}
		catch (Exception e) {
			// Any exception, including one from a malformed document or a null plist, ends as an
			// IdSendException carrying MSG_ERROR_RB.
			throw new IdSendException(R.string.MSG_ERROR_RB);
		}

		return root;
	}

	/**
	 * コンストラクタ 静的メソッドのみのクラスなので、インスタンス化不可能。
	 */
	private PlistParser2() {
	}
}
