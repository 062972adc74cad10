// Stand-in for SmartTable's TableConfig: what a table shows and the cell background format.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;

public class TableConfig {
    boolean showXSequence = true;
    boolean showYSequence = true;
    boolean fixedXSequence = false;
    boolean fixedYSequence = false;
    boolean showTableTitle = true;
    BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    /**
     * Column letters (A, B, C…) above the header.
     */
    public TableConfig setShowXSequence(boolean show) {
        showXSequence = show;
        return this;
    }

    /**
     * Row numbers (1, 2, 3…) left of the rows.
     */
    public TableConfig setShowYSequence(boolean show) {
        showYSequence = show;
        return this;
    }

    /**
     * Keeps the column letters and header in view while scrolling down.
     */
    public TableConfig setFixedXSequence(boolean fixed) {
        fixedXSequence = fixed;
        return this;
    }

    /**
     * Keeps the row numbers in view while scrolling sideways.
     */
    public TableConfig setFixedYSequence(boolean fixed) {
        fixedYSequence = fixed;
        return this;
    }

    public TableConfig setShowTableTitle(boolean show) {
        showTableTitle = show;
        return this;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) {
        contentCellBackgroundFormat = format;
        return this;
    }
}
