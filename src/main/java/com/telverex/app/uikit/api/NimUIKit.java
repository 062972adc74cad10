package com.telverex.app.uikit.api;

import android.content.Context;

import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.uikit.api.model.contact.ContactChangedObservable;
import com.telverex.app.uikit.api.model.team.TeamChangedObservable;
import com.telverex.app.uikit.impl.cache.TeamDataCache;

/**
 * 聊天界面组件的入口
 */
public class NimUIKit {

    private static final TeamChangedObservable sTeamChangedObservable = new TeamChangedObservable();
    private static final ContactChangedObservable sContactChangedObservable = new ContactChangedObservable();

    public static Context getContext() {
        return DemoCache.getContext();
    }

    /** 群资料提供者 */
    public static TeamDataCache getTeamProvider() {
        return TeamDataCache.getInstance();
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return sTeamChangedObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return sContactChangedObservable;
    }
}
