// Stand-in for the SmartTable build's KeyAndNameBean: a map key and the column title shown for it.
package com.bin.david.form.data.table;

public class KeyAndNameBean {
    private String key;
    private String name;

    public KeyAndNameBean(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
