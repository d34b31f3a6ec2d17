package jp.co.cynolia.rakutenbank.ui.customize;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Spinner-style picker: a text field between increment and decrement buttons. Stepping wraps
 * between minValue and maxValue, and holding a button repeats the step every repeatDelay
 * milliseconds.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLongClickListener {
    protected int minValue;
    protected int maxValue;
    protected int value;
    protected int previousValue;
    /**
     * Pads to at least two digits, e.g. 7 gives "07" while 123 stays "123". One builder and
     * argument array are reused on every call, so the instance must not be shared across threads.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        final StringBuilder mBuilder = new StringBuilder();

        final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

        final Object[] mArgs = new Object[1];

        @Override
        public String format(int value) {
            mArgs[0] = value;
            // The builder is shared between calls, so the previous result is cleared before
            // formatting.
            mBuilder.delete(0, mBuilder.length());
            mFmt.format("%02d", mArgs);
            return mFmt.toString();
        }
    };
    private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9' };

    private Formatter formatter;

    private String[] displayedValues;

    private final EditText editText;

    private NumberPickerButton increment;

    private NumberPickerButton decrement;

    private boolean incrementing;

    private boolean decrementing;

    /** Default maximum value */
    private static final int DEFAULT_MAX_VALUE = 200;

    /** Default minimum value */
    private static final int DEFAULT_MIN_VALUE = 0;

    private final Handler handler;

    /** Digit filter used when there are no displayed values */
    private final InputFilter inputFilter;

    /**
     * Repeat loop for long presses. It reposts itself while a direction flag is set and returns
     * without reposting once both flags are cleared on release, which ends the loop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (incrementing) {
                changeValueByOne(value + 1);
            } else if (decrementing) {
                changeValueByOne(value - 1);
            } else {
                return;
            }
            handler.postDelayed(this, repeatDelay);
        }
    };

    private long repeatDelay = 300;

    /** Value change callback */
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    private String formatValue(int val) {
        if (formatter != null) {
            return formatter.format(val);
        }
        return String.valueOf(val);
    }

    /**
     * Maps typed text to a value without range checking. With no displayed values, unparseable
     * text gives 0. With displayed values, the first entry starting with the text
     * (case-insensitive) wins, e.g. min 1 with "fe" against ["Jan","Feb"] gives 2. Otherwise the
     * text is parsed as a number, falling back to minValue.
     */
    private int getSelectedPos(String str) {
        if (displayedValues == null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Not a number, fall back to zero
            }
            return 0;
        } else {
            for (int i = 0; i < displayedValues.length; i++) {
                // Don't force the user to type in jan when ja will do
                str = str.toLowerCase();
                if (displayedValues[i].toLowerCase().startsWith(str)) {
                    return minValue + i;
                }
            }

            /*
             * The user might have typed in a number into the month field i.e.
             * 10 instead of OCT so support that too.
             */
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {

                // Ignore as if it's not a number we don't care
            }
        }
        return minValue;
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(
                CustomizeResources.LayoutIds.numberPickerLayout, this, true);
        handler = new Handler();
        InputFilter selectionFilter = new SelectionInputFilter();

        inputFilter = new PickerKeyListener();

        increment = (NumberPickerButton) findViewById(
                CustomizeResources.ViewIds.incrementButton);
        increment.setOnClickListener(this);
        increment.setOnLongClickListener(this);
        increment.setNumberPicker(this);

        decrement = (NumberPickerButton) findViewById(
                CustomizeResources.ViewIds.decrementButton);
        decrement.setOnClickListener(this);
        decrement.setOnLongClickListener(this);
        decrement.setNumberPicker(this);

        editText = (EditText) findViewById(CustomizeResources.ViewIds.editText);
        editText.setOnFocusChangeListener(this);
        // Maximum character count comes from an unnamespaced "length" XML attribute and defaults
        // to 2.
        final int inputLength = attrs != null ? attrs.getAttributeIntValue(
                null, "length", 2) : 2;
        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(inputLength), selectionFilter
        });
        // This only selects the keyboard; accepted content is decided by the filters set above.
        editText.setRawInputType(InputType.TYPE_CLASS_PHONE);

        // Pushes an already-disabled state down to the buttons and the text field.
        if (!isEnabled()) {
            setEnabled(false);
        }

        // The value stays 0 and the text field stays unpopulated until setValue or setRange calls
        // updateView.
        minValue = DEFAULT_MIN_VALUE;
        maxValue = DEFAULT_MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        // Typed text is committed first, so the step starts from what the user entered.
        validateInput(editText);
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }

        // now perform the increment/decrement
        if (CustomizeResources.ViewIds.incrementButton == v.getId()) {
            changeValueByOne(value + 1);
        } else if (CustomizeResources.ViewIds.decrementButton == v.getId()) {
            changeValueByOne(value - 1);
        } else {
            return;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        /*
         * When focus is lost check that the text field has valid values.
         */
        if (!hasFocus) {
            validateInput(v);
        }
    }

    /**
     * Starts the repeat loop. It stops only when NumberPickerButton reports the release through
     * stopIncrementing or stopDecrementing. Returning true consumes the long click, so no ordinary
     * click follows.
     */
    @Override
    public boolean onLongClick(View v) {

        /* The text view may still have focus so clear its focus, which will
         cause the value to be updated. This is needed as we don't listen
         or validate input as the user types.
         */
        editText.clearFocus();

        if (CustomizeResources.ViewIds.incrementButton == v.getId()) {
            incrementing = true;
        } else if (CustomizeResources.ViewIds.decrementButton == v.getId()) {
            decrementing = true;
        } else {
            return true;
        }
        handler.post(runnable);
        return true;
    }

    public void stopDecrementing() {
        decrementing = false;
    }

    public void stopIncrementing() {
        incrementing = false;
    }

    /**
     * Wraps at the ends, e.g. in a range of 1..12, 12 + 1 gives 1 and 1 - 1 gives 12. The listener
     * is notified before the text is refreshed.
     */
    protected void changeValueByOne(int val) {
        if (val > maxValue) {
            val = minValue;
        } else if (val < minValue) {
            val = maxValue;
        }

        previousValue = value;
        value = val;
        notifyChange();
        updateView();
    }

    public int getValue() {
        return value;
    }

    protected void notifyChange() {
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(
                    this, previousValue, value);
        }
    }

    /**
     * Sets the value without a range check and without notifying the listener. When displayed
     * values are set, the value must lie in minValue..maxValue, because updateView indexes by
     * value - minValue.
     */
    public void setValue(int value) {
        this.value = value;
        updateView();
    }

    /**
     * Takes effect at the next updateView.
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * Resets the value to start without notifying the listener. Displayed values set earlier are
     * kept.
     */
    public void setRange(int start, int end) {
        this.minValue = start;
        this.maxValue = end;
        this.value = start;
        updateView();
    }

    /**
     * displayedValues needs at least end - start + 1 entries; entry i is shown for value start +
     * i.
     */
    public void setRangeWithValues(int start, int end, String[] displayedValues) {
        this.displayedValues = displayedValues;
        this.minValue = start;
        this.maxValue = end;
        this.value = start;
        updateView();
    }

    public void setRepeatDelay(long repeatDelay) {
        this.repeatDelay = repeatDelay;
    }

    protected void updateView() {

        /* If we don't have displayed values then use the current number else
         find the correct value in the displayed values for the current
         number.
         */
        if (displayedValues == null) {
            editText.setText(formatValue(value));
        } else {
            editText.setText(displayedValues[value - minValue]);
        }
        // Places the cursor at the end so that typing appends.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Empty, unparseable or out-of-range text reverts to the current value. The listener fires
     * only when the value really changes.
     */
    private void validateInput(View v) {
        String str = String.valueOf(((TextView) v).getText());
        if ("".equals(str)) {

            // Restore to the old value as we don't allow empty values
            updateView();
        } else {

            // Check the new value and ensure it's in range
            int current = getSelectedPos(str);
            if (current >= minValue && current <= maxValue) {
                if (value != current) {
                    previousValue = value;
                    value = current;
                    notifyChange();
                }
            }
            updateView();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        increment.setEnabled(enabled);
        decrement.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * The callback interface used to indicate the number value has been
     * adjusted.
     */
    public interface OnValueChangeListener {

        /**
         * @param picker The NumberPicker associated with this listener. @param
         * oldVal The previous value. @param newVal The new value.
         */
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Interface used to format current value into a string for presentation
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Filter accepting only prefixes of the displayed values, or digits when
     * there are no displayed values.
     */
    private class SelectionInputFilter implements InputFilter {
        /**
         *
         * @param source The replacement text to filter.
         * @param start The beginning position in source.
         * @param end The ending position in the source.
         * @param dest The document to filter.
         * @param dstart The beginning position in dest.
         * @param dend The ending position in dest.
         * @return The filter character sequence.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Without displayed values, only digits forming a number up to maxValue are accepted.
            if (displayedValues == null) {
                return inputFilter.filter(
                        source, start, end, dest, dstart, dend);
            }

            // Builds the text the edit would produce, so whole-prefix matching can be checked
            // rather than single characters.
            CharSequence filtered = String.valueOf(source.subSequence(start, end));
            String result = String.valueOf(dest.subSequence(0, dstart)) +
                    filtered + dest.subSequence(dend, dest.length());

            String str = String.valueOf(result).toLowerCase();
            for (String val : displayedValues) {
                val = val.toLowerCase();
                if (val.startsWith(str)) {
                    return filtered;
                }
            }

            // Returning an empty string rejects the edit when no displayed value starts with the
            // resulting text.
            return "";
        }
    }

    /**
     * Digit-only filter that also rejects edits whose resulting number exceeds maxValue. Numbers
     * below minValue pass here, since they may be prefixes of valid values; validateInput catches
     * them later.
     */
    private class PickerKeyListener extends NumberKeyListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected char[] getAcceptedChars() {
            return DIGITS;
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {

            CharSequence filtered = super.filter(
                    source, start, end, dest, dstart, dend);
            // A null result from the superclass means the source was accepted unchanged.
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }

            String result = "" + dest.subSequence(0, dstart)
                    + filtered
                    + dest.subSequence(dend, dest.length());

            // Clearing the field is allowed here; validateInput restores the value when focus
            // leaves.
            if ("".equals(result)) {
                return result;
            }
            int val = getSelectedPos(result);

            if (val > maxValue) {
                return "";
            }

            return filtered;
        }
    }
}
