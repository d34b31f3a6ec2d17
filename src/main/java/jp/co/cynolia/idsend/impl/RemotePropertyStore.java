/*
 * Loads configuration from plist-style XML fetched over HTTP and answers typed lookups on it.
 * loadRemoteProperty runs fetchEntity and then parseValues to fill values with slash-joined key
 * paths, while loadRemoteKeyList runs fetchEntity and then parseArrayValues to append string-array
 * items to primaryList or secondaryList. The typed getters read values and throw 1002 until a
 * property load has stored something. getBytes treats a stored value as an image name, downloads
 * it on a worker thread and caches the bytes under the lookup key. Each call to create builds a
 * fresh store with empty maps and lists.
 */
package jp.co.cynolia.idsend.impl;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.util.LogUtils;

public final class RemotePropertyStore implements PreferenceStore
{
	/**
	 * Supplies the base URL and service path that getBytes joins into image URLs.
	 */
	private AppConfig session;

  /**
   * The getBytes worker thread keeps its results in holders local to each call, so these fields
   * are not written by it.
   */
  private int resultCode;
  private String errorMessage;

  private String imageUrl;
  private byte[] imageData;
  private HttpEntity result;
  
	private static RemotePropertyStore instance = null;
  private static final String logTag = "q";
  /**
   * Used for both the connect and the socket read timeout in fetchEntity.
   */
  private static final int timeoutMillis = 30000;
  /**
   * Set above timeoutMillis, so getBytes waits longer than a single HTTP connect or read timeout
   * before giving up on the worker.
   */
  private static final int joinTimeoutMillis = 40000;
  /**
   * Weak keys: an entry can vanish once nothing else holds its key string, and getBytes then
   * downloads the image again.
   */
  private WeakHashMap<String, byte[]> imageCache;
  /**
   * Holds the flattened properties, keyed by paths such as parent/child; loads never clear it, so
   * a later load adds to and overwrites earlier entries.
   */
  private Map<String, String> values;
  private List<String> primaryList;
  private List<String> secondaryList;
  /**
   * Maps HTTP results to IdSendException codes: 404 gives 1004, 408 or 504 gives 1005, a status
   * below 400 with content length 0 gives 1006, and any other status of 400 or more returns null.
   * An unknown length of -1 passes the zero check.
   */
  private HttpEntity fetchEntity(String url) throws IdSendException {
    LogUtils.verbose(logTag, "getHttpResponse url:" + url);
    HttpParams localHttpParams = new BasicHttpParams();
    localHttpParams.setIntParameter("http.connection.timeout", timeoutMillis);
    localHttpParams.setIntParameter("http.socket.timeout", timeoutMillis);
    HttpClient localHttpClient = new DefaultHttpClient(localHttpParams);
    HttpUriRequest localHttpUriRequest;
    HttpResponse localHttpResponse;
    try {
        localHttpUriRequest = new HttpGet(url);
        localHttpResponse = localHttpClient.execute(localHttpUriRequest);
        int i = localHttpResponse.getStatusLine().getStatusCode();
        LogUtils.verbose(logTag, "getStatusCode:" + i);
        if (i == 404)
            throw new IdSendException(1004, "file nothing");
        if ((i == 408) || (i == 504))
            throw new IdSendException(1005, "timeout error");
        if (localHttpResponse.getStatusLine().getStatusCode() < 400) {
            LogUtils.verbose(logTag, "getContentLength:" + localHttpResponse.getEntity().getContentLength());
            if (localHttpResponse.getEntity().getContentLength() == 0L)
                throw new IdSendException(1006, "data size nothing");
            // BufferedHttpEntity keeps the body readable after the finally block shuts the
            // connection manager down.
            return new BufferedHttpEntity(localHttpResponse.getEntity());
        }
        LogUtils.error(logTag, String.format("getHttpResponse Other Error=%d", i));
        return null;
    } catch (SocketTimeoutException e) {
        LogUtils.logStackTrace(e);
        throw new IdSendException(3003, "http timeout error");
    } catch (IOException e1) {
        LogUtils.error(logTag, "getHttpResponse Exception Error");
        throw new IdSendException(1007, "http exception error");
    } finally {
        localHttpClient.getConnectionManager().shutdown();
    }
  }
	/**
	 * Each call replaces the shared instance with a new store whose values, lists and cache start
	 * empty.
	 */
	public static RemotePropertyStore create(AppConfig appConfig) {
		instance = new RemotePropertyStore(appConfig);
		return instance;
	}
  /**
   * Reads string arrays and appends them to primaryList when toPrimary is true, otherwise to
   * secondaryList. Returns 0, or 1010 on any exception.
   */
  private int parseArrayValues(XmlPullParser paramXmlPullParser, boolean toPrimary) {
      // map is the root dictionary, cleared and reused for each top-level dict; nested dicts get
      // new maps, and their parents wait on stack until the matching end tag.
      HashMap<String, Object> map = new HashMap<String, Object>();
      Stack<HashMap<String, Object>> stack = new Stack<HashMap<String, Object>>();
      // dictionary currently being filled
      HashMap<String, Object> currentDict = new HashMap<String, Object>();
      // category is replaced at every array start tag, so after the loop it holds only the items
      // of the last array seen.
      List<Object> category = new ArrayList<Object>();
      String key = null;
      boolean plistEnded = false;
      // inside an <array>
      boolean inArray = false;
      // inside a <dict> that is an element of an <array>
      boolean inArrayDict = false;
      LogUtils.debug(logTag, "xmlPerseToList");
      try {
          // The loop stops at END_DOCUMENT, and also stops after the closing plist tag.
          for (; paramXmlPullParser.next() != XmlPullParser.END_DOCUMENT && !plistEnded;) {
              int i = paramXmlPullParser.getEventType();
              switch (i) {
              case XmlPullParser.START_TAG:
                  String startTag = paramXmlPullParser.getName();
                  if (startTag.equalsIgnoreCase("dict")) {
                      // With no key read yet, this dict is the root.
                      if (key == null) {
                          map.clear();
                          currentDict = map;
                      } else if (inArray) {
                          HashMap<String, Object> childDict = new HashMap<String, Object>();
                          category.add(childDict);
                          stack.push(currentDict);
                          currentDict = childDict;
                          inArrayDict = true;
                      } else {
                          HashMap<String, Object> childDict = new HashMap<String, Object>();
                          if (currentDict != null) {
                              currentDict.put(key, childDict);
                              stack.push(currentDict);
                          }
                          currentDict = childDict;
                      }
                  } else {
                      if (startTag.equalsIgnoreCase("key")) {
                          // nextText consumes the closing tag, so no END_TAG event for key or
                          // string ever reaches END_TAG.
                          key = paramXmlPullParser.nextText();
                          continue;
                      }
                      if (startTag.equalsIgnoreCase("string")) {
                          String text = paramXmlPullParser.nextText();
                          if (text != null) {
                              // Strings directly inside an array go to category; otherwise they
                              // are stored under the last key read.
                              if (inArray && !inArrayDict)
                                  category.add(text);
                              else if (inArray || currentDict != null)
                                  currentDict.put(key, text);
                          }
                      } else if (startTag.equalsIgnoreCase("array")) {
                          category = new ArrayList<Object>();
                          if (currentDict != null)
                              currentDict.put(key, category);
                          inArray = true;
                      }
                  }
                  break;
              case XmlPullParser.END_TAG:
                  String endTag = paramXmlPullParser.getName();
                  if (endTag.equalsIgnoreCase("dict")) {
                      // The root dict is never pushed, so at its end the stack is empty and
                      // currentDict stays as it is.
                      if (!stack.empty()) {
                          currentDict = stack.pop();
                          inArrayDict = false;
                      }
                  } else if (endTag.equalsIgnoreCase("array")) {
                      inArray = false;
                  } else if (endTag.equalsIgnoreCase("plist"))
                      plistEnded = true;
                  break;
              }
          }
          // Example: a dict whose key holds an array of strings a and b appends a then b. If the
          // array held a dict, that map fails the String cast, and the catch returns 1010 after
          // earlier strings were already appended.
          for(Object item:category){
              if(toPrimary)
                  primaryList.add((String)item);
              else
                  secondaryList.add((String)item);
          }
          LogUtils.debug(logTag, "Loop end");
          return 0;
      } catch (Exception e) {
          LogUtils.error(logTag, "xmlPerseToHashMap Exception Error");
          return 1010;
      }
  }
  /**
   * Keeps category as a stack of key names; each value is stored under the names joined by
   * slashes, then its key is popped so the next sibling key takes its place. Example: a dict with
   * key a holding a dict with key b and string x stores a/b = x. Returns 0 at END_DOCUMENT, 1009
   * for a key after a key or a value with no key, and 1010 on any exception, such as a value with
   * an empty key stack.
   */
  private int parseValues(XmlPullParser paramXmlPullParser)
  {
    boolean expectKey = false;
    String lastTag = "";
    List category = new ArrayList();
    LogUtils.debug(logTag, "xmlPerseToHashMap");
    try {
      // Parsing starts from the current event, normally START_DOCUMENT, which no case handles.
      int event = paramXmlPullParser.getEventType();
      // event type of the previous iteration
      int prevEvent = event;
      while(true)
      {
        if (event == XmlPullParser.END_DOCUMENT)
        {
          LogUtils.debug(logTag, "Loop end");
          category.clear();
          return 0;
        }
        switch (event) {
        case XmlPullParser.START_TAG:
          String name = paramXmlPullParser.getName();
          LogUtils.debug(logTag, "START_TAG name=" + name);
          if (name.equals("key"))
          {
            // A key whose previous tag was also a key has no value between them, so it is
            // rejected.
            if (lastTag.equals("key"))
            {
              category.clear();
              LogUtils.error(logTag, "key - key error");
              return 1009;
            }
            // expectKey marks that the next text is a key name to push onto category.
            expectKey = true;
            lastTag = name;
          }
          else if (name.equals("dict"))
          {
            lastTag = name;
            expectKey = false;
          }
          else if ((name.equals("false")) || (name.equals("true")))
          {
            // Boolean elements such as <true/> carry no text, so the tag name itself becomes the
            // stored value "true" or "false".
            String path = (String)category.get(0);
            for (int i2 = 1; i2 < category.size(); i2++)
              path = path + "/" + (String)category.get(i2);
            LogUtils.debug(logTag, "START_TAG Key=" + category + "Value=" + name);
            values.put(path, name);
            category.remove(-1+category.size());
            lastTag = name;
          }
          else
          {
            // Any other tag except plist must come right after a key; for example a string
            // following a string returns 1009.
            if (!name.equals("plist") && !lastTag.equals("key"))
            {
              category.clear();
              LogUtils.error(logTag, "value - value error");
              return 1009;
            }
            lastTag = name;
          }
          break;
        case XmlPullParser.END_TAG:
          LogUtils.debug(logTag, "END_TAG");
          String endTag = paramXmlPullParser.getName();
          // End tags of key and boolean elements need no action, because those cases already
          // stored or recorded everything.
          if (!endTag.equals("dict") && ((lastTag.equals("key")) || (lastTag.equals("false")) || (lastTag.equals("true"))))
            break;
          if (endTag.equals("dict"))
          {
            // Closing a dict pops the key that named it; the outermost dict finds the list already
            // empty.
            if (category.size() != 0)
              category.remove(-1 + category.size());
          }
          else if (prevEvent == XmlPullParser.START_TAG)
          {
            // An end tag directly after its start tag is an empty element such as <string/>,
            // stored as the empty string.
            String path = (String)category.get(0);
            for (int i1 = 1; i1 < category.size(); i1++)
              path = path + "/" + (String)category.get(i1);
            LogUtils.debug(logTag, "END_TAG Key=" + category + "Value=");
            values.put(path, "");
            category.remove(-1 + category.size());
          }
          break;
        // Whitespace between tags also arrives here. Checking prevEvent == START_TAG keeps it from
        // being stored as a value.
        case XmlPullParser.TEXT:
          // Right after a plist or dict start no key is pending, so this text is skipped.
          if ((lastTag.equals("plist")) || (lastTag.equals("dict")))
            break;
          // Trimming turns indentation into an empty string, so key names and values carry no
          // surrounding whitespace.
          String text = paramXmlPullParser.getText().trim();
          if (expectKey)
          {
            LogUtils.debug(logTag, "TEXT Key category.add=" + text);
            category.add(text);
            expectKey = false;
          }
          else if ((!lastTag.equals("false")) && (!lastTag.equals("true")) && (prevEvent == XmlPullParser.START_TAG))
          {
            String path = (String)category.get(0);
            for (int i3 = 1; i3 < category.size(); i3++)
              path = path + "/" + (String)category.get(i3);
            LogUtils.debug(logTag, "TEXT Key=" + category + "Value=" + text);
            // The key is popped after storing, so the following sibling key is pushed at the same
            // depth.
            values.put(path, text);
            category.remove(-1 + category.size());
          }
          break;
        }
        // prevEvent must be saved before next() so the END_TAG and TEXT cases can tell what came
        // just before them.
        prevEvent = event;
        event = paramXmlPullParser.next();
      }
    } catch(Exception localException) {
        LogUtils.error(logTag, "xmlPerseToHashMap Exception Error");
        return 1010;
    }
  }
	private RemotePropertyStore(AppConfig appConfig) {
        this.values = new HashMap<String, String>();
        this.primaryList = new ArrayList<String>();
        this.secondaryList = new ArrayList<String>();
        this.imageCache = new WeakHashMap<String, byte[]>();
        this.session = appConfig;
	}
  @Override
  public byte[] getBytes(String paramString) throws IdSendException {
    // Only property loads fill values; loading key lists alone still leaves this at 1002.
    if (this.values.isEmpty()) throw new IdSendException(1002, "data nothing");
    byte[] ret = this.imageCache.get(paramString);
    if (ret == null) {
        // The stored value for the key is the image name appended to the URL below.
        final String str1 = this.values.get(paramString);
        final String url = (this.session.getExtBaseUrl() + this.session.getServicePath()
            + "/extra/image/" + str1);
        this.imageUrl = url;
        LogUtils.info(logTag, "image url:" + url);
          try {
              final String str2=paramString;
              // One-element arrays let the Runnable hand results back, since captured locals must
              // be final; every read and write of them locks on code.
              final int[] code = {-1};
              final String[] message = new String[1];
              final byte[][] data = new byte[1][];
              Thread localThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpEntity entity;
                    try {
                        // The code starts at -1. The caller throws with whatever code the
                        // worker has set when join returns.
                        entity = fetchEntity(url);
                    }catch(IdSendException exp) {
                        LogUtils.logStackTrace(exp);
                        synchronized (code) {
                            code[0] = exp.getErrorCode();
                            message[0] = exp.getMessage();
                        }
                        return;
                    }
                    try {
                        // A null entity from fetchEntity makes toByteArray throw, which the catch
                        // below reports as 1007.
                        byte[] arrayOfByte = EntityUtils.toByteArray(entity);
                        synchronized (code) {
                            if (arrayOfByte!=null) {
                                code[0] = 0;
                            } else {
                                code[0] = 1006;
                                message[0] = "data size nothing";
                            }
                            data[0] = arrayOfByte;
                        }
                    } catch (Exception e) {
                        LogUtils.logStackTrace(e);
                        synchronized (code) {
                            code[0] = 1007;
                            message[0] = "http Exception error";
                        }
                    }
                }
              });
              localThread.start();
              // Waits at most joinTimeoutMillis; a worker still running after that is left to
              // finish on its own.
              localThread.join(joinTimeoutMillis);
              int rc;
              String msg;
              byte[] img;
              synchronized (code) {
                  rc = code[0];
                  msg = message[0];
                  img = data[0];
              }
              // Only a successful download is cached, keyed by the lookup key rather than the URL,
              // so the next call for that key skips the network.
              if((rc == 0) && (img != null)){
                  imageCache.put(str2, img);
                  ret = img;
              }else{
                  LogUtils.error(logTag, msg);
                  throw new IdSendException(rc, msg);
              }
          }catch (InterruptedException e) {
              LogUtils.error(logTag, "http Exception error");
              throw new IdSendException(1007, "http Exception error");
          }
    }
    return ret;
  }

  @Override
  public boolean getBoolean(String paramString)
    throws IdSendException
  {
    if (this.values.isEmpty()) throw new IdSendException(1002, "data nothing");
    if (this.values.get(paramString) == null) throw new IdSendException(1003, "Change boolean nothing value");
    // parseBoolean gives true only for "true" in any letter case; other text such as "yes" gives
    // false.
    return Boolean.parseBoolean(this.values.get(paramString));
  }

  @Override
  public double getDouble(String paramString)
    throws IdSendException
  {
    if (this.values.isEmpty()) throw new IdSendException(1002, "data nothing");
    try
    {
      String str = (String)this.values.get(paramString);
      // A missing key is sent into the same catch as unparsable text, so both end as 1003.
      if (str == null) throw new NumberFormatException();
      Double localDouble = Double.valueOf(Double.parseDouble(str));
      return localDouble.doubleValue();
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    throw new IdSendException(1003, "Change Double NumberFormatException");
  }

  @Override
  public int getInt(String paramString)
    throws IdSendException
  {
    if (this.values.isEmpty()) throw new IdSendException(1002, "data nothing");
    try
    {
      // parseInt throws NumberFormatException for null as well as for text such as "1.5", so both
      // give 1003.
      int i = Integer.parseInt((String)this.values.get(paramString));
      return i;
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    throw new IdSendException(1003, "Change Integer NumberFormatException");
  }

  @Override
  public String getString(String paramString) throws IdSendException
  {
    if (this.values.isEmpty()) throw new IdSendException(1002, "data nothing");
    String str = (String)this.values.get(paramString);
    if (str == null) throw new IdSendException(1003, "Change String nothing value");
    return str;
  }

  @Override
  public void loadRemoteProperty(String paramString)
    throws IdSendException
  {
    LogUtils.verbose(logTag, "load url:" + paramString);
    HttpEntity localHttpEntity = fetchEntity(paramString);
    try {
      // fetchEntity returns null for a status of 400 or more other than 404, 408 and 504, and that
      // case ends here as 1008.
      InputStream localInputStream = localHttpEntity == null ? null : localHttpEntity.getContent();
      if (localInputStream == null) {
        LogUtils.error(logTag, "getHttpResponse null Error");
        throw new IdSendException(1008, "http Other error");
      }
      XmlPullParser localXmlPullParser = Xml.newPullParser();
      localXmlPullParser.setInput(new InputStreamReader(localInputStream));
      int i = parseValues(localXmlPullParser);
      // The stream is closed only after parsing returns; an exception thrown before this line
      // skips the close.
      localInputStream.close();
      // parseValues returns 0, 1009 or 1010, and 1010 falls to the default branch.
      switch (i) {
        default:
          throw new IdSendException(1010, "XmlPullParserException error");
        case 0:
          break;
        case 1009:
          throw new IdSendException(1009, "xml parser error");
      }
    }
    catch (XmlPullParserException localXmlPullParserException) {
        LogUtils.error(logTag, "loadRemoteProperty XmlPullParserException Error");
        throw new IdSendException(1010, "XmlPullParserException error");
    }
    catch (IOException localIOException) {
        LogUtils.error(logTag, "loadRemoteProperty Exception Error");
        throw new IdSendException(1007, "http Exception error");
    }
  }

  @Override
  public void loadRemoteKeyList(String paramString, boolean paramBoolean) throws IdSendException {
    // Same load as loadRemoteProperty, but for string arrays. paramBoolean picks primaryList (read
    // by getKeys) or secondaryList (read by getAllKeys).
    LogUtils.verbose(logTag, "load url:" + paramString);
    HttpEntity localHttpEntity = fetchEntity(paramString);
    try {
      InputStream localInputStream = localHttpEntity == null ? null : localHttpEntity.getContent();
      if (localInputStream == null) {
        LogUtils.error(logTag, "getHttpResponse null Error");
        throw new IdSendException(1008, "http Other error");
      }
      XmlPullParser localXmlPullParser = Xml.newPullParser();
      localXmlPullParser.setInput(new InputStreamReader(localInputStream));
      // Items are appended, so loading twice keeps the earlier items along with the new ones.
      int i = parseArrayValues(localXmlPullParser, paramBoolean);
      localInputStream.close();
      switch (i) {
        default:
          throw new IdSendException(1010, "XmlPullParserException error");
        case 0:
          break;
        case 1009:
          throw new IdSendException(1009, "xml parser error");
      }
    }
    catch (XmlPullParserException localXmlPullParserException) {
        LogUtils.error(logTag, "loadRemoteProperty XmlPullParserException Error");
        throw new IdSendException(1010, "XmlPullParserException error");
    }
    catch (IOException localIOException) {
        LogUtils.error(logTag, "loadRemoteProperty Exception Error");
        throw new IdSendException(1007, "http Exception error");
    }
  }
  
  @Override
  public List<String> getKeys() throws IdSendException {
      // An empty list yields a new empty list; otherwise the caller gets primaryList itself, so
      // changes made to it show up in later calls.
      if(primaryList.size() == 0)
          return new ArrayList<String>();
      return primaryList;
  }
  
  @Override
  public List<String> getAllKeys() throws IdSendException {
      // Same rule as getKeys, applied to secondaryList.
      if (secondaryList.size() == 0)
          return new ArrayList<String>();
      return secondaryList;
  }
}
