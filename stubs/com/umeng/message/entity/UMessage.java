// Stand-in for Umeng push's message: the fields the app and the handlers read.
package com.umeng.message.entity;

public class UMessage {
    /** "notification" or "custom". */
    public String display_type;
    public String title;
    public String text;
    /** The app's own text, for the game. */
    public String custom;
}
