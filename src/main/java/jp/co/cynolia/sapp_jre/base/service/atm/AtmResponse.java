/*
 * Serializable result of an ATM lookup: lists of ATM summaries, regions, option groups and branch
 * options, paging cursors in both directions, a request id, a message and display titles. Callers
 * fill it with setters and read it with getters, and reset() nulls every field except branches.
 * The four nested types are inner, non-static classes, so each instance is tied to an enclosing
 * AtmResponse and is created through one, as in response.new Region(name, code).
 */
package jp.co.cynolia.sapp_jre.base.service.atm;

import java.io.Serializable;
import java.util.List;

public class AtmResponse implements Serializable {
    /**
     * Lists are stored by reference as passed in, and getters hand back the same objects. Every
     * list may be null until it is set or after a clear.
     */
    private List<AtmSummary> atms;
    private String cursor;
    private List<OptionGroup> groups;
    private String message;
    private String previousCursor;
    private String requestId;
    private List<Region> regions;
    private String subtitle;
    private String title;
    private List<Option> branches;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Runs the six clear methods, which between them null every field except branches, so branch
     * options set earlier survive a reset.
     */
    public void reset() {
        this.clearRequestIds();
        this.clearCursors();
        this.clearTitles();
        this.clearAtms();
        this.clearRegions();
        this.clearGroups();
    }

    public void clearGroups() {
        this.groups = null;
    }

    public void clearRegions() {
        this.regions = null;
    }

    public void clearAtms() {
        this.atms = null;
    }

    public void clearTitles() {
        this.title = null;
        this.subtitle = null;
    }

    /**
     * Both paging cursors are dropped together, so after this there is no position to page from in
     * either direction.
     */
    public void clearCursors() {
        this.cursor = null;
        this.previousCursor = null;
    }

    /**
     * Clears message together with requestId, so this path returns the two to null as a pair.
     */
    public void clearRequestIds() {
        this.requestId = null;
        this.message = null;
    }

    public List<OptionGroup> getGroups() {
        return this.groups;
    }

    public List<Region> getRegions() {
        return this.regions;
    }

    public List<AtmSummary> getAtms() {
        return this.atms;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public List<Option> getBranches() {
        return this.branches;
    }

    public String getCursor() {
        return this.cursor;
    }

    public String getPreviousCursor() {
        return this.previousCursor;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getMessage() {
        return this.message;
    }

    public void setGroups(List<OptionGroup> groups) {
        this.groups = groups;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public void setAtms(List<AtmSummary> atms) {
        this.atms = atms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBranches(List<Option> branches) {
        this.branches = branches;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setPreviousCursor(String previousCursor) {
        this.previousCursor = previousCursor;
    }

    /**
     * As an inner class implementing Serializable, serializing an instance also writes its
     * enclosing AtmResponse, which is Serializable too.
     */
    public class OptionGroup implements Serializable {
        /**
         * Null until setOptions is called, because the constructor sets only label and value.
         */
        private List<Option> options;
        private String label;
        private String value;

        public List<Option> getOptions() {
            return this.options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }

        public OptionGroup(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public class Option implements Serializable {
        private String label;
        private String value;

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public class Region implements Serializable {
        private String code;
        private String name;

        public String getName() {
            return this.name;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Arguments come name first, then code, the reverse of the field declaration order.
         */
        public Region(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Fixed once built: id and name are set only in the constructor and have no setters.
     */
    public class AtmSummary implements Serializable {

        private String id;

        private String name;

        public String getId() {

            return this.id;

        }

        public String getName() {

            return this.name;

        }

        public AtmSummary(String id, String name) {

            this.id = id;

            this.name = name;
        }
    }
}
