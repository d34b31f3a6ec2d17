/*
 * Builds a progress dialog on AlertDialog that can be configured before its view exists. Until
 * onCreate runs the ProgressBar is null, so every setter stores its value in a field; onCreate
 * inflates a framework layout for the chosen style, then replays those fields through the same
 * setters, which now reach the bar. In horizontal style a Handler redraws the percent label, and
 * setters that change the bar after creation post to it through sendUpdateMessage. The static
 * create methods build and show the dialog in one call.
 */
package jp.co.cynolia.idsend.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.text.NumberFormat;

import jp.co.cynolia.sapp_jre.R;

public class ProgressDialog extends AlertDialog {
    private boolean indeterminate;
    private int max;
    private CharSequence message;
    private TextView messageView;
    private NumberFormat numberFormat;
    private Drawable progressDrawable;
    private boolean shown;
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;
    private int progress = 0;
    private int secondaryProgress = 0;
    /**
     * Read only in onCreate and sendUpdateMessage, so setProgressStyle must be called before the
     * dialog is first shown to change the layout.
     */
    private int progressStyle = STYLE_SPINNER;
    /**
     * Sums of incrementProgressBy and incrementSecondaryProgressBy calls made before onCreate;
     * calls with 5 and then 3 leave 8, which onCreate applies once.
     */
    private int progressIncrement = 0;
    private int secondaryProgressIncrement = 0;
    private Drawable indeterminateDrawable = null;
    /**
     * Created only in onCreate for horizontal style; it stays null in spinner style, which turns
     * sendUpdateMessage into a no-op.
     */
    private Handler handler = null;
    private Context context = null;
    private TextView progressNumberView = null;
    private TextView progressPercentView = null;
    private ProgressBar progressBar = null;

    /**
     * Posts message 0 so the percent label is recomputed; does nothing before onCreate or in
     * spinner style, since handler is null there.
     */
    private void sendUpdateMessage() {
        if (progressStyle == STYLE_HORIZONTAL && handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Percent format with no fraction digits, so the Handler shows a ratio of 0.25 as a whole 25
     * percent.
     */
    private void initPercentFormat() {
        this.numberFormat = NumberFormat.getPercentInstance();
        this.numberFormat.setMaximumFractionDigits(0);
    }

    /**
     * Every create overload goes through createAndShow, so the dialog is already showing when
     * returned; this one is determinate, not cancelable and has no cancel listener.
     */
    public static ProgressDialog create(Context context, CharSequence title, CharSequence message) {
        return create(context, title, message, false);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return createAndShow(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return createAndShow(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * The setters run before show, so their values land in the fields and are replayed by onCreate
     * during show.
     */
    public static ProgressDialog createAndShow(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
        return progressDialog;
    }

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
        initPercentFormat();
    }

    /**
     * Returns the bar's value once onCreate has run, else the stored field; the other getters
     * follow the same rule.
     */
    public int getMax() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return this.max;
    }

    /**
     * Before onCreate pending increments are not added, so progress 10 followed by
     * incrementProgressBy(5) still reads 10 here.
     */
    public int getProgress() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return this.progress;
    }

    public int getSecondaryProgress() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            return progressBar.getSecondaryProgress();
        }
        return this.secondaryProgress;
    }

