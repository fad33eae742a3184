// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.business.session.fragment;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A team's messages; each refresh also reads the team again (its observers hear of it), and sending is refused
 * once the user is no longer in the team.
 */
public class TeamMessageFragment extends MessageFragment {
    private Team team;

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    public void refreshMessageList() {
        super.refreshMessageList();
        NimUIKit.getTeamProvider().fetchTeamById(sessionId, null);
    }

    @Override
    protected boolean isAllowSendMessage() {
        if (team == null || !team.isMyTeam()) {
            ToastHelper.showToast(getContext(), "您已不在该群，不能发送消息");
            return false;
        }
        return true;
    }
}
