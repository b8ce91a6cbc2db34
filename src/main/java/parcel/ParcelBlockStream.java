package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.ParcelTable;

/**
 * Writes and reads keyed entries, each a size int, then the key int, then the payload. Copies
 * share the three caches.
 */
public final class ParcelBlockStream extends ParcelStreamBase {

    public final Parcel parcel;

    public final int start;
    public final int end;

    public int position;

    public final SparseIntArray offsets = new SparseIntArray();

    /**
     * -1 means no entry is open yet, and keys below 0 are never patched.
     */
    public int currentKey = -1;
    public int entryKey = -1;

    public final String indent;

    @Override
    public final ParcelBlockStream copy() {
        // The copy starts at the parcel's current position. Its end is this stream's position, or
        // this stream's end if nothing has been read yet.
        return new ParcelBlockStream(
            parcel,
            parcel.dataPosition(),
            position == start ? end : position,
            indent + "  ",
            firstCache,
            secondCache,
            thirdCache
        );
    }

    public ParcelBlockStream(Parcel parcel) {
        // Covers the parcel from its current position to its data size, with fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ParcelTable(), new ParcelTable(), new ParcelTable());
    }

    public ParcelBlockStream(
        Parcel parcel,
        int start,
        int end,
        String indent,
        ParcelTable firstCache,
        ParcelTable secondCache,
        ParcelTable thirdCache
    ) {
        super(firstCache, secondCache, thirdCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        position = start;
        this.indent = indent;
    }

    @Override
    public final boolean seek(int key) {
        // The size counts from the entry's own size field, so adding it lands on the next entry.
        // For example, an entry at 100 with 12 payload bytes has size 20, and the next entry
        // starts at 120. The last entry's size is never patched and stays 0, so it runs to the end.
        while (position < end) {
            if (entryKey == key)
                return true;
            if (entryKey > key)
                return false;
            parcel.setDataPosition(position);
            int entrySize = parcel.readInt();
            entryKey = parcel.readInt();
            position = entrySize == 0 ? end : position + entrySize;
        }
        return entryKey == key;
    }

    @Override
    public final void startEntry(int newKey) {

        // patch the size field of the previous entry before starting a new one
        if (currentKey >= 0) {
            int sizePosition = offsets.get(currentKey);
            int lastWritten = parcel.dataPosition();
            parcel.setDataPosition(sizePosition);
            parcel.writeInt(lastWritten - sizePosition);
            parcel.setDataPosition(lastWritten);
        }

        currentKey = newKey;
        offsets.put(newKey, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(newKey);
    }
}
