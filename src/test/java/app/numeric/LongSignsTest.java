/*
 * Checks that LongSigns.signum returns -1, 0 or 1 across the whole long range, both extremes
 * included.
 */
package app.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongSignsTest {
    @Test
    public void signumGivesTheSignAlsoAtTheEnds() {
        assertEquals(-1, LongSigns.signum(Long.MIN_VALUE));
        assertEquals(-1, LongSigns.signum(-5));
        assertEquals(0, LongSigns.signum(0));
        assertEquals(1, LongSigns.signum(Long.MAX_VALUE));
    }
}
