// Stand-in for SmartTable's TableData: a table's name, rows and columns, and its cell click listener.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class TableData<T> {
    private final String mTableName;
    private final List<T> mData;
    private final List<Column> mColumns;
    private OnItemClickListener<T> mOnItemClickListener;

    public TableData(String tableName, List<T> data, List<Column> columns) {
        mTableName = tableName;
        mData = data;
        mColumns = columns;
    }

    public String getTableName() {
        return mTableName;
    }

    public List<T> getT() {
        return mData;
    }

    public List<Column> getColumns() {
        return mColumns;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public interface OnItemClickListener<T> {
        /**
         * position is the column's index, row the row's index in the data.
         */
        void onClick(Column column, String value, T t, int position, int row);
    }
}
