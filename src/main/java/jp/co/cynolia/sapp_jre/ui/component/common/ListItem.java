package jp.co.cynolia.sapp_jre.ui.component.common;

/**
 * An entry of the device contact list that ApplicationContext keeps.
 */
public class ListItem {
}
