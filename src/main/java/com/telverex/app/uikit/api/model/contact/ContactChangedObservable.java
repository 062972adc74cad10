package com.telverex.app.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友关系变动的注册表（本应用只用群聊，没有好友数据来源，只保存注册的观察者）
 */
public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
