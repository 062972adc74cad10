package com.telverex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.telverex.aidl.IProjectInfo;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service the uni-app plug-ins bind to (action com.telverex.aidlService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProjectInfoServiceTest {

    private IProjectInfo bind() {
        ProjectInfoService service = Robolectric.buildService(ProjectInfoService.class).create().get();
        return IProjectInfo.Stub.asInterface(service.onBind(new Intent("com.telverex.aidlService")));
    }

    @Test
    public void urlsComeWithTheOperatorAndUnknownNamesGiveNull() throws Exception {
        Preferences.saveUserID("u1");
        IProjectInfo info = bind();
        assertEquals(Urls.WORK_STATISTICS_WEB + "?operatorId=u1", info.getUrlWithOperator("WORK_STATISTICS_WEB"));
        assertNull(info.getUrlWithOperator("NO_SUCH_URL"));
        assertNull(info.getUrlWithOperator(null));
    }

    @Test
    public void projectInfoIsTheOpenProject() throws Exception {
        UserData.setProjectInfo(new ProjectBaseInfo("c1", "p1", "一号楼", 2, null, ""));
        ProjectBaseInfo project = bind().getProjectInfo();
        assertEquals("p1", project.projectId);
        assertEquals("一号楼", project.projectName);
        assertEquals(2, project.projectType);
    }

    @Test
    public void callsFromAnotherProcessGoThroughParcels() throws Exception {
        Preferences.saveUserID("u1");
        UserData.setProjectInfo(new ProjectBaseInfo("c1", "p1", "一号楼", 1, null, "3"));
        IBinder service = Robolectric.buildService(ProjectInfoService.class).create().get().onBind(new Intent());
        // A binder with no local interface, as the uni-app process sees it
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        IProjectInfo proxy = IProjectInfo.Stub.asInterface(remote);
        assertNotSame(service, proxy.asBinder());
        assertEquals(Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=u1", proxy.getUrlWithOperator("SHOW_SAME_TERMSLIST_WEB"));
        ProjectBaseInfo project = proxy.getProjectInfo();
        assertEquals("c1", project.companyId);
        assertEquals("p1", project.projectId);
        assertEquals("3", project.type);
    }
}
