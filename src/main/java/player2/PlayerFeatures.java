/*
 * Five boolean switches: gestures, immersive mode, orientation, danmaku and collection.
 */
package player2;

/**
 * 功能开关接口
 */
public interface PlayerFeatures {
    boolean isGestureEnabled();

    boolean isImmersiveEnabled();

    boolean isOrientationEnabled();

    boolean isDamakuEnabled();

    boolean isCollectionEnabled();
}
