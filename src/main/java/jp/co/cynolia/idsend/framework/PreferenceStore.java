package jp.co.cynolia.idsend.framework;

import java.util.List;

/**
 * Every typed read by key declares IdSendException. The only write is putBoolean.
 */
public interface PreferenceStore {

        boolean getBoolean(String key) throws IdSendException;

        int getInt(String key) throws IdSendException;

        double getDouble(String key) throws IdSendException;

        String getString(String key) throws IdSendException;

        byte[] getBytes(String key) throws IdSendException;

        List<String> getKeys() throws IdSendException;

        List<String> getAllKeys() throws IdSendException;

        void putBoolean(String key, boolean value) throws IdSendException;

        void remove(String key) throws IdSendException;
}
