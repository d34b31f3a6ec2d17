/*
 * Mutable state of one ATM search: the found records keyed by string in insertion order, the
 * selected record, the search point's coordinates and label, paging counters, and ready, enabled
 * and loaded flags. clear() returns every field except label to its starting value.
 */
package jp.co.cynolia.sapp_jre.base.service.atm;

import java.util.LinkedHashMap;

public class AtmSearchState {
    private boolean enabled;
    private boolean loaded;
    /**
     * A LinkedHashMap, so iterating it yields records in the order they were put in.
     */
    private LinkedHashMap<String, AtmRecord> items = new LinkedHashMap<>();
    private String label;
    private double latitude;
    private double longitude;
    private int pageCount;
    private AtmRecord selected = new AtmRecord();
    private boolean ready;
    private int index;

    /**
     * Swaps in a new map and a new selected record instead of emptying the old ones, so a map
     * fetched earlier through getItems keeps its entries. label is not touched.
     */
    public void clear() {
        this.items = new LinkedHashMap<>();
        this.pageCount = 0;
        this.index = 0;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        this.ready = false;
        this.enabled = false;
        this.loaded = false;
        // A fresh AtmRecord, whose getters return "" and 0, so getSelected does not yield null
        // after clear.
        this.selected = new AtmRecord();
    }

    public AtmRecord getSelected() {
        return this.selected;
    }

    public LinkedHashMap<String, AtmRecord> getItems() {
        return this.items;
    }

    public int getIndex() {
        return this.index;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean getReady() {
        return this.ready;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getLoaded() {
        return this.loaded;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSelected(AtmRecord selected) {
        this.selected = selected;
    }

    /**
     * Stores the caller's map itself, so changes the caller makes later show up here.
     */
    public void setItems(LinkedHashMap<String, AtmRecord> items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
