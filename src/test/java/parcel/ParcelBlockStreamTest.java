/*
 * Checks, under Robolectric, that entries marked with startEntry before their payloads are found
 * by seek on a new stream over the same rewound parcel, that absent keys make seek return false,
 * and how copy takes its bounds and caches.
 */
package parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBlockStreamTest {

    /** Entries 2, 10 and 11, each followed by its payload. */
    private Parcel written() {
        Parcel parcel = Parcel.obtain();
        ParcelBlockStream writer = new ParcelBlockStream(parcel);
        writer.startEntry(2);
        parcel.writeString("one");
        writer.startEntry(10);
        parcel.writeInt(33);
        writer.startEntry(11);
        parcel.writeString("four");
        // Rewinding lets a new stream read from the first entry.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void seekFindsWrittenEntriesWithTheirPayload() {
        Parcel parcel = written();
        ParcelBlockStream reader = new ParcelBlockStream(parcel);
        // Keys are sought in increasing order, and each hit leaves the parcel at that entry's
        // payload.
        assertTrue(reader.seek(10));
        assertEquals(33, parcel.readInt());
        assertTrue(reader.seek(11));
        assertEquals("four", parcel.readString());
    }

    @Test
    public void seekOfAbsentKeyStops() {
        // Key 3 falls between written keys 2 and 10, and 12 lies past the last key, 11.
        assertFalse(new ParcelBlockStream(written()).seek(3));
        assertFalse(new ParcelBlockStream(written()).seek(12));
    }

    @Test
    public void copyStartsAtParcelPositionAndSharesCaches() {
        Parcel parcel = written();
        ParcelBlockStream reader = new ParcelBlockStream(parcel);
        assertTrue(reader.seek(2));
        ParcelBlockStream copy = reader.copy();
        // After seek(2) the parcel sits at payload "one", which becomes the copy's start.
        assertEquals(parcel.dataPosition(), copy.start);
        assertEquals(reader.position, copy.end);
        // assertSame checks identity, so the copy shares the reader's cache objects.
        assertSame(reader.firstCache, copy.firstCache);
        assertSame(reader.secondCache, copy.secondCache);
        assertSame(reader.thirdCache, copy.thirdCache);
        // The payload still reads after copy, so copying left the parcel position unchanged.
        assertEquals("one", parcel.readString());
    }
}
