/*
 * Empty framework callback that MediaSessionManager passes to the (Looper, callback) handler
 * constructor it tries first.
 */
package mediasession

import android.media.session.MediaSession

class HookCallbackOne : MediaSession.Callback()
