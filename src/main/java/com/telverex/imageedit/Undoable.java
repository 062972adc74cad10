package com.telverex.imageedit;

/**
 * Undo接口。当一个类实现Undo接口，意味着对这个类所做的操作可以回滚。
 */

public interface Undoable {
}
