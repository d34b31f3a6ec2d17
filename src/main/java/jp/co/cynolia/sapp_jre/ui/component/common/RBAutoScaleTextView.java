package jp.co.cynolia.sapp_jre.ui.component.common;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A {@link TextView} that automatically reduces the text size to scale content
 * inside its bounds.
 */
public class RBAutoScaleTextView extends TextView {

    /**
     * Constant string for ellipsis
     */
    private static final String ELLIPSIS = "...";

    /**
     * Default minimum text size.
     */
    public static final float DEFAULT_MIN_SIZE = 10f;

    /**
     * Used to trigger a call to {@link RBAutoScaleTextView#autoScaleText(int, int)} onLayout.
     */
    private boolean needsRelayout = false;
    /**
     * Pixels. A value of 0 or less means no cap beyond originalTextSize. resetTextSize overwrites
     * it.
     */
    private float maxSize = 0f;
    /**
     * Pixel floor for shrinking. If it is at or above the starting size, the shrink loop stops
     * immediately.
     */
    private float minSize = DEFAULT_MIN_SIZE;
    /**
     * Mirrors setLineSpacing so measuring layouts use the same spacing as the view.
     */
    private float lineSpacingMultiplier = 1f;
    private float lineSpacingExtra = 0f;
    private boolean ellipsizeEnabled = true;
    /**
     * Pixel size last passed through a setTextSize override. Scaling never starts above it.
     */
    private float originalTextSize;

    /**
     * Listener for resize events.
     */
    private AutoScaleListener listener;

