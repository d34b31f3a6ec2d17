/*
 * Extracts the top-level Message string from a plist XML response. parsePlist walks the XML with a
 * pull parser, building nested HashMaps for dict elements and ArrayLists for array elements.
 * getMessage then looks up the Message key in the root map. Any parsing failure, including a null
 * or malformed body, is reported as IdSendException with the generic MSG_ERROR_RB message.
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

/**
 * plist形式からメッセージをStringで返す
 *
 */
public class PlistMessageParser {

    /**
     * メッセージ取得用キー
     */
    private static final String MESSAGE_KEY = "Message";

    /**
     * このクラス内で直接処理を呼び出しているので、コンストラクタを見せないようにしている。
     */
    private PlistMessageParser() {
    }

    /**
     * レスポンスからメッセージ内容を取得する。
     * @param responseBody HTTPClient通信で取得したメッセージ
     * @return value
     * @throws IdSendException IdSendException
     */
    public static String getMessage(String responseBody) throws IdSendException {
        // When the plist has no top-level Message entry, get returns null and the generic error
        // is thrown as IdSendException.
        Object message = parsePlist(responseBody).get(MESSAGE_KEY);
        if (message == null) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return message.toString();
    }

    /**
     * plist形式のレスポンスを解析する。
     * @param responseBody HTTPClient通信で取得したメッセージ
     * @throws IdSendException IdSendException
     * @return HashMap<String, Object>
     */
    private static HashMap<String, Object> parsePlist(String responseBody) throws IdSendException {
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(responseBody.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(stream, "UTF-8");

            // childMap is the dict that currently receives values, stackMap holds the enclosing
            // dicts to return to, key is the most recent key text, and valueList is the array
            // being filled.
            HashMap<String, Object> childMap = null;
            Stack<HashMap<String, Object>> stackMap = new Stack<>();
            String key = null;
            boolean parseEnd = false;
            boolean flgArray = false;
            ArrayList<Object> valueList = null;
            // flgArray is true between an array's start and end tags; flgArrayDict is true while a
            // dict nested in that array is open, so strings go into that dict instead of the list.
            boolean flgArrayDict = false;

            // next() is evaluated before parseEnd is tested, so after the closing plist tag one
            // more event is read before the loop stops.
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT && parseEnd == false) {
                switch (xmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String elementName = xmlPullParser.getName();
                        if (elementName.equalsIgnoreCase("dict")) {
                            // 処理の開始
                            if (key == null) {
                                // No key has been read yet, so this is the root dict and it
                                // becomes the current map. Example: for
                                // <dict><key>Message</key><string>Hi</string></dict>, the root map
                                // ends as {Message=Hi}.
                                childMap = resultMap;
                                resultMap.clear();
                            } else {
                                if (flgArray == true) {
                                    // A dict inside an array is appended to the list and becomes
                                    // the current map; the enclosing map is pushed so that the
                                    // closing dict tag can restore it.
                                    HashMap<String, Object> subMap = new HashMap<String, Object>();
                                    valueList.add(subMap);
                                    stackMap.push(childMap);
                                    childMap = subMap;
                                    flgArrayDict = true;
                                } else {
                                    // A keyed dict is stored under the last key and becomes the
                                    // current map. The parent is pushed only when one exists, so a
                                    // dict opened while childMap is null has nothing to return to
                                    // when it closes.
                                    HashMap<String, Object> mapTemp = new HashMap<String, Object>();
                                    if (childMap != null) {
                                        childMap.put(key, mapTemp);
                                        stackMap.push(childMap);
                                    }
                                    childMap = mapTemp;
                                }
                            }
                        } else if (elementName.equalsIgnoreCase("key")) {
                            key = xmlPullParser.nextText();
                        } else {
                            if (elementName.equalsIgnoreCase("string")) {
                                Object str = xmlPullParser.nextText();
                                if (str == null) {
                                    continue;
                                }
                                // 配列直下の値はリストへ、それ以外は現在のdictへ格納する
                                if (flgArray == true && flgArrayDict == false) {
                                    valueList.add(str);
                                } else if (childMap != null) {
                                    childMap.put(key, str);
                                }
                            } else if (elementName.equalsIgnoreCase("false")) {
                                if (childMap != null) {
                                    childMap.put(key, Boolean.FALSE);
                                }
                            } else if (elementName.equalsIgnoreCase("true")) {
                                if (childMap != null) {
                                   childMap.put(key, Boolean.TRUE);
                                }
                            } else if (elementName.equalsIgnoreCase("array")) {
                                // The new list is stored under the current key at once, so values
                                // added later through valueList appear in the map.
                                valueList = new ArrayList<>();
                                if (childMap != null) {
                                   childMap.put(key, valueList);
                                }
                                flgArray = true;
                            }
                        }
                    break;

                case XmlPullParser.END_TAG:
                    String elementName2 = xmlPullParser.getName();
                    if (elementName2.equalsIgnoreCase("dict")) {
                        // The root dict has no pushed parent, so its closing tag leaves childMap
                        // unchanged. Closing any dict also clears flgArrayDict, so later strings
                        // in the array go back into the list.
                        if (!stackMap.empty()) {
                            childMap = stackMap.pop();
                            flgArrayDict = false;
                        }
                    } else if (elementName2.equalsIgnoreCase("array")) {
                        flgArray = false;
                    } else if (elementName2.equalsIgnoreCase("plist")) {
                        // Ending the plist element stops the loop even if more events follow.
                        parseEnd = true;
                    }
                }
            }
        } catch (Exception e) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }
        return resultMap;
    }

}
