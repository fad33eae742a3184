// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.impl;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/** A team as the IM server describes it to the user asking. */
public class StubTeam implements Team {
    private final String id;
    private final String name;
    private final int memberCount;
    private final boolean myTeam;
    private String extension;

    public StubTeam(JsonObject o) {
        id = o.get("id").getAsString();
        name = o.get("name").getAsString();
        memberCount = o.get("memberCount").getAsInt();
        myTeam = o.get("myTeam").getAsBoolean();
    }

    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public String getIcon() { return null; }
    @Override public TeamTypeEnum getType() { return TeamTypeEnum.Normal; }
    @Override public String getAnnouncement() { return null; }
    @Override public String getIntroduce() { return null; }
    @Override public String getCreator() { return null; }
    @Override public int getMemberCount() { return memberCount; }
    @Override public int getMemberLimit() { return 0; }
    @Override public VerifyTypeEnum getVerifyType() { return null; }
    @Override public long getCreateTime() { return 0; }
    @Override public boolean isMyTeam() { return myTeam; }
    @Override public void setExtension(String e) { extension = e; }
    @Override public String getExtension() { return extension; }
    @Override public String getExtServer() { return null; }
    @Override public boolean mute() { return false; }
    @Override public TeamInviteModeEnum getTeamInviteMode() { return null; }
    @Override public TeamBeInviteModeEnum getTeamBeInviteMode() { return null; }
    @Override public TeamUpdateModeEnum getTeamUpdateMode() { return null; }
    @Override public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() { return null; }
    @Override public boolean isAllMute() { return false; }
}
