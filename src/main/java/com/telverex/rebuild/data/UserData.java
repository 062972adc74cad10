/*
 * Static state shared across the process: the current project info, one saved reference to it, and
 * the mini-program instances gathered by pushUniMP for stopAllUniMP to close. saveProjectInfo and
 * restoreProjectInfo work as a pair, and the copy screen below saves before it leaves and restores
 * on every resume.
 */
package com.telverex.rebuild.data;

import com.telverex.rebuild.dto.ProjectBaseInfo;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class UserData {
    private static final List<IUniMP> uniMPManagement = new ArrayList<>();

    /**
     * When nothing is set, each call returns a new default object that is not stored, so changes
     * made to it are lost.
     */
    public static ProjectBaseInfo getProjectInfo() {
        return projectInfo == null ? new ProjectBaseInfo() : projectInfo;
    }

    public static void setProjectInfo(ProjectBaseInfo projectInfo) {
        UserData.projectInfo = projectInfo;
    }

    private static ProjectBaseInfo projectInfo;

    private static ProjectBaseInfo savedProjectInfo;

    public static void restoreProjectInfo() {
        if (savedProjectInfo == null) {
            return;
        }
        projectInfo = savedProjectInfo;
        savedProjectInfo = null;
    }

    public static void saveProjectInfo() {
        if (projectInfo == null) {
            return;
        }
        // A restore then puts back this same object, even if setProjectInfo has replaced the
        // current one in the meantime.
        savedProjectInfo = projectInfo;
    }

    public static void pushUniMP(IUniMP uniMPInstance) {
        uniMPManagement.add(uniMPInstance);
    }

    public static void stopAllUniMP() {
        // Only running instances are closed, and blockingSubscribe returns after each close has
        // run. The whole list is then cleared, stopped instances included.
        Observable.fromIterable(uniMPManagement)
                .filter(IUniMP::isRuning)
                .doOnNext(IUniMP::closeUniMP)
                .blockingSubscribe();
        uniMPManagement.clear();
    }
}
