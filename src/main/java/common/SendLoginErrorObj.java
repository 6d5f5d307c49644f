/*
 * Plain holder; errorCode is not checked, so values other than 0 and 1 pass through unchanged.
 */
package common;

/**
 * A failed channel login, sent to the game as channelLoginEvent: 0 for a missing app, 1 for a
 * refused permission or a cancel.
 */
public class SendLoginErrorObj {
    public int errorCode;
    public String errorMsg;

    public SendLoginErrorObj(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
