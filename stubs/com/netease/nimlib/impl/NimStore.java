// Stand-in for the IM SDK client and its server: accounts, teams, recent contacts and messages kept in memory in this process.
package com.netease.nimlib.impl;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the registered observers synchronously. A host (launcher, test) signs in, adds teams and hands in
 * messages from other accounts through the public methods at the end.
 */
public class NimStore implements AuthService, MsgService, MsgServiceObserve, TeamService, TeamServiceObserver {

    private static NimStore sInstance = new NimStore();

    private String account;
    private long lastTime;
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser parser;
    private File root = new File(System.getProperty("java.io.tmpdir"), "nim");

    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();
    private final Map<String, RecentImpl> recents = new LinkedHashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();

    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new ArrayList<>();
    private final List<Observer<List<Team>>> teamUpdateObservers = new ArrayList<>();
    private final List<Observer<Team>> teamRemoveObservers = new ArrayList<>();
    private final List<Observer<List<TeamMember>>> memberObservers = new ArrayList<>();
    private final List<Observer<List<TeamMember>>> memberRemoveObservers = new ArrayList<>();

    public static NimStore get() {
        return sInstance;
    }

    public <T> T service(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }

    public String getAccount() {
        return account;
    }

    synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public String storageDir(String kind) {
        File dir = new File(root, kind);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static String key(String account, SessionTypeEnum type) {
        return type + "/" + account;
    }

    private List<IMMessage> session(String account, SessionTypeEnum type) {
        String key = key(account, type);
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    private boolean isChatting(String account, SessionTypeEnum type) {
        return MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (account.equals(chattingAccount) && type == chattingType);
    }

    private RecentImpl touchRecent(IMMessage message, boolean countUnread) {
        String key = key(message.getSessionId(), message.getSessionType());
        RecentImpl recent = recents.remove(key);
        if (recent == null) {
            recent = new RecentImpl(message.getSessionId(), message.getSessionType());
        }
        recents.put(key, recent);
        recent.last = message;
        if (countUnread) {
            recent.unreadCount++;
        }
        return recent;
    }

    private static <T> void notify(List<Observer<T>> observers, T event) {
        // Observers hear on the main thread, whichever thread sent.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> notify(observers, event));
            return;
        }
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    // ---------------------------- AuthService ----------------------------

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return new DoneFuture<>(null, ResponseCode.RES_ENONEXIST);
        }
        account = info.getAccount();
        return new DoneFuture<>(info, ResponseCode.RES_SUCCESS);
    }

    @Override
    public void logout() {
        account = null;
        chattingAccount = null;
    }

