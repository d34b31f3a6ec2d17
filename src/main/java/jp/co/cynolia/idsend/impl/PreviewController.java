/*
 * Builds preview views for the ViewProvider interface: getViewById asks createPreviewView for a
 * LinearLayout holding a PictureViewTouch sized to the capture session's preview rectangle, then
 * has that picture view show the picture for the given id. A single instance and its AppConfig are
 * kept in static fields set by getInstance, which must therefore run before getViewById. Change
 * listeners live in one static list that getPreviewListeners hands out directly.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.ViewProvider;
import jp.co.cynolia.idsend.util.LogUtils;

public final class PreviewController implements ViewProvider
{
  private static PreviewController instance = null;
  private static final String logTag = PreviewController.class.getSimpleName();
  /**
   * Static, so listeners added through any caller share this one list, and getPreviewListeners
   * returns the list itself rather than a copy.
   */
  private static List<ChangeListener> previewListeners = new ArrayList<ChangeListener>();
  private static AppConfig session = null;
  private View createPreviewView(Context paramContext ,int paramInt)
  {
    LogUtils.debug(logTag, "createPreviewView");
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    PictureViewTouch localPictureViewTouch = new PictureViewTouch(paramContext, session);
    // The tag is how getViewById finds this picture view again inside the returned layout.
    localPictureViewTouch.setTag("picture_view");
    CaptureSession localCaptureSession=session.getCaptureSession();
    if (localCaptureSession == null) {
      LogUtils.error(logTag, "createPreviewView: getDocumentInfo ret=null");
      return null;
    }
    Rect localRect=localCaptureSession.getPreviewRect();
    if (localRect == null) {
      LogUtils.error(logTag, "createPreviewView: getPreviewRect ret=null");
      return null;
    }
    // Child size comes straight from the rect; for example left 0, right 640, top 0, bottom 480
    // gives a 640 by 480 picture view.
    int i=localRect.right-localRect.left;
    int j=localRect.bottom-localRect.top;
    localLinearLayout.addView(localPictureViewTouch, new LinearLayout.LayoutParams(i, j));
    return localLinearLayout;
  }
  /**
   * Only the first call stores appConfig; every later call returns the same instance and ignores
   * its argument.
   */
  public static PreviewController getInstance(AppConfig appConfig)
  {
    if (instance == null) {
        instance = new PreviewController();
        session = appConfig;
    }
    return instance;
  }
  public static List<ChangeListener> getPreviewListeners()
  {
    return previewListeners;
  }
  @Override
  public void addChangeListener(ChangeListener paramChangeListener)
  {
    LogUtils.debug(logTag, "addPreviewListener");
    // The contains check keeps each listener in the list at most once, so one remove undoes any
    // number of adds.
    if (!previewListeners.contains(paramChangeListener)) {
      previewListeners.add(paramChangeListener);
    }
  }
  @Override
  public void removeChangeListener(ChangeListener paramChangeListener)
  {
    LogUtils.debug(logTag, "removePreviewListener");
    if (previewListeners.contains(paramChangeListener)) {
      previewListeners.remove(paramChangeListener);
    }
  }
  @Override
  public View getViewById(int paramInt)  throws IdSendException
  {
    LogUtils.debug(logTag, "getPreviewView");
    View localView = createPreviewView(session.getContext(), paramInt);
    if (localView == null) {
        throw new IdSendException(4002, "Failed to create PreviewView");
    }
    // A null layout and a showPicture result of 1 both end as error 4002.
    int i=((PictureViewTouch) localView.findViewWithTag("picture_view")).showPicture(paramInt);
    if (i == 1) {
        throw new IdSendException(4002, "Failed to create PreviewView");
    }
    return localView;
  }
  private PreviewController()
  {
  }
}
