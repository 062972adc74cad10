// Stand-in for SmartTable's MapColumn: a column that reads one key of each row map.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.Map;

public class MapColumn<T> extends Column<T> {

    public MapColumn(String columnName, String fieldName) {
        super(columnName, fieldName);
    }

    public MapColumn(String columnName, String fieldName, boolean autoMerge, IDrawFormat<T> drawFormat) {
        super(columnName, fieldName, drawFormat);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getData(Object row) {
        if (row instanceof Map) {
            return (T) ((Map<?, ?>) row).get(getFieldName());
        }
        return super.getData(row);
    }
}
