/*
 * data is any Object, so its form depends on the command it travels with.
 */
package common;

/**
 * What NativeModule.sendToJS in the game reads: a command and its data.
 */
public class SendToJSData {
    public String command;
    public Object data;

    public SendToJSData(String command, Object data) {
        this.command = command;
        this.data = data;
    }
}
