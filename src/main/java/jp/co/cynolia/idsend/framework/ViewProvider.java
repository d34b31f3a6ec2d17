/*
 * Looks up views by int id and notifies registered ChangeListeners through onChanged, which
 * carries no detail of what changed.
 */
package jp.co.cynolia.idsend.framework;

import android.view.View;

public interface ViewProvider {

        View getViewById(int id) throws IdSendException;

        void addChangeListener(ChangeListener listener);

        void removeChangeListener(ChangeListener listener);

        public static abstract interface ChangeListener {
                public abstract void onChanged();
        }
}
