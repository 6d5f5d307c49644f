/*
 * Plain holder; content is the whole file text, not a path or a stream.
 */
package common;

/**
 * A file read for JS (readFile): its name and its text.
 */
public class SendToJSDataByString {
    public String fileName;
    public String content;

    public SendToJSDataByString(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }
}
