/*
 * Describes one play source for a video: its site, the way it opens, a player, a script, a site
 * name and a logo. Site, openway and logo have only getters, so no method of this class changes
 * them once the object exists. Player, script and sitename can also be set.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlaySource implements Response {
    private String site;

    public String getSite() {
        return site;
    }

    private String openway;

    public String getOpenway() {
        return openway;
    }

    private String player;

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    private String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    private String sitename;

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    private String logo;

    public String getLogo() {
        return logo;
    }
}
