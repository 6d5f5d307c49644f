/*
 * Plain holder with public mutable fields and no checks; either field may be null.
 */
package common;

/**
 * A picked photo copied into the engine cache: the picked file's path and its name in the cache.
 */
public class CallJsPhotoData {
    public String path;
    public String fileName;

    public CallJsPhotoData(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }
}
