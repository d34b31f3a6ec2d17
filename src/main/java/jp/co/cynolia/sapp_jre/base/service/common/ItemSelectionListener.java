/*
 * Callback that receives the position of the item the user selected.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

public interface ItemSelectionListener {
    void onItemSelected(int position);
}
