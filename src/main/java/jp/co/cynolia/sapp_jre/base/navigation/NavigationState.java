/*
 * Holds the mutable state of one navigation or dialog request: target class name, intent flags,
 * request code, transition, title and message, plus flags that track whether it is pending, shown,
 * resumed or finishing. Callers configure it through setters. reset(title) readies it for a new
 * request by clearing the per-request values and marking it pending. It leaves the tag, intent,
 * dialog, visibility, cancellable, shown and finishing flags as they were.
 */
package jp.co.cynolia.sapp_jre.base.navigation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class NavigationState {
    private String className;
    private int flags;
    private int transition;
    /**
     * Protected rather than private, so subclasses can read and write it directly as well as
     * through getVisible and setVisible.
     */
    protected boolean visible;
    private String message;
    private String title;
    private boolean animated;
    private boolean cancellable;
    private boolean pending;
    private boolean shown;
    private boolean transitionSet;
    private boolean resumed;
    private boolean finishing;
    private int requestCode;
    private String tag;
    private Intent intent;
    private Dialog dialog;

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setTransitionSet(boolean transitionSet) {
        this.transitionSet = transitionSet;
    }

    /**
     * Also marks transitionSet, so getTransitionSet tells an explicit transition, even 0, from
     * none having been given; setTransitionSet(false) clears that mark without touching the value.
     */
    public void setTransition(int transition) {
        this.transitionSet = true;
        this.transition = transition;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getClassName() {
        return this.className;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public int getTransition() {
        return this.transition;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Re-arms the state for a new request. A className that is already set is kept. Only when
     * StringUtils.isEmpty reports it empty and the device runs API level 30 or lower is it filled
     * from the class name reported by AppContextHelper.getTopActivity(). On API 31 and above an
     * empty className stays empty.
     */
    public void reset(String title) {
        if (StringUtils.isEmpty(this.className) && Build.VERSION.SDK_INT <= 30) {
            this.className = AppContextHelper.getTopActivity().getClassName();
        }
        this.title = title;
        this.requestCode = 0;
        this.flags = 0;
        // transition goes back to 0 but transitionSet is left as is, so a transition set earlier
        // still makes getTransitionSet() report true.
        this.transition = 0;
        // Reset to the empty string, not null, so getMessage after reset returns "".
        this.message = "";
        this.animated = false;
        this.resumed = false;
        // A freshly reset request stays pending until a caller clears it with setPending(false).
        this.pending = true;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public boolean getAnimated() {
        return this.animated;
    }

    public boolean getPending() {
        return this.pending;
    }

    public boolean getCancellable() {
        return this.cancellable;
    }

    public boolean getShown() {
        return this.shown;
    }

    public boolean getTransitionSet() {
        return this.transitionSet;
    }

    public boolean getResumed() {
        return this.resumed;
    }

    public boolean getFinishing() {
        return this.finishing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }
}
