/*
 * Lets one picker flow serve two purposes, selected by constant.
 */
package common;

/**
 * What the photo picker's result is for: sent to JS as base64, or copied into the cache.
 */
public enum NativePhotoType {
    showPhotoPicker,
    saveCache
}
