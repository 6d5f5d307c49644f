/*
 * Plain holder of the three login values; userInfo is kept as one string and is not parsed here.
 */
package common;

/**
 * A completed channel login, sent to the game as channelLoginSuccess.
 */
public class SendLoginObj {
    public String openId;
    public String unionId;
    public String userInfo;

    public SendLoginObj(String openId, String unionId, String userInfo) {
        this.openId = openId;
        this.unionId = unionId;
        this.userInfo = userInfo;
    }
}
