/*
 * Detects the soft keyboard by comparing the layout's current height with the height offered in
 * each measure pass. A shrink larger than the threshold reports the keyboard as shown, and a
 * growth larger than it reports it as hidden. Nothing happens unless a listener has been set.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;

public class RBKeyboardDetectableLayout extends LinearLayout {

    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    /**
     * Computed once when the class loads, from DisplayUtil.percentOfHeight(10.0).
     */
    private static final int keyboardThreshold = (int) DisplayUtil.percentOfHeight(10.0);

    private KeyboardListener listener;

    public RBKeyboardDetectableLayout(Context context) {
        super(context);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public RBKeyboardDetectableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (listener == null) {
            return;
        }
        // A positive diff means the layout is shrinking. For example, from 1800 to 1100 gives diff
        // 700, which reports shown if the threshold is below 700. Changes within the threshold in
        // either direction report nothing.
        if (getHeight() - proposedHeight == 0) {
            return;
        }
        final int diff = getHeight() - proposedHeight;
        // Posting to a Handler on the current thread's looper runs the callback after this measure
        // pass returns, not inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (diff > keyboardThreshold) {
                    // keyboard showed
                    listener.onKeyboardShown();
                } else if (diff < -keyboardThreshold) {
                    // keyboard hide
                    listener.onKeyboardHidden();
                }
            }
        });
    }
}
