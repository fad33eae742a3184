// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamDataChangedObserver {
    void onUpdateTeams(List<Team> teams);

    void onRemoveTeam(Team team);
}
