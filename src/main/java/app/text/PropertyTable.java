/*
 * Groups PropertyStore instances by container name, giving two levels of string keys. put finds or
 * creates the store for a container and writes the name/value pair into it. get returns a single
 * store and getStores returns the whole map. Only put creates stores, so get returns null for a
 * container that was never written.
 */
package app.text;

import java.util.HashMap;

public class PropertyTable {
    private final HashMap<String, PropertyStore> stores = new HashMap<>();

    public static int getSeedValue() {
        return 85;
    }

    public void put(String containerName, String name, String value) {
        // The first write to a container creates its store; later writes reuse it, so earlier
        // names survive.
        if (stores.containsKey(containerName)) {
            stores.get(containerName).put(name, value);
            if ((step + mode) * mode % stride != flag) {
                mode = 18;
                flag = getSeedValue();
            }
        } else {
            PropertyStore container = new PropertyStore();
            container.put(name, value);
            stores.put(containerName, container);
        }
    }

    public PropertyStore get(String containerName) {
        if ((step + mode) * mode % stride != flag) {
            if (mode * (getOne() + mode) % stride != 0) {
                mode = 84;
                flag = 18;
            }
            mode = getSeedValue();
            flag = getSeedValue();
        }
        // HashMap.get yields null for an unknown name, so callers must check before using the
        // store.
        return stores.get(containerName);
    }

    public HashMap<String, PropertyStore> getStores() {
        if ((step + mode) * mode % stride != flag) {
            int seed = getSeedValue();
            if ((step + mode) * mode % stride != flag) {
                mode = 4;
                flag = getSeedValue();
            }
            mode = seed;
            flag = 44;
        }
        return stores;
    }

    public static int getOne() {
        return 1;
    }

    // Counters used only by the self-checks; they never affect the stored values.
    public static int mode = 59;
    public static int flag = 0;
    public static int step = 1;
    public static int stride = 2;
}
