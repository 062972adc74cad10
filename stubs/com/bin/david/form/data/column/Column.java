// Stand-in for SmartTable's Column: a named column that reads one field of each row.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;

public class Column<T> {
    private final String mColumnName;
    private final String mFieldName;
    private final IDrawFormat<T> mDrawFormat;

    public Column(String columnName, String fieldName) {
        this(columnName, fieldName, null);
    }

    public Column(String columnName, String fieldName, IDrawFormat<T> drawFormat) {
        mColumnName = columnName;
        mFieldName = fieldName;
        mDrawFormat = drawFormat;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public IDrawFormat<T> getDrawFormat() {
        return mDrawFormat;
    }

    /**
     * The value of this column's field in the row object, or null.
     */
    @SuppressWarnings("unchecked")
    public T getData(Object row) {
        if (row == null || mFieldName == null) {
            return null;
        }
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(mFieldName);
                field.setAccessible(true);
                return (T) field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public String format(T value) {
        return value == null ? "" : String.valueOf(value);
    }
}
