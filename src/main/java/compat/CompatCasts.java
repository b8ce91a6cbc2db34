/*
 * The cast is unchecked here, so a wrong type fails only where the result is used.
 */
package compat;

/**
 * Unchecked cast of the items that the notification builder walks.
 */
public final class CompatCasts {

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object item) {
        return (T) item;
    }
}
