/*
 * Holds one static table of thirteen resource ids that any code in the app can read.
 */
package app.ui;

public abstract class VolumeIconIds {
    public static final int[] iconResIds = {2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837524, 2130837526, 2130837530, 2130837531, 2130837532};
}
