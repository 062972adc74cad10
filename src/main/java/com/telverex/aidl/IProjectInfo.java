package com.telverex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telverex.rebuild.dto.ProjectBaseInfo;

/**
 * 当前项目信息的跨进程接口（uni 小程序进程通过绑定 com.telverex.aidlService 获取）
 */
public interface IProjectInfo extends IInterface {

    /**
     * @param urlFieldName Urls 里的常量名，如 "WORK_STATISTICS_WEB"
     * @return 该地址加 "?operatorId=当前用户"，常量不存在时为 null
     */
    String getUrlWithOperator(String urlFieldName) throws RemoteException;

    /**
     * 当前打开的项目，未打开项目时为默认值
     */
    ProjectBaseInfo getProjectInfo() throws RemoteException;

    /**
     * 服务端实现继承 Stub；客户端用 asInterface 取得接口（同进程为本体，跨进程为代理）
     */
    abstract class Stub extends Binder implements IProjectInfo {
        private static final String DESCRIPTOR = "com.telverex.aidl.IProjectInfo";
        static final int TRANSACTION_getUrlWithOperator = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getProjectInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IProjectInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProjectInfo) {
                return (IProjectInfo) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getUrlWithOperator:
                    data.enforceInterface(DESCRIPTOR);
                    String url = getUrlWithOperator(data.readString());
                    reply.writeNoException();
                    reply.writeString(url);
                    return true;
                case TRANSACTION_getProjectInfo:
                    data.enforceInterface(DESCRIPTOR);
                    ProjectBaseInfo info = getProjectInfo();
                    reply.writeNoException();
                    // 先写是否为空的标记，再写内容
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IProjectInfo {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getUrlWithOperator(String urlFieldName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(urlFieldName);
                    mRemote.transact(TRANSACTION_getUrlWithOperator, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProjectBaseInfo getProjectInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getProjectInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ProjectBaseInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
