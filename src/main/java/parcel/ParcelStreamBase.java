/*
 * Base for a keyed-entry stream over a Parcel: subclasses implement seeking and starting entries,
 * while the three cache tables are fixed at construction and passed unchanged to each copy, so a
 * stream and its sub-streams see the same cached data.
 */
package parcel;

import collection.ParcelTable;

/**
 * A stream of keyed entries in a Parcel. The three caches are shared by a stream and its copies.
 */
public abstract class ParcelStreamBase {

    public final ParcelTable firstCache;
    public final ParcelTable secondCache;
    public final ParcelTable thirdCache;

    protected ParcelStreamBase(ParcelTable firstCache, ParcelTable secondCache, ParcelTable thirdCache) {
        this.firstCache = firstCache;
        this.secondCache = secondCache;
        this.thirdCache = thirdCache;
    }

    /** A sub-stream over the same Parcel that shares the caches. */
    public abstract ParcelStreamBase copy();

    /** Moves to the entry with this key; false when there is none. */
    public abstract boolean seek(int key);

    /** Starts a new entry with this key. */
    public abstract void startEntry(int newKey);
}
