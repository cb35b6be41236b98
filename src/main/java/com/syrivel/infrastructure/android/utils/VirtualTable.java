package com.syrivel.infrastructure.android.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays out values that occupy ranges of rows (appointments over the minutes of a day) in columns,
 * so that overlapping values sit side by side. A new value takes the first column that is free
 * over all its rows; values that overlap, directly or through others, form a group whose column
 * count gives their width.
 */
public class VirtualTable<T> {

    private final int rowCount;
    private final List<VirtualTableCell<T>> cells = new ArrayList<VirtualTableCell<T>>();

    public VirtualTable(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Places a value from row to row + span (both included; rows past the table end are cut).
     */
    public VirtualTableCell<T> addToRow(int row, T value, int span) {
        int lastRow = Math.min(row + Math.max(span, 0), rowCount - 1);

        List<VirtualTableCell<T>> overlapping = new ArrayList<VirtualTableCell<T>>();
        Set<Integer> usedColumns = new HashSet<Integer>();
        for (VirtualTableCell<T> cell : cells) {
            if (cell.overlaps(row, lastRow)) {
                overlapping.add(cell);
                usedColumns.add(cell.getIndex());
            }
        }
        int column = 0;
        while (usedColumns.contains(column)) {
            column++;
        }

        VirtualTableCell<T> newCell = new VirtualTableCell<T>(value, row, lastRow, column);
        VirtualTableCell.Group<T> group = new VirtualTableCell.Group<T>();
        // The groups of every overlapped cell merge into the new cell's group.
        Set<VirtualTableCell.Group<T>> mergedGroups = new HashSet<VirtualTableCell.Group<T>>();
        for (VirtualTableCell<T> cell : overlapping) {
            mergedGroups.add(cell.getOwner());
        }
        for (VirtualTableCell<T> cell : cells) {
            if (mergedGroups.contains(cell.getOwner())) {
                cell.setOwner(group);
                group.useColumn(cell.getIndex());
            }
        }
        newCell.setOwner(group);
        group.useColumn(column);
        cells.add(newCell);
        return newCell;
    }

    /**
     * Empties the table.
     */
    public void releaseCells() {
        cells.clear();
    }
}
