package com.telvevio.Login;

/**
 * One entry of a rank list, as LoginMgrBase parses it from the game's rank JSON.
 */
public class RankUserInfo {
    public String fbid;
    public String nickname;
    public String pic;
    public int crown;
    public int star;
    public int level;
    public int score;
}
