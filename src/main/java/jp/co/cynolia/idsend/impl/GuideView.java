/*
 * Draws a guide frame over the camera preview as four L-shaped corner marks. The frame's size
 * comes from a camera preview size shared by all instances through setPreviewSize. Its center is
 * half the default display's size, captured once in the constructor. Its color and stroke width
 * come from the settings object given to the constructor.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import jp.co.cynolia.idsend.util.LogUtils;

public class GuideView extends View {

    /**
     * Tag passed to LogUtils when the window service is unavailable.
     */
    private static final String TAG = "j";

    private static final int DEFAULT_FLAGS = 0;

    public static final float INSET_RATIO = 0.05F;

    public static final float GUIDE_RATIO = 0.95F;

    /**
     * Supplies the guide color and stroke width each time onDraw runs; null when the one-argument
     * constructor is used, in which case nothing is drawn.
     */
    private jp.co.cynolia.idsend.framework.CameraController.CameraParameters settings;

    /**
     * Half the display width in pixels; stays 0 when the window service could not be obtained,
     * which puts the frame's center at the view's top-left corner.
     */
    private float centerX;

    private float centerY;

    /**
     * Static, so one setPreviewSize call affects every GuideView; onDraw draws nothing while it is
     * null.
     */
    private static Camera.Size previewSize;

    public GuideView(Context context) {
        super(context);
    }

    /**
     * Set the preview size as related to current camera preview
     */
    public static void setPreviewSize(Camera.Size mSize) {
        GuideView.previewSize = mSize;
    }

    /**
     * Constructor to create guide
     */
    public GuideView(Context context, jp.co.cynolia.idsend.framework.CameraController.CameraParameters settings) {
        super(context);

        this.settings = settings;
        WindowManager mManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if(mManager!=null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display mDisplay = mManager.getDefaultDisplay();
            mDisplay.getMetrics(metrics);
            // Uses the whole display's metrics rather than this view's measured size, so the frame
            // is centered on the screen.
            centerX = (float) (metrics.widthPixels) / 2.0F;
            centerY = (float) (metrics.heightPixels) / 2.0F;
        }else{
            LogUtils.error(TAG, "GuideView: getSystemService ret=null");
        }
    }

    /**
     * Paint guide
     */
    @Override
    final protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both inputs are needed: the preview size gives the frame size and the settings give the
        // paint; if either is missing the view stays blank.
        if(GuideView.previewSize!=null && this.settings!=null) {
            canvas.drawColor(Color.TRANSPARENT);
            Paint mPaint = new Paint();

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.SQUARE);

            // caculate ratio between preview size and guide size
            int mWidth = previewSize.width;
            int mHeight = previewSize.height;

            // caculate the best show size for preview size
            float mGuideWidth = (float) (mWidth) * GUIDE_RATIO;
            float mGuideHeight = (float) (mHeight) * GUIDE_RATIO;
            // caculate rect
            float mLeft = centerX - (mGuideWidth) / 2.0F;
            float mTop = centerY - (mGuideHeight) / 2.0F;
            float mRight = mGuideWidth + mLeft;
            float mBottom = mGuideHeight + mTop;

            // green when the setting is 0, red otherwise
            int mMode = this.settings.getGuideColor();
            if (mMode == 0) {
                mPaint.setColor(-16711936);
            } else {
                mPaint.setColor(-65536);
            }
            mPaint.setStrokeWidth(this.settings.getGuideWidth());

            // Top left
            canvas.drawLine(mLeft, mTop, (mLeft + mGuideWidth * INSET_RATIO), mTop, mPaint);

            canvas.drawLine(mLeft, mTop, mLeft, (mTop + mGuideHeight * INSET_RATIO), mPaint);

            // Top right
            canvas.drawLine((mRight - mGuideWidth * INSET_RATIO), mTop, mRight, mTop, mPaint);

            canvas.drawLine(mRight, mTop, mRight, mTop + mGuideHeight * INSET_RATIO, mPaint);

            // Bottom left
            canvas.drawLine(mLeft, mBottom, mLeft + mGuideWidth * INSET_RATIO, mBottom, mPaint);

            canvas.drawLine(mLeft, mBottom, mLeft, mBottom - mGuideHeight * INSET_RATIO, mPaint);

            // Bottom right
            canvas.drawLine((mRight - mGuideWidth * INSET_RATIO), mBottom, mRight, mBottom, mPaint);

            canvas.drawLine(mRight, mBottom, mRight, (mBottom - mGuideHeight * INSET_RATIO), mPaint);

        }
    }
}
