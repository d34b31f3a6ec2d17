/*
 * Parses date text with a pattern chosen at run time and keeps the last result. The constructor
 * builds only a default format, so setFormatAndOffset must run before parseDate, which reads just
 * the pattern that call set.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class DateFormatter {
    public static final String DATE_FORMAT_COMPACT = "yyyyMMdd";
    public static final String DATE_FORMAT_JAPANESE = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_SLASH = "yyyy/MM/dd";
    /**
     * Holds the current time in the default time zone from when the object was built; nothing here
     * changes it.
     */
    protected Calendar calendar = Calendar.getInstance();
    protected SimpleDateFormat defaultFormat;
    private Date date;
    private SimpleDateFormat format;
    private int offset;

    public SimpleDateFormat getFormat() {
        return this.format;
    }

    public int getOffset() {
        return this.offset;
    }

    public Date getDate() {
        return this.date;
    }

    public void setFormatAndOffset(String format, int offset) {
        // The locale is read at call time, which affects how month and day names in the text are
        // parsed.
        this.format = new SimpleDateFormat(format, Locale.getDefault());
        this.offset = offset;
    }

    public void parseDate(String date) {
        // Input that isNotEmpty rejects leaves the date from an earlier parse in place, whereas a
        // ParseException clears it to null.
        if (StringUtils.isNotEmpty(date)) {
            try {
                this.date = this.format.parse(date);
            } catch (ParseException e) {
                this.date = null;
            }
        }
    }

    public DateFormatter(String format) {
        this.defaultFormat = new SimpleDateFormat(format, Locale.getDefault());
    }
}
