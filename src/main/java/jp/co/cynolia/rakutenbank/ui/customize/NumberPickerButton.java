package jp.co.cynolia.rakutenbank.ui.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Picker button that ends the picker's long-press repeat when it is released.
 */
public class NumberPickerButton extends ImageButton {

    private NumberPicker picker;

    public NumberPickerButton(Context context) {
        super(context);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing a D-pad centre or Enter key also ends a repeat started from the keyboard.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            onRepeatEnd();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleMotionEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleMotionEvent(event);
        return super.onTrackballEvent(event);
    }

    private void onRepeatEnd() {
        if (CustomizeResources.ViewIds.incrementButton == getId()) {
            picker.stopIncrementing();
        } else if (CustomizeResources.ViewIds.decrementButton == getId()) {
            picker.stopDecrementing();
        }
    }

    private void handleMotionEvent(MotionEvent event) {
        // A cancel counts as a release too, e.g. when a parent intercepts the gesture. Otherwise
        // the repeat would keep running.
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            onRepeatEnd();
        }
    }

    /**
     * Must be set before any release event, because onRepeatEnd dereferences the picker.
     */
    public void setNumberPicker(NumberPicker picker) {
        this.picker = picker;
    }
}
