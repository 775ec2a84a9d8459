/*
 * Tests the DCC record pointer and how card holders' names are joined. A pointer comes from the
 * first of the bytes read, and a pointer that reads 0xFF or has no bytes yields no result at all.
 * FullName puts family name first only for some issuing countries.
 */
package evvavik.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.data.fromat.DccPointer;
import evvavik.misc.FullName;

/** The record pointer's rules and the health card holder's name order. */
@RunWith(RobolectricTestRunner.class)
public class DccRulesTest {
    @Test
    public void pointerIsItsFirstByteUnlessUnwrittenOrUnread() {
        // The pointer is the unsigned first byte, 0xA5 = 165. The other bytes do not change it.
        assertEquals(0xA5, new DccPointer().format(2, new byte[]{(byte) 0xA5, 0, 0, 0, 0, 0}).getNewPointer());
        // 0xFF marks an unwritten pointer and null marks an unread one, and both give a null
        // result instead of a pointer.
        assertNull(new DccPointer().format(2, new byte[]{(byte) 0xFF, 0, 0, 0, 0, 0}));
        assertNull(new DccPointer().format(2, null));
    }

    @Test
    public void familyNameFirstOnlyForTheIssuersThatWriteItSo() {
        // For TWN the family name comes first with no space. For SWE the given name leads,
        // separated by a space.
        assertEquals("ChenMing", new FullName("Ming", "Chen", "TWN").getmFullName());
        assertEquals("Anna Berg", new FullName("Anna", "Berg", "SWE").getmFullName());
    }
}
