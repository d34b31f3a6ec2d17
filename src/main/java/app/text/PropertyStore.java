/*
 * Holds string properties for one named container in a HashMap. put inserts or replaces a value,
 * and getValues hands back the map itself, so changes made through it are seen by later reads.
 */
package app.text;

import java.util.HashMap;

public class PropertyStore {
    /**
     * Keys are unique, so a second put with the same name replaces the earlier value; HashMap also
     * accepts null names and values.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public static int getSeedValue() {
        return 41;
    }

    public static int getModulus() {
        return 2;
    }

    public void put(String name, String value) {
        int current = mode;
        // (mode+1)*mode is even for any int, so with modulus 2 this test passes only when flag is
        // not 0.
        if ((step + current) * current % getModulus() != flag) {
            int again = mode;
            if (again * (step + again) % stride != 0) {
                mode = getSeedValue();
                flag = getSeedValue();
            }
            mode = getSeedValue();
            flag = 44;
        }
        values.put(name, value);
    }

    public HashMap<String, String> getValues() {
        int current = mode;
        int unit = step;
        int modulus = stride;
        int check = (current + unit) * current % modulus;
        int expectedFlag = flag;
        if (check != expectedFlag) {
            if ((unit + current) * current % modulus != expectedFlag) {
                mode = 55;
                flag = 86;
            }
            mode = getSeedValue();
            flag = 11;
        }
        return values;
    }

    // Counters used only by the self-checks; they never affect the stored values.
    public static int mode = 36;
    public static int flag = 0;
    public static int step = 1;
    public static int stride = 2;
}
