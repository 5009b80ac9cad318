/*
 * Three refresh stages with no attached data, declared as REFRESHING, MEDIA_DONE and ALL_DONE.
 */
package media;

public enum RefreshState {
    REFRESHING,
    MEDIA_DONE,
    ALL_DONE;
}
