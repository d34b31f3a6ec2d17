package jp.co.cynolia.sapp_jre.ui.component.common;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Movement method which overrides link click event of
 * {@link TextView} and handles listeners for click events
 */
public class LinkClickMovement extends LinkMovementMethod {

    /**
     * Shared by every TextView that uses this movement method, so every registered listener hears
     * link clicks from all of them.
     */
    private static LinkClickMovement instance;
    /** The list of {@link OnLinkClickListener} listeners */
    private List<OnLinkClickListener> listeners = new ArrayList<>();

    public static synchronized LinkClickMovement getInstance() {
        if (instance == null) {
            instance = new LinkClickMovement();
        }
        return instance;
    }

    private LinkClickMovement() {
        // nop
    }

    /**
     * Adds a new {@link OnLinkClickListener} listener
     *
     * @param listener The listener which listens to link click events
     */
    public void addListener(OnLinkClickListener listener) {
        // There is no removal method, so listeners stay registered for the life of the instance.
        // Adding the same listener twice makes it fire twice per click.
        listeners.add(listener);
    }

    /**
     * Listener for link click events.
     */
    public interface OnLinkClickListener {
        /**
         * Callback method to be invoked when the link widget has been clicked.
         *
         * @param view The view that is clicked.
         * @param uri The link uri which is clicked.
         */
        void onLinkClicked(TextView view, Uri uri);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int actionType = event.getAction();
        if (actionType == MotionEvent.ACTION_UP ||
            actionType == MotionEvent.ACTION_DOWN) {
            // Converts the touch point from view coordinates into layout text coordinates. For
            // example, x=120 with left padding 20 and scrollX 0 gives 100.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset, link[0], is acted on when several spans overlap.
            ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);

            if (link.length != 0) {
                if (actionType == MotionEvent.ACTION_UP) {
                    // Since on one click event happens as { ACTION_DOWN, ACTION_UP }
                    // if we handle click event, there will be two events.
                    if (link[0] instanceof URLSpan && listeners != null) {
                        // URL spans go to the listeners instead of to their own onClick, so the
                        // span's default URL handling does not run.
                        Uri uri = Uri.parse(((URLSpan) link[0]).getURL());

                        for (OnLinkClickListener listener : listeners) {
                            if (listener != null) listener.onLinkClicked(widget, uri);
                        }
                    } else {
                        link[0].onClick(widget);
                    }
                } else if (actionType == MotionEvent.ACTION_DOWN) {
                    // On press, selects the span's text so the link shows as highlighted until
                    // release.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Touches on a link are consumed and never reach the superclass.
                return true;
            } else {
                // A touch away from any link clears the link highlight, then falls through to the
                // default handling.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

}
