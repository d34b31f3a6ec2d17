package jp.co.cynolia.idsend.framework;

import java.util.List;

/**
 * Every typed read by key declares IdSendException. The store is filled by loadRemoteProperty and
 * loadRemoteKeyList.
 */
public interface PreferenceStore {

        boolean getBoolean(String key) throws IdSendException;

        int getInt(String key) throws IdSendException;

        double getDouble(String key) throws IdSendException;

        String getString(String key) throws IdSendException;

        byte[] getBytes(String key) throws IdSendException;

        List<String> getKeys() throws IdSendException;

        List<String> getAllKeys() throws IdSendException;

        void loadRemoteKeyList(String url, boolean primary) throws IdSendException;

        void loadRemoteProperty(String url) throws IdSendException;
}
