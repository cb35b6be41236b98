package com.syrivel.infrastructure.android.utils;

/**
 * A value placed in a {@link VirtualTable}: it spans rows from its first row to its last row, in
 * one column of the group of cells it overlaps.
 */
public class VirtualTableCell<T> {

    private final T value;
    private final int firstRow;
    private final int lastRow;
    private final int index;
    private Group<T> owner;

    VirtualTableCell(T value, int firstRow, int lastRow, int index) {
        this.value = value;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.index = index;
    }

    public T getValue() {
        return value;
    }

    /**
     * The column of the cell in its group, from 0.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The group of cells that overlap this one, directly or through other cells.
     */
    public Group<T> getOwner() {
        return owner;
    }

    void setOwner(Group<T> owner) {
        this.owner = owner;
    }

    boolean overlaps(int otherFirstRow, int otherLastRow) {
        return firstRow <= otherLastRow && otherFirstRow <= lastRow;
    }

    /**
     * Cells that share rows, directly or through other cells, and so share the width.
     */
    public static class Group<T> {

        private int cellCount;

        /**
         * The number of columns the group uses: its cells are this many side by side at most.
         */
        public int getCellCount() {
            return cellCount;
        }

        void useColumn(int column) {
            cellCount = Math.max(cellCount, column + 1);
        }
    }
}
