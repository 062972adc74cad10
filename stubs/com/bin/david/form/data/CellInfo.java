// Stand-in for SmartTable's CellInfo: the cell being drawn, handed to the cell formats.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
    public Column column;
    public String value;

    public CellInfo(T data, int row, int col, Column column, String value) {
        this.data = data;
        this.row = row;
        this.col = col;
        this.column = column;
        this.value = value;
    }
}
