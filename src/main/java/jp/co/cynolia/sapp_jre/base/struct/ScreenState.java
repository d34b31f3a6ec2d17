/*
 * The history stack lives in a list whose last element is the top. pushHistory adds to the end,
 * getTopHistoryItems reads it, popHistory drops it, and restoreHistory moves it into currentItems.
 * The root, forward, back and current item lists are plain references that stay null until set.
 * All display flags start false and stepIndex starts at 0.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;

/**
 * Display state for one screen plus a stack of earlier item lists for back navigation. Serializing
 * it requires every stored IdSendData to be serializable.
 */
public class ScreenState implements Serializable {

    private static final long serialVersionUID = 8159226369733608774L;

    private String pageKey;
    private String pageName;
    private String screenTitle;
    private String screenSubtitle;
    private String helpText;
    private String menuTitle;
    private String menuLabel;
    private String backLabel;
    private int stepIndex;

    /**
     * Created empty by the constructor and never replaced afterwards, so the history methods can
     * rely on it being non-null.
     */
    private ArrayList<ArrayList<IdSendData>> history;
    private ArrayList<IdSendData> rootItems;
    private ArrayList<IdSendData> forwardItems;
    private ArrayList<IdSendData> backItems;
    /**
     * Null until setCurrentItems or restoreHistory assigns it.
     */
    private ArrayList<IdSendData> currentItems;

    private boolean reloadRequired;
    private boolean headerHidden;
    private boolean footerHidden;
    private boolean scrollable;
    private boolean cancelable;
    private boolean tabBarHidden;
    private boolean navBarHidden;

    public void setHeaderHidden(boolean hidden) {
        this.headerHidden = hidden;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setFooterHidden(boolean hidden) {
        this.footerHidden = hidden;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setBackLabel(String backLabel) {
        this.backLabel = backLabel;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public void setScreenSubtitle(String screenSubtitle) {
        this.screenSubtitle = screenSubtitle;
    }

    public void setTabBarHidden(boolean hidden) {
        this.tabBarHidden = hidden;
    }

    /**
     * Stores the list reference itself, so later changes to that list show through in the history;
     * null is accepted and would come back as a null top.
     */
    public void pushHistory(ArrayList<IdSendData> items) {
        this.history.add(items);
    }

    public void setNavBarHidden(boolean hidden) {
        this.navBarHidden = hidden;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public void setMenuLabel(String menuLabel) {
        this.menuLabel = menuLabel;
    }

    public void setRootItems(ArrayList<IdSendData> rootItems) {
        this.rootItems = rootItems;
    }

    public void setForwardItems(ArrayList<IdSendData> forwardItems) {
        this.forwardItems = forwardItems;
    }

    public void setBackItems(ArrayList<IdSendData> backItems) {
        this.backItems = backItems;
    }

    public void setCurrentItems(ArrayList<IdSendData> currentItems) {
        this.currentItems = currentItems;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getStepIndex() {
        return this.stepIndex;
    }

    public String getBackLabel() {
        return this.backLabel;
    }

    public String getScreenTitle() {
        return this.screenTitle;
    }

    public String getScreenSubtitle() {
        return this.screenSubtitle;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public String getMenuTitle() {
        return this.menuTitle;
    }

    public String getMenuLabel() {
        return this.menuLabel;
    }

    public ArrayList<IdSendData> getRootItems() {
        return this.rootItems;
    }

    public ArrayList<IdSendData> getForwardItems() {
        return this.forwardItems;
    }

    /**
     * Throws IndexOutOfBoundsException when the history is empty, so call hasHistory first; the
     * top entry stays in place.
     */
    public ArrayList<IdSendData> getTopHistoryItems() {
        return this.history
                .get(this.history.size() - 1);
    }

    public ArrayList<IdSendData> getBackItems() {
        return this.backItems;
    }

    public ArrayList<IdSendData> getCurrentItems() {
        return this.currentItems;
    }

    public String getPageKey() {
        return this.pageKey;
    }

    public String getPageName() {
        return this.pageName;
    }

    public boolean hasHistory() {
        return this.history.size() > 0;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public boolean isHeaderHidden() {
        return this.headerHidden;
    }

    public boolean isFooterHidden() {
        return this.footerHidden;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public boolean isTabBarHidden() {
        return this.tabBarHidden;
    }

    public boolean isNavBarHidden() {
        return this.navBarHidden;
    }

    public boolean isReloadRequired() {
        return this.reloadRequired;
    }

    /**
     * Discards the top entry without using it; on an empty history nothing happens.
     */
    public void popHistory() {
        if (this.history.size() == 0) {
            return;
        }
        this.history.remove(this.history.size() - 1);
    }

    /**
     * Example: with history [A, B], currentItems becomes B and history becomes [A]. On an empty
     * history currentItems keeps its previous value.
     */
    public void restoreHistory() {
        if (this.history.size() == 0) {
            return;
        }
        this.currentItems = this.history
                .get(this.history.size() - 1);

        this.history.remove(this.history.size() - 1);
    }

    public ScreenState() {
        this.history = new ArrayList<ArrayList<IdSendData>>();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
