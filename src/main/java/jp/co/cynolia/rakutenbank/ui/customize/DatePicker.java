/*
 * Lets the user pick a date with three NumberPicker spinners from an inflated layout, while the
 * year, month and day fields hold the actual value. Month is stored zero-based like Calendar.MONTH
 * but shown as 1 to 12. Each spinner's listener updates the fields, clamps the day to the new
 * month's length, notifies the OnDateChangedListener and resizes the day spinner; init, updateDate
 * and state restore go the other way, writing the fields and calling refreshPickers. The fields,
 * not the child spinners, are what is saved and restored.
 */
package jp.co.cynolia.rakutenbank.ui.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
    /**
     * Defaults for the year range when the layout attributes give none.
     */
    private static final int MAX_YEAR = 2100;
    private static final int MIN_YEAR = 1900;
    private int day;
    private final NumberPicker dayPicker;
    private OnDateChangedListener listener;
    private int month;
    private final NumberPicker monthPicker;
    private int year;
    private final NumberPicker yearPicker;

    public interface OnDateChangedListener {
        /**
         * month is zero-based, as in the fields.
         */
        void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth);
    }

    /**
     * Parcel order is year, month, day in both writeToParcel and the Parcel constructor; the two
     * must stay in step.
     */
    private static class SavedState extends View.BaseSavedState {
        private final int day;
        private final int month;
        private final int year;

        private SavedState(Parcelable parcelable, int year, int month, int day) {
            super(parcelable);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            this.year = parcel.readInt();
            this.month = parcel.readInt();
            this.day = parcel.readInt();
        }

        public int getDay() {
            return this.day;
        }

        public int getMonth() {
            return this.month;
        }

        public int getYear() {
            return this.year;
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.year);
            parcel.writeInt(this.month);
            parcel.writeInt(this.day);
        }
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    /**
     * Constants 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. Day is set to 1 first so
     * setting year and month cannot roll over; e.g. 31 January moved to February 2023 ends with
     * day 28.
     */
    private void clampDayToMonth() {
        Calendar instance = Calendar.getInstance();
        instance.set(5, 1);
        instance.set(1, this.year);
        instance.set(2, this.month);
        int actualMaximum = instance.getActualMaximum(5);
        if (this.day > actualMaximum) {
            this.day = actualMaximum;
        }
    }

    public int getDayOfMonth() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    /**
     * Month is zero-based (0 is January); the listener replaces any previous one and may be null.
     */
    public void init(int year, int month, int day, OnDateChangedListener onDateChangedListener) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.listener = onDateChangedListener;
        refreshPickers();
    }

    public void updateDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        refreshPickers();
    }

    /**
     * Sizes the day spinner to the month in the fields, e.g. 1 to 29 for February 2024, then shows
     * the day.
     */
    private void updateDaySpinner() {
        Calendar instance = Calendar.getInstance();
        instance.set(this.year, this.month, this.day);
        int actualMaximum = instance.getActualMaximum(5);
        this.dayPicker.setRange(1, actualMaximum);
        this.dayPicker.setValue(this.day);
    }

    public DatePicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DatePicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(CustomizeResources.LayoutIds.firstLayout, this, true);
        this.dayPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.firstView);
        this.dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        this.dayPicker.setRepeatDelay(100L);
        this.dayPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Day changes need no clamping because the spinner's range already matches the
                // month.
                DatePicker.this.day = newValue;
                if (DatePicker.this.listener != null) {
                    OnDateChangedListener onDateChangedListener = DatePicker.this.listener;
                    DatePicker datePicker = DatePicker.this;
                    onDateChangedListener.onDateChanged(datePicker, datePicker.year, DatePicker.this.month, DatePicker.this.day);
                }
            }
        });
        this.monthPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.fourthView);
        this.monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        this.monthPicker.setRange(1, 12);
        this.monthPicker.setRepeatDelay(200L);
        this.monthPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Picker value 3 becomes month 2; clamping runs before updateDaySpinner so its
                // Calendar.set gets a day that exists in the month.
                DatePicker.this.month = newValue - 1;
                DatePicker.this.clampDayToMonth();
                if (DatePicker.this.listener != null) {
                    OnDateChangedListener onDateChangedListener = DatePicker.this.listener;
                    DatePicker datePicker = DatePicker.this;
                    onDateChangedListener.onDateChanged(datePicker, datePicker.year, DatePicker.this.month, DatePicker.this.day);
                }
                DatePicker.this.updateDaySpinner();
            }
        });
        this.yearPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.eighthView);
        this.yearPicker.setRepeatDelay(100L);
        this.yearPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Changing year can shorten February, e.g. 29 February 2024 moved to 2023 becomes
                // day 28.
                DatePicker.this.year = newValue;
                DatePicker.this.clampDayToMonth();
                if (DatePicker.this.listener != null) {
                    OnDateChangedListener onDateChangedListener = DatePicker.this.listener;
                    DatePicker datePicker = DatePicker.this;
                    onDateChangedListener.onDateChanged(datePicker, datePicker.year, DatePicker.this.month, DatePicker.this.day);
                }
                DatePicker.this.updateDaySpinner();
            }
        });
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, CustomizeResources.StyleableIds.attrsArray);
        // The year range comes from the view's XML attributes, defaulting to MIN_YEAR and
        // MAX_YEAR.
        this.yearPicker.setRange(obtainStyledAttributes.getInt(CustomizeResources.StyleableIds.attrsArraySecondIndex, MIN_YEAR), obtainStyledAttributes.getInt(CustomizeResources.StyleableIds.attrsArrayFirstIndex, MAX_YEAR));
        obtainStyledAttributes.recycle();
        Calendar instance = Calendar.getInstance();
        // Starts on today's date with no listener.
        init(instance.get(1), instance.get(2), instance.get(5), null);
        // Pushes a disabled state from the view attributes down to all three spinners through the
        // setEnabled override.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * month + 1 converts back to the 1-to-12 display value.
     */
    private void refreshPickers() {
        updateDaySpinner();
        this.yearPicker.setValue(this.year);
        this.monthPicker.setValue(this.month + 1);
    }

    /**
     * Restores only this view's own state and not the children's, since the spinners are refilled
     * from the saved fields in onRestoreInstanceState.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        dispatchThawSelfOnly(sparseArray);
    }

    /**
     * Sets the fields and then calls refreshPickers.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the SavedState produced by onSaveInstanceState.
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.year = savedState.getYear();
        this.month = savedState.getMonth();
        this.day = savedState.getDay();
        refreshPickers();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the three fields beside the framework's own view state.
        return new SavedState(super.onSaveInstanceState(), this.year, this.month, this.day);
    }

    /**
     * Disabling the frame alone would leave the spinners usable, so each one is set too.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.dayPicker.setEnabled(enabled);
        this.monthPicker.setEnabled(enabled);
        this.yearPicker.setEnabled(enabled);
    }
}