    /**
     * After onCreate the bar is changed directly; before it the amount accumulates, and onCreate
     * applies the sum only if it is positive.
     */
    public void incrementProgressBy(int diff) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendUpdateMessage();
            return;
        }
        this.progressIncrement += diff;
    }

    public void incrementSecondaryProgressBy(int diff) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendUpdateMessage();
            return;
        }
        this.secondaryProgressIncrement += diff;
    }

    public boolean isIndeterminate() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return this.indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            this.indeterminateDrawable = drawable;
        }
    }

    public void setMax(int max) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setMax(max);
            sendUpdateMessage();
            return;
        }
        // A max of 0 or less stored here is not replayed by onCreate, so the bar's own max is left
        // as it is.
        this.max = max;
    }

    /**
     * Checks progressBar, so before onCreate the value is only stored in the field.
     */
    public void setProgress(int value) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(value);
            sendUpdateMessage();
            return;
        }
        this.progress = value;
    }

    public void setProgressDrawable(Drawable drawable) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        } else {
            this.progressDrawable = drawable;
        }
    }

    /**
     * Replaces the percent format; passing null makes the Handler clear the percent label.
     */
    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        sendUpdateMessage();
    }

    public void setProgressStyle(int style) {
        this.progressStyle = style;
    }

    public void setSecondaryProgress(int value) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setSecondaryProgress(value);
            sendUpdateMessage();
            return;
        }
        this.secondaryProgress = value;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initPercentFormat();
    }

    /**
     * Looks up the AlertDialog styleable, layouts and view ids by name in the framework's system
     * resources, falling back to the framework's alert_dialog_progress or progress_dialog layout
     * when the theme gives none.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("AlertDialog", "styleable", "android");
        int[] intArray = system.getIntArray(system.getIdentifier("alertDialogStyle", "attr", "android"));
        TypedArray attributes = this.context.obtainStyledAttributes(identifier, intArray);
        // Horizontal style gets number and percent labels and a Handler; spinner style gets a
        // message view instead, which setMessage then writes to.
        if (this.progressStyle == STYLE_HORIZONTAL) {
            // Refreshes the percentage label from the current progress
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    // Ratio of progress to max, e.g. 30 of 120 gives 0.25.
                    double progress = (double) ProgressDialog.this.progressBar.getProgress() / ProgressDialog.this.progressBar.getMax();
                    if (ProgressDialog.this.numberFormat != null) {
                        SpannableString spannableString = new SpannableString(ProgressDialog.this.numberFormat.format(progress));
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the whole label is set in
                        // bold.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 33);
                        ProgressDialog.this.progressPercentView.setText(spannableString);
                        return;
                    }
                    ProgressDialog.this.progressPercentView.setText("");
                }
            };
            view = inflater.inflate(attributes.getResourceId(system.getIdentifier("AlertDialog_horizontalProgressLayout", "styleable", "android"), system.getIdentifier("alert_dialog_progress", "layout", "android")), null);
            this.progressBar = (ProgressBar) view.findViewById(system.getIdentifier("progress", "id", "android"));
            this.progressNumberView = (TextView) view.findViewById(system.getIdentifier("progress_number", "id", "android"));
            this.progressNumberView.setText("");
            this.progressPercentView = (TextView) view.findViewById(system.getIdentifier("progress_percent", "id", "android"));
        } else {
            int defaultLayout = system.getIdentifier("progress_dialog", "layout", "android");
            view = inflater.inflate(attributes.getResourceId(system.getIdentifier("AlertDialog_progressLayout", "styleable", "android"), defaultLayout), null);
            this.progressBar = (ProgressBar) view.findViewById(system.getIdentifier("progress", "id", "android"));
            this.messageView = (TextView) view.findViewById(system.getIdentifier("message", "id", "android"));
        }
        // The view is set before super.onCreate, which builds the AlertDialog's layout from it.
        setView(view);
        attributes.recycle();
        // Replays values stored before creation through the setters, which now reach the bar; only
        // positive values are replayed, and absolute progress is set before the pending increments
        // are added.
        int max = this.max;
        if (max > 0) {
            setMax(max);
        }
        int progress = this.progress;
        if (progress > 0) {
            setProgress(progress);
        }
        int secondaryProgress = this.secondaryProgress;
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        int progressIncrement = this.progressIncrement;
        if (progressIncrement > 0) {
            incrementProgressBy(progressIncrement);
        }
        int secondaryProgressIncrement = this.secondaryProgressIncrement;
        if (secondaryProgressIncrement > 0) {
            incrementSecondaryProgressBy(secondaryProgressIncrement);
        }
        // The bar's progress drawable is always the app's progress_jre resource.
        this.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.progress_jre, null));
        if (this.indeterminateDrawable != null) {
            setIndeterminateDrawable(this.indeterminateDrawable);
        }
        if (this.message != null) {
            setMessage(this.message);
        }
        // Indeterminate is replayed even when false, and the final sendUpdateMessage draws the
        // percent label for the replayed values.
        setIndeterminate(this.indeterminate);
        sendUpdateMessage();
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.shown = false;
    }

    /**
     * Before onCreate the text is kept for replay; afterwards horizontal style uses AlertDialog's
     * own message area and spinner style writes to the inflated message view.
     */
    @Override
    public void setMessage(CharSequence charSequence) {
        if (this.progressBar == null) {
            this.message = charSequence;
        } else if (this.progressStyle == STYLE_HORIZONTAL) {
            super.setMessage(charSequence);
        } else {
            this.messageView.setText(charSequence);
        }
    }
}
