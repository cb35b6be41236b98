/*
 * Checks the column layout of VirtualTable on a day of 24 * 60 = 1440 rows, one per minute. Each
 * test gets a fresh table, because JUnit builds a new instance for every test.
 */
package com.syrivel.infrastructure.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * How the agenda grid places appointments on the minutes of a day: overlapping ones side by side,
 * sharing the width of their group.
 */
public class VirtualTableTest {

    private final VirtualTable<String> day = new VirtualTable<String>(24 * 60);

    @Test
    public void appointmentsThatOverlapDirectlyOrThroughAnotherShareTheWidthAndReuseAFreedColumn() {
        // Rows 540, 570 and 600 each have length 59, and 9:00 does not reach 10:00. So ten
        // overlaps only halfPastNine and takes column 0 freed by nine, while all three join one
        // group of two columns through halfPastNine.
        VirtualTableCell<String> nine = day.addToRow(9 * 60, "9:00", 59);
        VirtualTableCell<String> halfPastNine = day.addToRow(9 * 60 + 30, "9:30", 59);
        VirtualTableCell<String> ten = day.addToRow(10 * 60, "10:00", 59);

        assertEquals(0, nine.getIndex());
        assertEquals(1, halfPastNine.getIndex());
        assertEquals(0, ten.getIndex());
        assertSame(nine.getOwner(), ten.getOwner());
        assertSame(halfPastNine.getOwner(), ten.getOwner());
        assertEquals(2, ten.getOwner().getCellCount());
    }

    @Test
    public void anAppointmentThatOverlapsNoneTakesTheWholeWidthAndTheTableEmptiesOnRelease() {
        VirtualTableCell<String> nine = day.addToRow(9 * 60, "9:00", 59);
        VirtualTableCell<String> ten = day.addToRow(10 * 60, "10:00", 59);

        assertEquals(0, ten.getIndex());
        assertEquals(1, nine.getOwner().getCellCount());
        assertEquals(1, ten.getOwner().getCellCount());

        // releaseCells empties the table, so a later cell in the same hour starts again at column
        // 0.
        day.releaseCells();
        assertEquals(0, day.addToRow(9 * 60 + 30, "9:30", 59).getIndex());
    }
}
