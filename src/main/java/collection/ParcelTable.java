package collection;

import java.util.HashMap;

/**
 * A cache table that a parcel stream shares with its copies.
 */
public final class ParcelTable extends HashMap<Object, Object> {
}