    // ---------------------------- MsgService ----------------------------

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        List<IMMessage> list = session(message.getSessionId(), message.getSessionType());
        if (!resend || !list.contains(message)) {
            list.add(message);
        }
        // Files are "uploaded" at once: the local file stays where it is.
        if (message.getAttachment() instanceof FileAttachment) {
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        message.setStatus(MsgStatusEnum.success);
        RecentImpl recent = touchRecent(message, false);
        notify(statusObservers, message);
        notify(recentObservers, Collections.<RecentContact>singletonList(recent));
        return new DoneFuture<>(null, ResponseCode.RES_SUCCESS);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (message instanceof MessageImpl) {
            ((MessageImpl) message).setTime(time);
        }
        List<IMMessage> list = session(message.getSessionId(), message.getSessionType());
        if (!list.contains(message)) {
            list.add(message);
            Collections.sort(list, BY_TIME);
        }
        RecentImpl recent = recents.get(key(message.getSessionId(), message.getSessionType()));
        if (recent == null || recent.getTime() <= time) {
            recent = touchRecent(message, false);
        }
        if (notify) {
            notify(recentObservers, Collections.<RecentContact>singletonList(recent));
        }
        return new DoneFuture<>(null, ResponseCode.RES_SUCCESS);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentImpl recent = recents.get(key(account, sessionType));
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            notify(recentObservers, Collections.<RecentContact>singletonList(recent));
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        sessions.remove(key(account, sessionType));
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        List<IMMessage> list = sessions.get(key(message.getSessionId(), message.getSessionType()));
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isTheSame(message)) {
                    list.remove(i);
                }
            }
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentImpl removed = recents.remove(key(account, sessionType));
        if (removed != null) {
            notify(recentDeletedObservers, removed);
        }
    }

    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String account, SessionTypeEnum sessionType) {
        deleteRecentContact2(account, sessionType);
        return new DoneFuture<>(null, ResponseCode.RES_SUCCESS);
    }

    /** Copies the attachment's file to its save path; a file with no local source can't be had here. */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return new DoneFuture<>(null, ResponseCode.RES_ENONEXIST);
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String source = attachment.getPath();
        String target = thumb ? attachment.getThumbPathForSave() : attachment.getPathForSave();
        boolean ok = source != null && new File(source).isFile() && copy(new File(source), new File(target));
        message.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        notify(statusObservers, message);
        return new DoneFuture<>(null, ok ? ResponseCode.RES_SUCCESS : ResponseCode.RES_ENONEXIST);
    }

    private static boolean copy(File from, File to) {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (List<IMMessage> list : sessions.values()) {
            for (IMMessage message : list) {
                if (uuids.contains(message.getUuid())) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** Up to limit messages of the anchor's session older (or newer) than it; anchor time 0 means now. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        List<IMMessage> list = sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
        List<IMMessage> result = new ArrayList<>();
        if (list != null) {
            long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
            List<IMMessage> sorted = new ArrayList<>(list);
            Collections.sort(sorted, BY_TIME);
            if (direction == QueryDirectionEnum.QUERY_OLD) {
                for (int i = sorted.size() - 1; i >= 0 && result.size() < limit; i--) {
                    IMMessage message = sorted.get(i);
                    if (message.getTime() < time || (message.getTime() == time && !message.isTheSame(anchor) && anchor.getTime() != 0)) {
                        result.add(message);
                    }
                }
            } else {
                for (int i = 0; i < sorted.size() && result.size() < limit; i++) {
                    if (sorted.get(i).getTime() > anchor.getTime()) {
                        result.add(sorted.get(i));
                    }
                }
            }
            Collections.sort(result, asc ? BY_TIME : Collections.reverseOrder(BY_TIME));
        }
        return new DoneFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<RecentContact>(recents.values());
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new DoneFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    private static final Comparator<IMMessage> BY_TIME = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage a, IMMessage b) {
            return Long.compare(a.getTime(), b.getTime());
        }
    };

    // ---------------------------- MsgServiceObserve ----------------------------

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(recentDeletedObservers, observer, register);
    }

    // ---------------------------- TeamService ----------------------------

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> result = new ArrayList<>();
        for (TeamImpl team : teams.values()) {
            if (team.isMyTeam()) {
                result.add(team);
            }
        }
        return result;
    }

    @Override
    public Team queryTeamBlock(String tid) {
        return tid == null ? null : teams.get(tid);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String tid) {
        Team team = queryTeamBlock(tid);
        return new DoneFuture<>(team, team != null ? ResponseCode.RES_SUCCESS : ResponseCode.RES_ENONEXIST);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String tid, String account) {
        TeamImpl team = teams.get(tid);
        if (team != null) {
            for (TeamMember member : team.members) {
                if (member.getAccount().equals(account)) {
                    return member;
                }
            }
        }
        return null;
    }

    // ---------------------------- TeamServiceObserver ----------------------------

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamUpdateObservers, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        observe(teamRemoveObservers, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberObservers, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberRemoveObservers, observer, register);
    }

    // ---------------------------- host side ----------------------------

    /** Signs this process in as the given account (what the IM server's login would do). */
    public void login(String account) {
        this.account = account;
    }

    /** Sets where downloads are kept (the app's files dir on a device). */
    public void setRoot(File root) {
        this.root = root;
    }

    /** Creates or updates a team; members are "account" or "account:nick". Observers see the update. */
    public Team putTeam(String tid, String name, String extServer, List<String> members) {
        TeamImpl team = teams.get(tid);
        if (team == null) {
            team = new TeamImpl(tid);
            teams.put(tid, team);
        }
        team.name = name;
        team.extServer = extServer;
        List<TeamMember> removed = new ArrayList<>(team.members);
        team.members.clear();
        List<TeamMember> changed = new ArrayList<>();
        for (String member : members) {
            int colon = member.indexOf(':');
            String accountId = colon < 0 ? member : member.substring(0, colon);
            String nick = colon < 0 ? null : member.substring(colon + 1);
            TeamImpl.Member m = new TeamImpl.Member(accountId, nick);
            team.members.add(m);
            changed.add(m);
            removed.removeIf(old -> old.getAccount().equals(accountId));
        }
        notify(teamUpdateObservers, Collections.<Team>singletonList(team));
        notify(memberObservers, changed);
        if (!removed.isEmpty()) {
            notify(memberRemoveObservers, removed);
        }
        return team;
    }

    /**
     * Delivers a message from another account: stored, counted unread unless its session is open. The app names
     * senders by their team nick, so fromNick (the sender's own name) is not kept.
     */
    public void receive(IMMessage message, String fromAccount, String fromNick) {
        if (message instanceof MessageImpl) {
            ((MessageImpl) message).setIncoming(fromAccount);
        }
        session(message.getSessionId(), message.getSessionType()).add(message);
        boolean chatting = isChatting(message.getSessionId(), message.getSessionType());
        RecentImpl recent = touchRecent(message, message.getDirect() == MsgDirectionEnum.In && !chatting);
        notify(receiveObservers, Collections.singletonList(message));
        notify(recentObservers, Collections.<RecentContact>singletonList(recent));
    }

    /** Delivers a custom message that arrives as attachment JSON; the registered parser makes its attachment. */
    public IMMessage receiveCustom(String sessionId, SessionTypeEnum sessionType, String attachStr,
                                   String fromAccount, String fromNick) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.custom);
        message.setAttachment(parser == null ? null : parser.parse(attachStr), attachStr);
        receive(message, fromAccount, fromNick);
        return message;
    }

    /** Forgets accounts, teams and messages (between tests); the client setup (parser, storage, observers) stays. */
    public static void reset() {
        NimStore old = sInstance;
        NimStore fresh = new NimStore();
        fresh.parser = old.parser;
        fresh.root = old.root;
        fresh.receiveObservers.addAll(old.receiveObservers);
        fresh.receiptObservers.addAll(old.receiptObservers);
        fresh.statusObservers.addAll(old.statusObservers);
        fresh.recentObservers.addAll(old.recentObservers);
        fresh.recentDeletedObservers.addAll(old.recentDeletedObservers);
        fresh.teamUpdateObservers.addAll(old.teamUpdateObservers);
        fresh.teamRemoveObservers.addAll(old.teamRemoveObservers);
        fresh.memberObservers.addAll(old.memberObservers);
        fresh.memberRemoveObservers.addAll(old.memberRemoveObservers);
        sInstance = fresh;
    }
}
