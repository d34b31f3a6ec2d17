/*
 * Serializable content of one section: caption, note, header, footer and body strings, a count,
 * and a list of entry strings. The constructor creates an empty entry list and sets count to 0.
 * addEntry appends to whatever list is current and does not change count, so count and
 * entries.size() can differ.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionContent implements Serializable {

    private static final long serialVersionUID = -6406996371965302567L;

    private String caption;
    private String note;
    private String header;
    private String footer;
    private int count;

    private ArrayList<String> entries;
    private String body;

    /**
     * Appends to the list last passed to setEntries, which changes the caller's list too; after
     * setEntries(null) this throws NullPointerException.
     */
    public void addEntry(String content) {
        this.entries.add(content);
    }

    public String getHeader() {
        return this.header;
    }

    public int getCount() {
        return this.count;
    }

    public ArrayList<String> getEntries() {
        return this.entries;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getBody() {
        return this.body;
    }

    public String getFooter() {
        return this.footer;
    }

    public String getNote() {
        return this.note;
    }

    public SectionContent() {
        this.entries = new ArrayList<>();
        this.count = 0;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEntries(ArrayList<String> entries) {
        this.entries = entries;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