    /**
     * Constructor.
     *
     * @param context context.
     */
    public RBAutoScaleTextView(final Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context context.
     * @param attrs   attributeSet.
     */
    public RBAutoScaleTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context      context.
     * @param attrs        attributeSet.
     * @param defStyleAttr defStyleAttr.
     */
    public RBAutoScaleTextView(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super() so the size from attrs and style becomes the starting maximum.
        this.originalTextSize = this.getTextSize();
    }

    @Override
    protected void onLayout(final boolean changed, final int left,
                            final int top, final int right, final int bottom) {
        // The available area excludes compound padding. Scaling runs before super.onLayout so the
        // new size is in place for that layout.
        if (changed || this.needsRelayout) {
            this.autoScaleText(right - left - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(),
                    bottom - top - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop()
            );
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        // Only flags the change; the next onLayout rescales.
        if (w != oldw || h != oldh) {
            this.needsRelayout = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Makes the next onLayout rescale even if the bounds did not change.
        this.needsRelayout = true;
        // if text size should be scaled as small as possible, resetting text size is necessary since the content will shrink forever
        this.resetTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        // autoScaleText calls this again with the stored values, so they must be kept current.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    /**
     * Sets the text size of a clone of the view's {@link TextPaint} object
     * and uses a {@link StaticLayout} instance to measure the height of the text.
     *
     * @return the height of the text when placed in a view
     * with the specified width
     * and when the text is at the specified size.
     */
    private int measureTextHeight(final CharSequence text, final TextPaint paint,
                                  final int width, final float textSize) {
        // Measures on a copy so trial sizes never change the view's own paint.
        final TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        final StaticLayout sl = new StaticLayout(text, paintCopy, width,
                Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
                this.lineSpacingExtra, true);
        return sl.getHeight();
    }

    /**
     * Returns the ellipsization setting.
     *
     * @return boolean
     */
    public boolean isEllipsizeEnabled() {
        return this.ellipsizeEnabled;
    }

    /**
     * Get the value of max size limit.
     *
     * @return The max text size in pixels.
     */
    public float getMaxSize() {
        return this.maxSize;
    }

    /**
     * Get the value of minimum size text resize lower limit.
     *
     * @return The min text size in pixels.
     */
    public float getMinSize() {
        return this.minSize;
    }

    /**
     * Reset the text to the original size.
     */
    public void resetTextSize() {
        // Stays 0 until a size is captured, and the reset is skipped then.
        final float originalTextSize = this.originalTextSize;
        if (originalTextSize > 0) {
            // Calls super directly so originalTextSize is not rewritten.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            // The next scale pass starts from the original size again.
            this.maxSize = this.originalTextSize;
        }
    }

    /**
     * If the text view size changed, auto scale it to fit within the bounds.
     */
    public void autoScaleToView() {
        // Subtracts plain padding, unlike onLayout, which subtracts compound padding.
        final int verticalSpace = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
        this.autoScaleText(
                this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(),
                verticalSpace
        );
    }

    /*
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    public void autoScaleText(final int textWidth, final int verticalSpace) {
        final CharSequence text = this.getText();

        // nothing to scale without text, space or an original text size
        if (text == null || text.length() == 0 || verticalSpace <= 0 || textWidth <= 0 || this.originalTextSize == 0) {
            return;
        }

        final TextPaint textPaint = this.getPaint();
        final float oldTextSize = textPaint.getTextSize();

        // Example: with original 40 and maxSize 30, scaling starts at 30. With maxSize 0 it starts
        // at 40.
        final float maxTextSize = this.maxSize > 0 ? Math.min(this.originalTextSize, this.maxSize) : this.originalTextSize;
        float testTextSize = maxTextSize;
        int textHeight = this.measureTextHeight(text, textPaint, textWidth, testTextSize);
        while (textHeight > verticalSpace) {
            // shrink the text size by 2, but not below minSize
            if (testTextSize > this.minSize) {
                // Steps of 2 px, clamped at the floor. With min 10, 40 gives 38, 36, ... 10, and
                // 15 gives 13, 11, 10.
                testTextSize = Math.max(testTextSize - 2, this.minSize);
            } else {
                // Already at the floor: stop even though the text is still too tall.
                break;
            }

            textHeight = this.measureTextHeight(text, textPaint, textWidth, testTextSize);
        }

        // when font size is equals to min size and still too big, insert ellipsis if enabled (this situation only possible if ellipsizeEnabled is set to true)
        if (this.ellipsizeEnabled && testTextSize == this.minSize && textHeight > verticalSpace) {
            // use a copy since it influence calculations
            final TextPaint paintCopy = new TextPaint(textPaint);
            paintCopy.setTextSize(testTextSize);
            // Unlike measureTextHeight, this layout is built with includeFontPadding false.
            final StaticLayout staticLayout = new StaticLayout(text, paintCopy, textWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);

            if (staticLayout.getLineCount() > 0) {
                // Keeps only the lines above the one that contains verticalSpace. If no line lies
                // above it, the text becomes empty.
                final int lastLine = staticLayout.getLineForVertical(verticalSpace) - 1;

                String newText;
                if (lastLine < 0) {
                    newText = "";
                } else {
                    final int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);

                    float lineWidth = staticLayout.getLineWidth(lastLine);

                    final float ellipseWidth = paintCopy.measureText(RBAutoScaleTextView.ELLIPSIS);

                    // Character removal loop
                    while (textWidth < lineWidth + ellipseWidth) {
                        end--;
                        lineWidth = paintCopy.measureText(text.subSequence(start, end + 1).toString());
                    }

                    // Earlier lines are kept whole, and only the last kept line is cut.
                    newText = text.subSequence(0, end) + RBAutoScaleTextView.ELLIPSIS;
                }
                // setText triggers onTextChanged, which resets the size and sets needsRelayout.
                // That is why the size is applied after this call and the flag is cleared last.
                this.setText(newText);
            }
        }
        // use calculated size
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, testTextSize);

        // ensure the spacing is set identical as before
        // (must be here since otherwise the spacings would differ when not using ellipsis)
        this.setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);

        // fire autoscale event if needed
        final AutoScaleListener listenerCopy = this.listener;
        // Fires after every pass, including when the size did not change.
        if (listenerCopy != null) {
            // first argument is the TextView that fired the event so the size and text size can be accessed from outside
            listenerCopy.onTextScaled(this, oldTextSize, testTextSize);
        }

        // Cleared last, so the flag set by setText does not force another pass.
        this.needsRelayout = false;
    }

    /**
     * Sets the ellipsization setting.
     *
     * @param ellipsize to ellipsize the text when the size is at the minimum
     */
    public void setEllipsizeEnabled(final boolean ellipsize) {
        this.ellipsizeEnabled = ellipsize;
    }

    /**
     * Set the max size this view's text size can be.
     *
     * @param maxSize max size allowed for text in pixels.
     */
    public void setMaxSize(final float maxSize) {
        // Pixels. A value of 0 or less removes the cap, and resetTextSize overwrites it.
        this.maxSize = maxSize;

        //Force textview redraw and remeasure
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Set the lowest size to allow the text to be shrunk to.
     *
     * @param minSize Text size in pixels that should be used a bottom limit.
     */
    public void setMinSize(final float minSize) {
        this.minSize = minSize;

        //Force textview redraw and remeasure
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Set text size of {@code AutoScaleTextView}.
     *
     * @param textSize Text size in scaled pixels that should be used as font max size.
     */
    @Override
    public void setTextSize(final float textSize) {
        super.setTextSize(textSize);
        // getTextSize returns pixels, so originalTextSize is always in px. For example, 14 sp at
        // density 2 with font scale 1 stores 28.
        this.originalTextSize = this.getTextSize();
    }

    /**
     * Set text size of {@code AutoScaleTextView} to the correct TypeValue.
     *
     * @param unit Identifier for the dimension unit you are providing.
     * @param size Text size in units specified as first argument that should be used as font max size for auto size.
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        // autoScaleText applies the scaled size through super, so originalTextSize keeps the requested size.
        this.originalTextSize = this.getTextSize();
    }

    /**
     * Setter to set the listener for resize events.
     *
     * @param listener Listener to notify when resizing is performed.
     */
    public void setListener(final AutoScaleListener listener) {
        this.listener = listener;
    }

    /**
     * AutoScale listener interface make it possible to react to a scale event outside the class.
     *
     * @see {@link RBAutoScaleTextView#setListener(AutoScaleListener)} and {@link RBAutoScaleTextView#listener}.
     */
    public interface AutoScaleListener {
        /**
         * Final call at the end of the {@link RBAutoScaleTextView#autoScaleText(int, int)},
         * after scaling and possible ellipsizing.
         *
         * @param view     The {@link TextView} altered.
         * @param oldSize  Original text size.
         * @param newSize  New text size set.
         */
        void onTextScaled(TextView view, float oldSize, float newSize);
    }
}
