/*
 * Empty framework callback that MediaSessionManager passes to the (MediaSession, Looper, callback)
 * handler constructor it tries second.
 */
package mediasession

import android.media.session.MediaSession

class HookCallbackTwo : MediaSession.Callback()
