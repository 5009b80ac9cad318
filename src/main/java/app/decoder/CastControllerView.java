/*
 * Dialog-side contract the cast presenter uses: it is dismissed on final teardown and told about
 * each video switch.
 */
package app.decoder;

import app.player3.PlayerUIEntity;

public interface CastControllerView {

    void dismissAllowingStateLoss();

    void onSwitchVideo(PlayerUIEntity videoInfo);
}
