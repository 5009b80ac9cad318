/*
 * Two-value refresh status, REFRESHING or DONE, with no attached data.
 */
package media;

public enum RefreshStatus {
    REFRESHING,
    DONE;
}
