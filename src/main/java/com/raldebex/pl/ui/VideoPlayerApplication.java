/*
 * Application class that initialises preferences, the floating player manager and translation
 * resources, but only in the process that ProcessNames accepts as current, then stores itself in a
 * static field. Companion is an empty holder.
 */
package com.raldebex.pl.ui;

import android.app.Application;

import com.raldebex.tl.translator.utils.TranslateResUtils;

import app.audioplayer.ProcessNames;
import app.util.Prefs;

import player2.FloatPlayerManager;

public final class VideoPlayerApplication extends Application {
	public static Application instance;
	public static final Companion Companion = new Companion();

	@Override
	public void onCreate() {
		super.onCreate();
		if (ProcessNames.isCurrentProcess(this)) {
			// The player's preferences (brightness, EAC3 probe result) are read before any player exists.
			Prefs.init(this);
			FloatPlayerManager.INSTANCE.initOnce(this);
			TranslateResUtils.INSTANCE.init(this);
		}
		// Set in every process, including those that skip initialisation, and only after
		// super.onCreate and the setup above.
		instance = this;
	}

	public static final class Companion {
		public Companion() {
		}
	}
}
