/*
 * Uses the same layout and date fields as the full date picker, but shows only the day spinner:
 * the month and year spinners are hidden and get no listeners, so the user can change only the
 * day. Year and month come from init, updateDate or state restore, and refreshPickers sizes the
 * day spinner to that month while still writing year and month into the hidden spinners. A day
 * change updates the field and notifies the OnDateChangedListener with year, zero-based month and
 * day. The fields are saved and restored instead of the children's state.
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

public class DayDatePicker extends FrameLayout {
    /**
     * Defaults for the hidden year spinner's range when the layout attributes give none.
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

    /**
     * Writes and reads year, month, day in the same order; both sides must match.
     */
    private static class SavedState extends View.BaseSavedState {
        private final int day;
        private final int month;
        private final int year;

        public int getDay() {
            return this.day;
        }

        public int getMonth() {
            return this.month;
        }

        public int getYear() {
            return this.year;
        }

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

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.year);
            parcel.writeInt(this.month);
            parcel.writeInt(this.day);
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
    }

    public interface OnDateChangedListener {
        /**
         * month is zero-based, as in the fields.
         */
        void onDateChanged(DayDatePicker dayDatePicker, int year, int month, int dayOfMonth);
    }

    public DayDatePicker(Context context) {
        this(context, null);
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
     * Month is zero-based like Calendar.MONTH; the listener may be null and replaces any previous
     * one.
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
     * Constant 5 is Calendar.DAY_OF_MONTH; e.g. month 3 (April) gives a day range of 1 to 30.
     */
    private void updateDaySpinner() {
        Calendar instance = Calendar.getInstance();
        instance.set(this.year, this.month, this.day);
        int actualMaximum = instance.getActualMaximum(5);
        this.dayPicker.setRange(1, actualMaximum);
        this.dayPicker.setValue(this.day);
    }

    public DayDatePicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DayDatePicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(CustomizeResources.LayoutIds.firstLayout, this, true);
        this.dayPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.firstView);
        this.dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        this.dayPicker.setRepeatDelay(100L);
        this.dayPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // No clamping is needed since the spinner's range already matches the month.
                DayDatePicker.this.day = newValue;
                if (DayDatePicker.this.listener != null) {
                    OnDateChangedListener onDateChangedListener = DayDatePicker.this.listener;
                    DayDatePicker dayDatePicker = DayDatePicker.this;
                    onDateChangedListener.onDateChanged(dayDatePicker, dayDatePicker.year, DayDatePicker.this.month, DayDatePicker.this.day);
                }
            }
        });
        // Only the day is selectable; month and year stay hidden
        this.monthPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.fourthView);
        // 8 is View.GONE, so the hidden spinners take no space in the layout.
        this.monthPicker.setVisibility(8);
        this.yearPicker = (NumberPicker) findViewById(CustomizeResources.ViewIds.eighthView);
        this.yearPicker.setVisibility(8);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, CustomizeResources.StyleableIds.attrsArray);
        // The range is still applied to the hidden year spinner, from the XML attributes or the
        // defaults.
        this.yearPicker.setRange(obtainStyledAttributes.getInt(CustomizeResources.StyleableIds.attrsArraySecondIndex, MIN_YEAR), obtainStyledAttributes.getInt(CustomizeResources.StyleableIds.attrsArrayFirstIndex, MAX_YEAR));
        obtainStyledAttributes.recycle();
        Calendar instance = Calendar.getInstance();
        // Starts on today's date with no listener; Calendar fields 1, 2 and 5 are YEAR, MONTH and
        // DAY_OF_MONTH.
        init(instance.get(1), instance.get(2), instance.get(5), null);
        // Carries a disabled state from the view attributes to the spinners through the setEnabled
        // override.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    private void refreshPickers() {
        updateDaySpinner();
        this.yearPicker.setValue(this.year);
        // The hidden month spinner gets the 1-to-12 value month + 1.
        this.monthPicker.setValue(this.month + 1);
    }

    /**
     * Restores only this view's own state, not the spinners', since onRestoreInstanceState refills
     * them from the saved fields.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        dispatchThawSelfOnly(sparseArray);
    }

    /**
     * Sets the fields and then calls refreshPickers so the spinners show them.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the SavedState returned by onSaveInstanceState.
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
     * Enables or disables all three spinners, the hidden ones included.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.dayPicker.setEnabled(enabled);
        this.monthPicker.setEnabled(enabled);
        this.yearPicker.setEnabled(enabled);
    }
}
