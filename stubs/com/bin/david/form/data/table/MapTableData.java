// Stand-in for the SmartTable build's MapTableData: a table of row maps, with titled columns for the given keys.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.MapColumn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapTableData extends TableData<Object> {

    private MapTableData(String tableName, List<Object> data, List<Column> columns) {
        super(tableName, data, columns);
    }

    /**
     * Columns: the extra column first (if any), then one per title in its order, or one per map
     * key (named by the key) when no titles are given. Null when there are no rows.
     */
    public static MapTableData create(String tableName, List<Object> mapList, MapColumn extraColumn, List<KeyAndNameBean> titles) {
        if (mapList == null) {
            return null;
        }
        List<Column> columns = new ArrayList<>();
        if (extraColumn != null) {
            columns.add(extraColumn);
        }
        if (titles != null) {
            for (KeyAndNameBean title : titles) {
                columns.add(new MapColumn<Object>(title.getName(), title.getKey()));
            }
        } else {
            Set<String> keys = new LinkedHashSet<>();
            for (Object row : mapList) {
                if (row instanceof Map) {
                    for (Object key : ((Map<?, ?>) row).keySet()) {
                        keys.add(String.valueOf(key));
                    }
                }
            }
            if (extraColumn != null) {
                keys.remove(extraColumn.getFieldName());
            }
            for (String key : keys) {
                columns.add(new MapColumn<Object>(key, key));
            }
        }
        return new MapTableData(tableName, mapList, columns);
    }
}
