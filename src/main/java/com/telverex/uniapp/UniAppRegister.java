/*
 * Owns one UniAppReceiver and its intent filter, and registers or unregisters that pair on a given
 * Context. getRegister lazily creates the single instance under the class lock. The filter is
 * built once in the constructor, by reflection over UniAppReceiver's fields.
 */
package com.telverex.uniapp;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.Modifier;

public class UniAppRegister {
    private static UniAppRegister receiverManager;
    public static synchronized UniAppRegister getRegister() {
        if (receiverManager == null) {
            receiverManager = new UniAppRegister();
        }
        return receiverManager;
    }

    private UniAppReceiver receiver;
    private IntentFilter intentFilter;

    private UniAppRegister() {
        this.receiver = new UniAppReceiver();
        this.intentFilter = initIntentFilter();
    }

    // Collects every public static final String constant of UniAppReceiver as an action
    private IntentFilter initIntentFilter() {
        // The fields are read with get(null) because they are static. scan emits its empty seed
        // filter first and then the same filter after each addAction, so blockingLast returns one
        // filter holding every matched action, or an empty filter when none match.
        return Observable.fromArray(UniAppReceiver.class.getDeclaredFields())
                .map(field -> {
                    field.setAccessible(true);
                    return field;
                })
                .filter(field -> {
                    int mod = field.getModifiers();
                    return Modifier.isFinal(mod) && Modifier.isStatic(mod) && Modifier.isPublic(mod) && field.getType() == String.class;
                })
                .map(field -> (String) field.get(null))
                .scan(new IntentFilter(), (filter, action) -> {
                    filter.addAction(action);
                    return filter;
                })
                .blockingLast(new IntentFilter());
    }

    public void register(Context context) {
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unRegister(Context context) {
        // Uses the same receiver instance as register; Android throws IllegalArgumentException if
        // it is not currently registered on this context.
        context.unregisterReceiver(receiver);
    }
}
