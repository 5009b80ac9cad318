/*
 * Callback interface that is told which SpeedOption the user picked.
 */
package app.player.view;

import speed.SpeedOption;

public interface SpeedSelectListener {
    /**
     * 用户选择了播放速度
     */
    void onSpeedSelected(SpeedOption speed);
}
