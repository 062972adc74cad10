package com.telverex.app.nim_demo.common.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者登记表
 */
public class Observable<T> {

    private final List<T> observers = new ArrayList<>();

    public synchronized void registerObserver(T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** 当前观察者的副本，遍历时可安全增删 */
    protected synchronized List<T> getObservers() {
        return new ArrayList<>(observers);
    }
}
