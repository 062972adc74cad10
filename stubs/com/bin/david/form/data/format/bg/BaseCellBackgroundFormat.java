// Stand-in for SmartTable's BaseCellBackgroundFormat: per-cell background and text colours (0 keeps the default).
package com.bin.david.form.data.format.bg;

public abstract class BaseCellBackgroundFormat<T> {

    public abstract int getBackGroundColor(T t);

    public abstract int getTextColorMethod(T t);
}
