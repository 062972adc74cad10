package com.telverex.greendao.dao;

import java.util.List;

/**
 * getAllData returns a raw List, so callers cast the elements themselves.
 */
public interface DaoHelperInterface {
    /**
     * 添加一个对象
     * @param t
     * @param <T>
     */
    <T> void addData(T t);

    /**
     * 根据主键删除数据
     * @param id
     */
    void deleteData(String id);

    /**
     * 根据id查询数据
     * @param id
     * @param <T>
     */
    <T> T getDataById(String id);

    /**
     * 判断是否存在数据
     * @param key
     * @return
     */
    boolean hasKey(String key);

    /**
     * 获取一个Dao表中所有的数据
     * @return
     */
    List getAllData();

    /**
     * 删除所有数据
     */
    void deleteAll();

    /**
     * 获取一个Dao表中数据的总数
     * @return
     */
    long getTotalCount();

}
