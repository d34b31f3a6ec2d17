/*
 * Runs an Android form screen that takes a register number, a birthday chosen from a picker and an
 * access key, then starts an ID send request with them. The submit button is enabled only while
 * all three fields are non-empty, and it is checked again by InputValidator when pressed.
 * dismissProgress puts the telegram type and the entered values into the shared request state.
 * buildIntent turns the reply fields into a ScreenState and fills its items from definitions in
 * the "extra" preference store. It saves that state in IdSendSessionManager and returns an Intent
 * for UI0069 or UI0062, or null after a critical error. Screen texts and the help link come from
 * the same preference store in loadEkycData, and the input listeners exist only between onStart
 * and onStop.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0520;

public class UI0061
  extends IdSendBaseActivity
{
  /**
   * One watcher is shared by all three inputs. It is created in onCreate, attached in onStart,
   * detached in onStop and cleared in onDestroy.
   */
  private TextWatcher textWatcher;
  /**
   * Set in loadEkycData from "UI_61/LinkURL1". Every link in the help label opens this URL, not
   * the href held in the span.
   */
  private String linkUrl;
  /**
   * Written in dismissProgress with the Input1 text that is sent as CUSTNO.
   */
  private String customerNo;

  /**
   * Puts a ClickableSpan over the same start, end and flags as the URLSpan, so the linked text
   * range stays the same. Only the way a tap is handled changes: an ACTION_VIEW intent for linkUrl
   * goes to openExternalLink.
   */
  private void replaceUrlSpan(SpannableStringBuilder builder, URLSpan urlSpan)
  {
    int start = builder.getSpanStart(urlSpan);
    int end = builder.getSpanEnd(urlSpan);
    int flags = builder.getSpanFlags(urlSpan);
    builder.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View view)
      {
        UI0061.this.openExternalLink(new Intent("android.intent.action.VIEW", Uri.parse(UI0061.this.linkUrl)));
      }

      @Override
      public void updateDrawState(TextPaint paint)
      {
        // Draws the link with no underline, in one fixed color.
        paint.setUnderlineText(false);
        paint.setColor(Color.parseColor("#1A5189"));
      }
    }
    , start, end, flags);
    // Removed after the new span is added, so the range is linked only through the ClickableSpan.
    builder.removeSpan(urlSpan);
  }

  /**
   * Writes a static field of the base activity, so the value is shared by every screen that reads
   * serviceState.
   */
  public static void setHandler(IdSendServiceType serviceType)
  {
    IdSendBaseActivity.serviceState = serviceType;
  }

  private void updateButtonState()
  {
    // The text is compared with "" only, so a field holding just spaces still counts as filled.
    // Input2 is a TextView whose text is set through the birthday picker.
    findImageView(R.id.ui_61_Button).setEnabled((!"".equals(findEditText(R.id.ui_61_Input1).getText().toString())) && (!"".equals(findEditText(R.id.ui_61_Input3).getText().toString())) && (!"".equals(findTextView(R.id.ui_61_Input2).getText().toString())));
  }

  /**
   * Parses the HTML and gives every img tag the icon_link drawable, whatever its source. The
   * drawable is a square of 15 dp, for example 30 px at density 2.0. The URLSpans are then
   * replaced, and LinkMovementMethod is set so that taps reach the new spans.
   */
  private void setHtmlText(TextView textView, String html)
  {
    CharSequence text = Html.fromHtml(html, new Html.ImageGetter()
    {
      @Override
      public Drawable getDrawable(String source)
      {
        Drawable drawable = UI0061.this.getResources().getDrawable(R.drawable.icon_link);
        int i = (int)(UI0061.this.getResources().getDisplayMetrics().density * 15.0F);
        drawable.setBounds(0, 0, i, i);
        return drawable;
      }
    }
    , null);
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    // getSpans returns its own array, so removing spans inside the loop does not upset the
    // iteration.
    URLSpan[] urlSpans = builder.getSpans(0, text.length(), URLSpan.class);
    int i = urlSpans.length;
    for (int j = 0; j < i; j++)
      replaceUrlSpan(builder, urlSpans[j]);
    textView.setText(builder);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Reads and validates only; nothing is stored. The checks run in the order register number,
   * access key, birthday, so the first failure is the one reported. A RetryException goes to
   * onError2 and the method returns false.
   */
  private boolean saveInputValues()
  {
    try
    {
      String registerNumber = findEditText(R.id.ui_61_Input1).getText().toString();
      String accessKey = findEditText(R.id.ui_61_Input3).getText().toString();
      String birthday = findTextView(R.id.ui_61_Input2).getText().toString();
      InputValidator.validateInput(InputValidator.ALNUM_10, R.string.idsend_register_number, registerNumber);
      InputValidator.validateInput(InputValidator.ALNUM_6, R.string.idsend_accesskey, accessKey);
      InputValidator.validateInput(InputValidator.NOT_EMPTY, R.string.idsend_birthday, birthday);
      return true;
    }
    catch (RetryException e)
    {
      onError2(e);
      return false;
    }
  }

  /**
   * Assigns the field and also returns it. onCreate assigns the returned value to the same field
   * again.
   */
  private TextWatcher createTextWatcher()
  {
    return this.textWatcher = new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Each edit in any of the three fields checks the button state again.
        UI0061.this.updateButtonState();
      }
    };
  }

  /**
   * Returns true when at least one item label is a code known to NUI0520.DocumentType. The loop
   * does not stop at the first match. An empty list gives false.
   */
  private boolean containsMatchingItem(ArrayList<IdSendData> items)
  {
    boolean found = false;
    for (IdSendData item : items)
    {
      if (NUI0520.DocumentType.fromCode(item.getLabel()) != null)
        found = true;
    }
    return found;
  }

  @Override
  public void onError2(Exception e)
  {
    // The class is compared exactly, so a subclass of ServiceException skips both remappings.
    if (e.getClass().equals(ServiceException.class))
    {
      String errorCode = ((ServiceException)e).getErrorCode();
      // Code 10100 keeps its code but gets the local idsend_error_mes text as its message.
      if (String.valueOf(10100).equals(errorCode))
      {
        super.onError2(new ServiceException(errorCode, getString(R.string.idsend_error_mes)));
        return;
      }
      // Code 10200 is passed on as 10100 with its original message.
      if (String.valueOf(10200).equals(errorCode))
      {
        super.onError2(new ServiceException(String.valueOf(10100), e.getMessage()));
        return;
      }
    }
    super.onError2(e);
  }

  @Override
  protected void onItemSelected2(int viewId)
  {
    // Pressing the button validates, hides the keyboard and starts the send. A failed validation
    // stops before the send.
    if (viewId == R.id.ui_61_Button)
    {
      if (saveInputValues())
      {
        onPrepare();
        startIdSend();
      }
    }
    else if (viewId == R.id.ui_61_Input2)
      showBirthdayPicker(viewId);
  }

  @Override
  public Intent buildIntent(String[] fields, String telegramId)
  {
    // The user id is stored before any parsing, so it is set even when this method later returns
    // null.
    IdSendSessionManager.getInstance().setUserId(findEditText(R.id.ui_61_Input1).getText().toString());
    ScreenState screenState = new ScreenState();
    // Fields 4 to 9 form a fixed header, and the repeated groups start at index 10.
    screenState.setScreenTitle(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, 4)));
    screenState.setScreenSubtitle(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, 5)));
    screenState.setPageKey(TelegramFieldParser.getTrimmedField(fields, 6));
    screenState.setPageName(TelegramFieldParser.getTrimmedField(fields, 7));
    screenState.setBackLabel(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, 8)));
    screenState.setCancelable(TelegramFieldParser.isFlagSet(fields, 9));
    // Fields are read in sequence; each repeated group is preceded by its count.
    ArrayList<IdSendData> currentItems = new ArrayList<>();
    // Worked example: if field 10 holds 2, current items use indexes 11–16 and 17–22, and the back
    // item count is read at 23.
    int i = TelegramFieldParser.getInt(fields, 10);
    int j = 11;
    for (int k = 0; k < i; k++)
    {
      IdSendData currentItem = new IdSendData();
      // Each current item takes six fields: label, ID type, ID number, document code and two
      // flags.
      currentItem.setLabel(TelegramFieldParser.getTrimmedField(fields, j++));
      currentItem.setIdType(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      currentItem.setIdNumber(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      currentItem.setDocumentCode(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      currentItem.setFaceMatched(TelegramFieldParser.isFlagSet(fields, j++));
      currentItem.setVerified(TelegramFieldParser.isFlagSet(fields, j++));
      currentItems.add(currentItem);
    }
    screenState.setCurrentItems(currentItems);
    ArrayList<IdSendData> backItems = new ArrayList<>();
    int m = TelegramFieldParser.getInt(fields, j++);
    for (int k = 0; k < m; k++)
    {
      IdSendData backItem = new IdSendData();
      backItem.setLabel(TelegramFieldParser.getTrimmedField(fields, j++));
      backItem.setIdType(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      // Back items take only a label and a type from the telegram, two fields each. Their ID
      // number is set to a placeholder string and faceMatched is set to true.
      backItem.setIdNumber(getString(R.string.str_common_status_before_submission));
      backItem.setFaceMatched(true);
      backItems.add(backItem);
    }
    screenState.setBackItems(backItems);
    screenState.setMenuTitle(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
    screenState.setTabBarHidden(!StringUtils.isEmpty(screenState.getMenuTitle()));
    screenState.setMenuLabel(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
    screenState.setHelpText(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
    screenState.setNavBarHidden(TelegramFieldParser.isFlagSet(fields, j++));
    ArrayList<IdSendData> forwardItems = new ArrayList<>();
    int n = TelegramFieldParser.getInt(fields, j++);
    for (int k = 0; k < n; k++)
    {
      IdSendData forwardItem = new IdSendData();
      // Forward items also take two fields and get faceMatched set to true.
      forwardItem.setLabel(TelegramFieldParser.getTrimmedField(fields, j++));
      forwardItem.setIdType(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      forwardItem.setFaceMatched(true);
      forwardItems.add(forwardItem);
    }
    screenState.setForwardItems(forwardItems);
    ArrayList<IdSendData> rootItems = new ArrayList<>();
    int i1 = TelegramFieldParser.getInt(fields, j++);
    for (int k = 0; k < i1; k++)
    {
      IdSendData rootItem = new IdSendData();
      // Root items are read the same way as forward items: label, then type.
      rootItem.setLabel(TelegramFieldParser.getTrimmedField(fields, j++));
      rootItem.setIdType(StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, j++)));
      rootItem.setFaceMatched(true);
      rootItems.add(rootItem);
    }
    screenState.setRootItems(rootItems);
    screenState.setReloadRequired(TelegramFieldParser.isFlagSet(fields, j++));
    screenState.setHeaderHidden(TelegramFieldParser.isFlagSet(fields, j++));
    // j is not incremented here, so the scrollable flag is the field at j + 1, the last field
    // read.
    screenState.setFooterHidden(TelegramFieldParser.isFlagSet(fields, j));
    screenState.setScrollable(TelegramFieldParser.isFlagSet(fields, j + 1));
    PreferenceStore preferenceStore;
    try
    {
      // The store is fetched only when hasExtra is set. Both a missing store and a failed fetch
      // end with the critical restart error and a null Intent.
      if (IdSendBaseActivity.hasExtra)
        preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
      else
        preferenceStore = null;
    }
    catch (IdSendException e)
    {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
      return null;
    }
    if (preferenceStore == null)
    {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
      return null;
    }
    for (IdSendData backItem : screenState.getBackItems())
    {
      // Old definitions are used only when the header is hidden and they exist.
      String section = "DefineOld";
      try
      {
        // If reading the old key fails, the new "Define" section is used.
        if ((!screenState.isHeaderHidden()) || (StringUtils.isEmpty(preferenceStore.getString("DefineOld/" + backItem.getLabel() + "/Description1"))))
          section = "Define";
      }
      catch (IdSendException e)
      {
        section = "Define";
      }
      String prefix = section + "/" + backItem.getLabel() + "/";
      try
      {
        // Back items with no Description1 are skipped. They keep only their telegram values and
        // are not merged with current items.
        if (StringUtils.isEmpty(preferenceStore.getString(prefix + "Description1")))
          continue;
      }
      catch (IdSendException e)
      {
        continue;
      }
      try
      {
        // Description3 is optional. If it fails, the session key is left unset.
        backItem.setSessionKey(preferenceStore.getString(prefix + "Description3"));
      }
      catch (IdSendException e)
      {
      }
      try
      {
        // The child key is used only when the tab bar is hidden and Description1Child is
        // non-empty. Example: prefix "Define/A/", tab bar hidden, Description1Child "x" gives a
        // request id of "x". If reading the child key fails, plain Description1 is tried instead.
        backItem.setRequestId(preferenceStore.getString((screenState.isTabBarHidden()) && (!StringUtils.isEmpty(preferenceStore.getString(prefix + "Description1Child"))) ? prefix + "Description1Child" : prefix + "Description1"));
      }
      catch (IdSendException e)
      {
        try
        {
          backItem.setRequestId(preferenceStore.getString(prefix + "Description1"));
        }
        catch (IdSendException e2)
        {
          onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
          return null;
        }
      }
      try
      {
        // Same choice as for the request id, using Description2Child and Description2.
        backItem.setSessionToken(preferenceStore.getString((screenState.isTabBarHidden()) && (!StringUtils.isEmpty(preferenceStore.getString(prefix + "Description2Child"))) ? prefix + "Description2Child" : prefix + "Description2"));
      }
      catch (IdSendException e)
      {
        try
        {
          backItem.setSessionToken(preferenceStore.getString(prefix + "Description2"));
        }
        catch (IdSendException e2)
        {
          onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
          return null;
        }
      }
      try
      {
        // The image, the photo count and the ButtonName and RedoButtonName keys numbered 1 to
        // count are all required. A count of 0 gives empty lists. Any failure in this block aborts
        // with the critical error.
        backItem.setMyNumberCode(preferenceStore.getString(prefix + "Image"));
        backItem.setCount(preferenceStore.getInt(prefix + "NumberOfPhotos"));
        ArrayList photoList = new ArrayList();
        ArrayList imageList = new ArrayList();
        for (int i2 = 1; i2 <= backItem.getCount(); i2++)
        {
          photoList.add(preferenceStore.getString(prefix + "ButtonName" + i2));
          imageList.add(preferenceStore.getString(prefix + "RedoButtonName" + i2));
        }
        backItem.setPhotoList(photoList);
        backItem.setImageList(imageList);
        // Every current item with the same label receives the stored definition. Its telegram
        // values (ID number, document code and flags) are copied back onto the back item, so with
        // several matches the last one's values remain.
        for (IdSendData currentItem : screenState.getCurrentItems())
        {
          if (backItem.getLabel().equals(currentItem.getLabel()))
          {
            currentItem.setRequestId(backItem.getRequestId());
            currentItem.setSessionToken(backItem.getSessionToken());
            currentItem.setSessionKey(backItem.getSessionKey());
            currentItem.setMyNumberCode(backItem.getMyNumberCode());
            currentItem.setCount(backItem.getCount());
            currentItem.setPhotoList(backItem.getPhotoList());
            currentItem.setImageList(backItem.getImageList());
            backItem.setIdNumber(currentItem.getIdNumber());
            backItem.setDocumentCode(currentItem.getDocumentCode());
            backItem.setFaceMatched(currentItem.isFaceMatched());
            backItem.setVerified(currentItem.isVerified());
          }
        }
      }
      catch (IdSendException e)
      {
        onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        return null;
      }
    }
    // Root items choose their section the same way as back items. There are no child-key variants,
    // and Description1, Description2, the image and the photo count are all required.
    for (IdSendData rootItem : screenState.getRootItems())
    {
      String section;
      try
      {
        if ((screenState.isHeaderHidden()) && (!StringUtils.isEmpty(preferenceStore.getString("DefineOld/" + rootItem.getLabel() + "/Description1"))))
          section = "DefineOld";
        else
          section = "Define";
      }
      catch (IdSendException e)
      {
        section = "Define";
      }
      String prefix = section + "/" + rootItem.getLabel() + "/";
      boolean noDefinition;
      try
      {
        noDefinition = StringUtils.isEmpty(preferenceStore.getString(prefix + "Description1"));
      }
      catch (IdSendException e)
      {
        // A failed Description1 read skips the item, in the same way as an empty value does.
        continue;
      }
      if (noDefinition)
        continue;
      try
      {
        rootItem.setSessionKey(preferenceStore.getString(prefix + "Description3"));
      }
      catch (IdSendException e)
      {
      }
      try
      {
        rootItem.setRequestId(preferenceStore.getString(prefix + "Description1"));
        rootItem.setSessionToken(preferenceStore.getString(prefix + "Description2"));
        rootItem.setMyNumberCode(preferenceStore.getString(prefix + "Image"));
        rootItem.setCount(preferenceStore.getInt(prefix + "NumberOfPhotos"));
        ArrayList photoList = new ArrayList();
        ArrayList imageList = new ArrayList();
        for (int i3 = 1; i3 <= rootItem.getCount(); i3++)
        {
          photoList.add(preferenceStore.getString(prefix + "ButtonName" + i3));
          imageList.add(preferenceStore.getString(prefix + "RedoButtonName" + i3));
        }
        rootItem.setPhotoList(photoList);
        rootItem.setImageList(imageList);
        // Only matching forward items receive the definition. Nothing is copied back onto the root
        // item.
        for (IdSendData forwardItem : screenState.getForwardItems())
        {
          if (rootItem.getLabel().equals(forwardItem.getLabel()))
          {
            forwardItem.setRequestId(rootItem.getRequestId());
            forwardItem.setSessionToken(rootItem.getSessionToken());
            forwardItem.setSessionKey(rootItem.getSessionKey());
            forwardItem.setMyNumberCode(rootItem.getMyNumberCode());
            forwardItem.setCount(rootItem.getCount());
            forwardItem.setPhotoList(rootItem.getPhotoList());
            forwardItem.setImageList(rootItem.getImageList());
          }
        }
      }
      catch (IdSendException e)
      {
        onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        return null;
      }
    }
    // A non-empty menu title marks the tab bar hidden. tabBarHidden and the routing check below read this
    // value.
    screenState.setTabBarHidden(!StringUtils.isEmpty(screenState.getMenuTitle()));
    try
    {
      // The step index comes from "DocumentConfig/DocumentSize". If it is missing, the method
      // stops with the critical error.
      screenState.setStepIndex(preferenceStore.getInt("DocumentConfig/DocumentSize"));
    }
    catch (IdSendException e)
    {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
      return null;
    }
    // The state is saved before routing, so both possible next screens can read it from the
    // session manager.
    IdSendSessionManager.getInstance().setSessionInfo(screenState);
    // minForwardItems is 1 when the header is hidden and 2 otherwise. It is the minimum number of forward items
    // the routing check below needs when a menu title is present.
    int minForwardItems = screenState.isHeaderHidden() ? 1 : 2;
    // Clears the finishing flag and the result count before the next screen opens.
    NavigationHolder.state.setFinishing(false);
    IdSendSessionManager.getInstance().setResultCount(0);
    int currentCount = screenState.getCurrentItems().size();
    // True when any current item, not only the first one, has a known document type.
    boolean hasKnownDocument = containsMatchingItem(screenState.getCurrentItems());
    boolean tabBarHidden = screenState.isTabBarHidden();
    // UI0069 is chosen only when a reload is required and at least one of these holds: the footer
    // is hidden, there are no current items, there is one current item that is cancelable or has
    // no known document type, there are two items with a known type while no menu title is set, or
    // a menu title is set and there are fewer forward items than minForwardItems. Every other case goes to
    // UI0062.
    if ((screenState.isReloadRequired()) && ((screenState.isFooterHidden()) || (currentCount < 1) || ((currentCount == 1) && (screenState.isCancelable())) || ((currentCount == 1) && (!hasKnownDocument)) || ((!tabBarHidden) && (currentCount == 2) && (hasKnownDocument)) || ((tabBarHidden) && (minForwardItems > screenState.getForwardItems().size()))))
      return new Intent(this, UI0069.class);
    // Example: reload required, footer shown, two current items with unknown types and no menu
    // title; none of the conditions hold, so UI0062 is chosen. When no reload is required, UI0062
    // is always chosen.
    return new Intent(this, UI0062.class);
  }

  @Override
  protected void loadContent()
  {
    // Only sets values on the shared navigation state: request code 51, with transition and flags
    // both 0.
    NavigationHolder.state.setRequestCode(51);
    NavigationHolder.state.setTransition(0);
    NavigationHolder.state.setFlags(0);
  }

  @Override
  public void dismissProgress()
  {
    // Sets the telegram type on the current request and writes into the shared pendingValues map.
    // Existing entries with the same field codes are overwritten.
    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5101_OPEN);
    // MONTH is zero-based, hence the +1. Example: 1985, month index 0, day 7 gives "1985", "01"
    // and "07".
    String year = String.format("%04d", new Object[] { Integer.valueOf(calendar.get(Calendar.YEAR)) });
    String month = String.format("%02d", new Object[] { Integer.valueOf(calendar.get(Calendar.MONTH) + 1) });
    String day = String.format("%02d", new Object[] { Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) });
    // The customer number and the access key are read again from the fields here, not from
    // saveInputValues.
    this.customerNo = findEditText(R.id.ui_61_Input1).getText().toString();
    HashMap<String, String> values = TelegramCallback2.pendingValues;
    values.put(TelegramField.CUSTNO.getCode(), this.customerNo);
    values.put(TelegramField.BYEAR.getCode(), year);
    values.put(TelegramField.BMONTH.getCode(), month);
    values.put(TelegramField.BDAY.getCode(), day);
    values.put(TelegramField.ACKEY.getCode(), findEditText(R.id.ui_61_Input3).getText().toString());
  }

  @Override
  protected void loadEkycData()
    throws IdSendException
  {
    // Any key missing from the "extra" store throws IdSendException out of this method, and the
    // fields after it are left unset.
    PreferenceStore preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
    findTextView(R.id.ui_61_Title).setText(preferenceStore.getString("UI_61/Title"));
    findTextView(R.id.ui_61_Label1).setText(preferenceStore.getString("UI_61/Label1"));
    findTextView(R.id.ui_61_Label2).setText(preferenceStore.getString("UI_61/Label2"));
    findTextView(R.id.ui_61_Label3).setText(preferenceStore.getString("UI_61/Label3"));
    findTextView(R.id.ui_61_Label4).setText(preferenceStore.getString("UI_61/Label4"));
    findTextView(R.id.ui_61_Label6).setText(preferenceStore.getString("UI_61/Label6"));
    findEditText(R.id.ui_61_Input1).setHint(preferenceStore.getString("UI_61/Input1"));
    findTextView(R.id.ui_61_Input2).setHint(preferenceStore.getString("UI_61/Input2"));
    findTextView(R.id.ui_61_Input3).setHint(preferenceStore.getString("UI_61/Input3"));
    String label = preferenceStore.getString("UI_61/Label5");
    this.linkUrl = preferenceStore.getString("UI_61/LinkURL1");
    String linkText = preferenceStore.getString("UI_61/LinkText");
    // LinkText must appear in Label5. Example: Label5 "See terms here" with LinkText "terms" gives
    // "See " and " here", and the HTML becomes See, then an anchor around "terms", then the icon
    // image, then " here". If indexOf returns -1, substring throws.
    int i = label.indexOf(linkText);
    String beforeLink = label.substring(0, i);
    String afterLink = label.substring(i + linkText.length());
    String html = String.format("%s<a href='%s'>%s</a><img src='%s'>%s", new Object[] { beforeLink, this.linkUrl, linkText, "icon_link", afterLink });
    setHtmlText(findTextView(R.id.ui_61_Label5), html);
  }

  @Override
  public void onPrepare()
  {
    // Only the two typed fields need the keyboard hidden; the birthday is chosen from a picker.
    hideKeyboardFor(R.id.ui_61_Input1);
    hideKeyboardFor(R.id.ui_61_Input3);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before the views are looked up, and the watcher must exist before
    // onStart attaches it.
    setContentView(R.layout.ui_0061);
    this.textWatcher = createTextWatcher();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // onStop has already detached the watcher from the fields, so only the reference is dropped
    // here.
    this.textWatcher = null;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // onStart always disables the button, so this check enables it again when the fields already
    // hold text, for example restored text.
    updateButtonState();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackgroundResourceOfTile();
    // The same watcher instance is added to all three fields. onStop removes exactly this
    // instance.
    findEditText(R.id.ui_61_Input1).addTextChangedListener(this.textWatcher);
    findTextView(R.id.ui_61_Input2).addTextChangedListener(this.textWatcher);
    findEditText(R.id.ui_61_Input3).addTextChangedListener(this.textWatcher);
    findViewById(R.id.ui_61_Input2).setClickable(true);
    // The activity itself handles clicks on the birthday field and the button.
    findViewById(R.id.ui_61_Input2).setOnClickListener(this);
    findImageView(R.id.ui_61_Button).setEnabled(false);
    findViewById(R.id.ui_61_Button).setOnClickListener(this);
    // Records a page view on each start, not only on the first one.
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0061, R.string.channel_sendingdocument);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Undoes onStart step by step, so no listener stays attached while the screen is stopped.
    findEditText(R.id.ui_61_Input1).removeTextChangedListener(this.textWatcher);
    findTextView(R.id.ui_61_Input2).removeTextChangedListener(this.textWatcher);
    findEditText(R.id.ui_61_Input3).removeTextChangedListener(this.textWatcher);
    findViewById(R.id.ui_61_Input2).setOnClickListener(null);
    findViewById(R.id.ui_61_Button).setOnClickListener(null);
    clearBackgroundImage();
  }
}
