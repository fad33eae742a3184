// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.ImServer;
import com.netease.nim.uikit.impl.StubTeam;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimUIKit {
    private static LoginInfo loginInfo;
    private static final TeamProvider TEAMS = new TeamProvider();
    private static final TeamChangedObservable TEAM_OBSERVABLE = new TeamChangedObservable();
    private static final ContactChangedObservable CONTACT_OBSERVABLE = new ContactChangedObservable();

    private NimUIKit() {
    }

    /** Logs in to the IM server with the account and token; the callback hears the outcome unless aborted. */
    public static AbortableFuture<LoginInfo> login(final LoginInfo info, RequestCallback<LoginInfo> callback) {
        final List<RequestCallback<LoginInfo>> cb = new ArrayList<>(Collections.singletonList(callback));
        Map<String, String> body = new HashMap<>();
        body.put("accid", info.getAccount());
        body.put("token", info.getToken());
        ImServer.call("login", body, reply -> {
            if (ImServer.ok(reply)) {
                loginInfo = info;
                TEAMS.cache.clear();
            }
            RequestCallback<LoginInfo> c = cb.get(0);
            if (c == null) {
                return;
            }
            if (reply == null) {
                c.onException(new IOException("IM server out of reach"));
            } else if (ImServer.ok(reply)) {
                c.onSuccess(info);
            } else {
                c.onFailed(reply.get("errorCode").getAsInt());
            }
        });
        // Aborting here only drops the callback: the server call still runs and, if it succeeds,
        // still sets loginInfo and clears the team cache, whereas the SDK's abort cancels the
        // login request itself.
        return new AbortableFuture<LoginInfo>() {
            @Override
            public boolean abort() {
                cb.set(0, null);
                return true;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void setCallback(RequestCallback c) {
                cb.set(0, c);
            }
        };
    }

    /** The logged-in account, or null. */
    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", SessionTypeEnum.P2P);
        context.startActivity(intent);
    }

    public static TeamProvider getTeamProvider() {
        return TEAMS;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return TEAM_OBSERVABLE;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return CONTACT_OBSERVABLE;
    }

    public static final class TeamProvider {
        private final Map<String, Team> cache = new HashMap<>();

        /** The team as last fetched, or null. */
        public Team getTeamById(String id) {
            return cache.get(id);
        }

        /** Fetches the team from the server, keeps it and tells the team observers. */
        public void fetchTeamById(String id, SimpleCallback<Team> callback) {
            ImServer.call("team?tid=" + id, null, reply -> {
                Team t = ImServer.ok(reply) ? new StubTeam(reply.getAsJsonObject("result")) : null;
                if (t != null) {
                    Team old = cache.put(id, t);
                    TEAM_OBSERVABLE.updated(t, old != null && old.getMemberCount() != t.getMemberCount());
                }
                if (callback != null) {
                    callback.onResult(t != null, t, reply == null ? 415 : reply.get("errorCode").getAsInt());
                }
            });
        }
    }

    public static final class TeamChangedObservable {
        private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
        private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

        public void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
            teamObservers.remove(o);
            if (register) {
                teamObservers.add(o);
            }
        }

        public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
            memberObservers.remove(o);
            if (register) {
                memberObservers.add(o);
            }
        }

        void updated(Team t, boolean membersChanged) {
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onUpdateTeams(Collections.singletonList(t));
            }
            for (TeamMemberDataChangedObserver o : membersChanged ? new ArrayList<>(memberObservers)
                    : Collections.<TeamMemberDataChangedObserver>emptyList()) {
                // Member observers get an empty list, only as a sign that the member count
                // changed, since this stub keeps no member data; the UIKit hands them the members
                // that changed.
                o.onUpdateTeamMember(Collections.emptyList());
            }
        }
    }

    /** Friend-list changes; the IM server here keeps no friend list, so nothing is ever told. */
    public static final class ContactChangedObservable {
        private final List<ContactChangedObserver> observers = new ArrayList<>();

        public void registerObserver(ContactChangedObserver o, boolean register) {
            observers.remove(o);
            if (register) {
                observers.add(o);
            }
        }
    }
}
