/*
 * A single shared monitor object; code that copies actions synchronizes on it.
 */
package compat;

/**
 * Guards the notification actions while they are copied.
 */
public final class CompatLocks {

    public static final Object actionsLock = new Object();
}
