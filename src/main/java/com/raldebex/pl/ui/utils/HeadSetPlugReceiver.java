/*
 * Calls a supplied callback when wired headphones are plugged in or unplugged, or when audio is
 * about to become noisy. register and unregister both check the isRegistered flag, so a repeated
 * call does nothing. onReceive checks the delivered action before it invokes the callback.
 * register must be called before any event can arrive, and unregister applies to the same context
 * that was used to register.
 */
package com.raldebex.pl.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class HeadSetPlugReceiver
  extends BroadcastReceiver
{
  public final Context context;
  /**
   * Records whether the receiver is currently registered with context; Android's
   * unregisterReceiver throws for a receiver that is not registered, which is why unregister
   * checks this first.
   */
  public boolean isRegistered;
  public final Function0<Unit> onReceive;
  
  public HeadSetPlugReceiver(Context paramContext, Function0<Unit> paramFunction0)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    Intrinsics.checkNotNullParameter(paramFunction0, "onReceive");
    this.context = paramContext;
    this.onReceive = paramFunction0;
  }
  
  public final void register()
  {
    if (!this.isRegistered)
    {
      Context localContext = this.context;
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
      localIntentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
      // This action is subscribed, but onReceive forwards only the noisy and plug actions, so it
      // reaches the receiver without invoking the callback.
      localIntentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
      Unit localUnit = Unit.INSTANCE;
      localContext.registerReceiver(this, localIntentFilter);
      this.isRegistered = true;
    }
  }
  
  public final void unregister()
  {
    if (this.isRegistered)
    {
      this.context.unregisterReceiver(this);
      this.isRegistered = false;
    }
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    Intrinsics.checkNotNullParameter(paramIntent, "intent");
    // Both plug and unplug HEADSET_PLUG broadcasts trigger the callback, because the intent's
    // state extra is never read.
    if ((Intrinsics.areEqual(paramIntent.getAction(), "android.media.AUDIO_BECOMING_NOISY")) || (Intrinsics.areEqual(paramIntent.getAction(), "android.intent.action.HEADSET_PLUG"))) {
      this.onReceive.invoke();
    }
  }
}
