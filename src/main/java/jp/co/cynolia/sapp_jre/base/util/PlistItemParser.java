/*
 * Reads a plist whose array holds dicts of string entries and turns each dict into a ThemeColor,
 * in document order. parsePlist collects one string map per dict. toItems copies contents and url
 * into every item, and type and color into all but the last one. Malformed XML, or input that
 * yields no list of dicts, surfaces as IdSendException carrying MSG_ERROR_RB.
 */
package jp.co.cynolia.sapp_jre.base.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.struct.ThemeColor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlistItemParser {

    private PlistItemParser() {
    }

    private static List<ThemeColor> toItems(List<HashMap<String, String>> plists) throws IdSendException {
        final List<ThemeColor> items = new ArrayList<>();
        try {
            ThemeColor item;
            HashMap<String, String> map;
            for (int i = 0; i < plists.size(); i++) {
                map = plists.get(i);
                item = new ThemeColor();
                // 最後の要素には type と color を設定しない
                if (i != plists.size() - 1) {
                    item.setName(map.get("type"));
                    item.setColorHex(map.get("color"));
                }
                // contents feeds the label and url feeds the code; a missing key passes null to
                // the setter.
                item.setLabel(map.get("contents"));
                item.setCode(map.get("url"));
                items.add(item);
            }
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return items;
    }

    public static List<ThemeColor> parseItems(String xml) throws IdSendException {
        return toItems(parsePlist(xml));
    }

    private static List<HashMap<String, String>> parsePlist(String xml) throws IdSendException {
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(bais, "UTF-8");
            List<HashMap<String, String>> arrayDict = null;
            HashMap<String, String> dict = null;
            String key = null;
            String text;
            boolean root = false;
            while (parser.next() != XmlPullParser.END_DOCUMENT && root == false) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("array")) {
                            arrayDict = new ArrayList<>();
                        } else if (parser.getName().equalsIgnoreCase("dict")) {
                            // Each dict starts a new map. Only string elements are stored, keyed
                            // by the latest key, and other value types such as integers or
                            // booleans are skipped.
                            dict = new HashMap<>();
                        } else if (parser.getName().equalsIgnoreCase("key")) {
                            key = parser.nextText();
                        } else if (parser.getName().equalsIgnoreCase("string")) {
                            text = parser.nextText();
                            if (key != null && text != null) {
                                dict.put(key, text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("dict")) {
                            // A finished dict is appended to the list, which exists only after an
                            // opening array tag. A dict outside any array therefore throws here,
                            // and the catch reports it as IdSendException.
                            arrayDict.add(dict);
                        } else if (parser.getName().equalsIgnoreCase("plist")) {
                            root = true;
                        }
                        break;
                }
            }
            // Null when no array was opened. toItems then fails on size(), which it also reports
            // as IdSendException.
            return arrayDict;
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
    }
}
