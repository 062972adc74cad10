/*
 * Pulls offline data changes from the server and writes them into the local greenDAO database.
 * syncDataSleep starts a chain that waits 5 seconds, fetches, and then reposts itself every 10
 * minutes on the handler; syncData runs a single fetch. Each fetch sends the current user's stored
 * sync date and, on SUCCESS, puts the response into mDataBaseBean and starts a background task
 * that sends queued offline messages and then writes every list. An INVALID status stops the
 * chain, and isRunnableSleep keeps a second chain from being queued until removeSyncData clears
 * it.
 */
package com.telverex.greendao.dao;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.MessagePushUtil.SendOfflineMessage;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.greendao.bean.DataBaseBean;
import com.telverex.greendao.bean.LoginInformation;
import com.telverex.model.CommonResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 向数据库里面添加数据
 */

public class DataBaseUtils {
    /**
     * The background write reads this field when it runs, not a copy taken at fetch time.
     */
    private DataBaseBean mDataBaseBean;
    /**
     * Set to true once the first delayed post is queued, so a second call to syncDataSleep queues
     * nothing.
     */
    private boolean isRunnableSleep = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getSingleton, so
     * the runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The fetch is made before the repost, so each run is followed by a 600000 ms (10
            // minute) wait.
            update();
            // 每10分钟同步一次
            handler.postDelayed(this, 600000L);
        }

        //需要执行的代码
        void update() {
            // Passes false, so timed syncs never show the success toast.
            getDataBase(false);
        }
    };

    private DataBaseUtils() {
    }

    /**
     * The holder class is loaded on the first call, which creates the instance lazily and only
     * once.
     */
    public static DataBaseUtils getSingleton() {
        return DataBaseUtilsHolder.INSTANCE;
    }

    /**
     * 同步数据库
     */
    public void syncData(boolean isDialog) {
        // When isDialog is true, a toast is shown after the write finishes.
        getDataBase(isDialog);
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Clears the synced data tables but not the stored sync date, so the next fetch
                // still sends the last date.
                GreenDaoUtils.getSingleton().deleteAll();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * 5秒后开启定时器去同步数据
     */
    public void syncDataSleep() {
        // For example, calling this twice queues the runnable once, because the second call sees
        // the flag already set.
        if (!isRunnableSleep) {
            handler.postDelayed(runnable, 5000L);
            isRunnableSleep = true;
        }
    }

    /**
     * 移除消息队列
     */
    public void removeSyncData() {
        // Removes the pending post, including the 10-minute repost. Clearing the flag lets
        // syncDataSleep start the chain again.
        handler.removeCallbacks(runnable);
        isRunnableSleep = false;
    }

    /**
     * 获取所有的数据
     */
    private synchronized void getDataBase(final boolean isDialog) {
        mDataBaseBean = new DataBaseBean();
        // A missing user id gives key 0L. Otherwise the id string must be numeric for
        // Long.valueOf.
        Long currentUserId = XCheckUtils.isNotNull(Preferences.getUserID()) ? Long.valueOf(Preferences.getUserID()) : 0L;
        LoginInformation loginInformation = GreenDaoUtils.getSingleton().querySyncDate(currentUserId);
        // With no stored row the request sends "0", which asks for data from the start.
        String time = loginInformation == null ? "0" : loginInformation.getSyncDate();

        // The user id is captured now, so the date is saved under the user the request was made
        // for.
        final Long finalCurrentUserId = currentUserId;
        OkGo.<CommonResponse<DataBaseBean>>post(Urls.GET_SYNC_DATA).tag(this)
                .params("syncDate", time)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<DataBaseBean>>(BaseApplication.getContext(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<DataBaseBean>> response) {
                        // Any status other than INVALID or SUCCESS writes nothing and leaves the
                        // timer running.
                        if ("INVALID".equals(response.body().status)) {
                            removeSyncData();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            mDataBaseBean = response.body().data;
                            upDateBase(finalCurrentUserId, isDialog);
                        }
                    }
                });
    }


    private String getTime(long milliseconds) {
        // Built fresh on each call and uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(milliseconds);
        String time = format.format(date);
        return time;
    }

    /**
     * 新加数据
     */
    private synchronized void upDateBase(final Long currentUserId, final boolean isDialog) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // A failure while sending is caught, so the database update still runs.
                try {
                    /**
                     * 向服务器发送离线消息
                     */
                    new SendOfflineMessage().sendMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /**
                 * 数据库更新
                 */
                LoginInformation loginInformation = new LoginInformation(currentUserId, getTime(mDataBaseBean.getSyncDate()));

                // Uses insertOrReplace keyed by user id, so each user keeps one sync date row.
                GreenDaoUtils.getSingleton().addSyncDate(loginInformation);
                // Each add upserts its list in one transaction and skips a null list.
                GreenDaoUtils.getSingleton().addInvitePersonList(mDataBaseBean.getInvitePersonAddList());
                GreenDaoUtils.getSingleton().addBasicInformationList(mDataBaseBean.getBasicInformationList());
                GreenDaoUtils.getSingleton().addProjectList(mDataBaseBean.getProjectList());
                GreenDaoUtils.getSingleton().addRelatedInformationList(mDataBaseBean.getRelatedInformationList());
                GreenDaoUtils.getSingleton().addUserList(mDataBaseBean.getUserList());

                //需要删除，上面是单独更新
                GreenDaoUtils.getSingleton().deleteInvitePersonList(mDataBaseBean.getInvitePersonDeleteList());

                //角色表
                GreenDaoUtils.getSingleton().deleteAllUserRole();
                // If the role list is null, the role table stays empty after the clear above.
                GreenDaoUtils.getSingleton().addUserRoleList(mDataBaseBean.getSysUserRoleList());
                GreenDaoUtils.getSingleton().addOfficeList(mDataBaseBean.getOfficeList());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only manual syncs show the toast.
                if (isDialog) {
                    Toast.makeText(BaseApplication.getContext(), "同步离线数据成功", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private static class DataBaseUtilsHolder {
        private static final DataBaseUtils INSTANCE = new DataBaseUtils();
    }

}
