/*
 * Pairs a RequestInfo with a list position and a selection flag; all three fields are final and
 * set once by the constructor.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class PositionedInfo {
    private final boolean selected;
    private final RequestInfo info;
    private final int position;

    public PositionedInfo(RequestInfo info, int position, boolean selected) {
        this.info = info;
        this.position = position;
        this.selected = selected;
    }

    public RequestInfo getInfo() {
        return this.info;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getPosition() {
        return this.position;
    }
}
