/*
 * Keeps four Android audio effects (equalizer, bass boost, virtualizer and preset reverb) attached
 * to one audio session, and takes their settings from the "equalizer" shared preferences.
 * applySettings is the main path. It builds or rebuilds the Equalizer, lists its presets behind a
 * leading custom entry and selects the stored style. It then sets up bass boost, virtualizer and
 * reverb in that order, reporting each step to the optional EqualizerCallback. setAudioSessionId
 * releases every effect when the session changes and schedules a delayed applySettings(true) to
 * rebuild them. needsRecreate links the two: release sets it and a completed applySettings clears
 * it.
 */
package app.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.text.TextUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.equalizer.EqualizerStyleAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.context.AppContext;
import app.log.PLog;
import equalizer.EqualizerHelpersKt;
import executor.DelayedExecutor;
import prefs.PreferenceUtils;

public final class EqualizerPresenter implements EqualizerController {
    public static final Companion Companion = new Companion(null);
    /**
     * Built on the first getInstance call; SYNCHRONIZED mode makes concurrent first callers share
     * the one instance that InstanceFactory creates.
     */
    public static final Lazy<EqualizerPresenter> instanceLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    /**
     * Private file holding the keys switch, style_name, bbslider, virslider and selected_reverb,
     * each read with a default (false, empty string or 0).
     */
    public final SharedPreferences preferences = PreferenceUtils.getSharedPreferences(AppContext.getContext(), "equalizer", 0);
    /**
     * Rebuilt by each applySettings: position 0 is the custom entry, followed by one entry per
     * equalizer preset in preset order; this same list object is passed to the listener.
     */
    public final List<EqualizerStyleAdapter.StyleItem> styleItems = new ArrayList();
    /**
     * Starts as a fresh session id taken from a throwaway MediaPlayer, so effects can be built
     * before setAudioSessionId supplies a real session.
     */
    public int audioSessionId = newPlayerSessionId();
    /**
     * When true, applyPresetReverb only calls onHidePresetReverb and leaves any existing reverb
     * untouched.
     */
    public boolean reverbHidden = false;

    /**
     * Set by release and cleared at the end of a complete applySettings; while it is set,
     * setAudioSessionId rebuilds even if the id is unchanged.
     */
    public boolean needsRecreate = false;
    /**
     * Queued by setAudioSessionId; rebuilds every effect on whatever session id is current when it
     * runs.
     */
    public Runnable recreateTask = new Runnable() {
        @Override
        public final void run() {
            EqualizerPresenter.recreateTask$lambda0(EqualizerPresenter.this);
        }
    };

    /**
     * Optional hook that receives the reverb's effect id each time applyPresetReverb finishes
     * configuring it.
     */
    public Function1<? super Integer, Unit> sessionCallback = null;

    /**
     * Each effect field is null before creation, after a failed constructor and after release.
     */
    public Virtualizer virtualizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;
    public Equalizer equalizer;
    public EqualizerCallback listener;
    public String currentStyleName;

    public static final void recreateTask$lambda0(EqualizerPresenter equalizerPresenter) {
        Intrinsics.checkNotNullParameter(equalizerPresenter, "this$0");
        equalizerPresenter.applySettings(true);
    }

    public EqualizerPresenter() {
    }

    /**
     * Releases the player in finally so that only its session id outlives this call, even if
     * reading the id throws.
     */
    private static int newPlayerSessionId() {
        MediaPlayer player = new MediaPlayer();
        try {
            return player.getAudioSessionId();
        } finally {
            player.release();
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until setStyleName or applySettings has stored a
     * name; the null return is never reached.
     */
    public final String getStyleName() {
        String str = this.currentStyleName;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("currentStyleName");
        return null;
    }

    public final void setListener(EqualizerCallback equalizerCallback) {
        this.listener = equalizerCallback;
    }

    public final void setStyleName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.currentStyleName = str;
    }

    /**
     * Builds the Equalizer on the current session with priority 0; any failure is logged and
     * leaves the field null, which the callers test for.
     */
    public final void createEqualizer() {
        Equalizer equalizerExceptionBoolean;
        try {
            equalizerExceptionBoolean = new Equalizer(0, getAudioSessionId());
        } catch (Exception e) {
            PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
            equalizerExceptionBoolean = null;
        }
        setEqualizer(equalizerExceptionBoolean);
    }

    /**
     * Same pattern as createEqualizer, applied to the reverb effect.
     */
    public final void createPresetReverb() {
        PresetReverb presetReverbExceptionBoolean;
        try {
            presetReverbExceptionBoolean = new PresetReverb(0, getAudioSessionId());
        } catch (Exception e) {
            PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
            presetReverbExceptionBoolean = null;
        }
        setPresetReverb(presetReverbExceptionBoolean);
    }

    public final void createVirtualizer() {
        Virtualizer virtualizerExceptionBoolean;
        try {
            virtualizerExceptionBoolean = new Virtualizer(0, getAudioSessionId());
        } catch (Exception e) {
            PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
            virtualizerExceptionBoolean = null;
        }
        setVirtualizer(virtualizerExceptionBoolean);
    }

    public final void createBassBoost() {
        BassBoost bassBoostExceptionBoolean;
        try {
            bassBoostExceptionBoolean = new BassBoost(0, getAudioSessionId());
        } catch (Exception e) {
            PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
            bassBoostExceptionBoolean = null;
        }
        setBassBoost(bassBoostExceptionBoolean);
    }

    @Override
    public void applySettings(boolean recreate) {
        if (!isEnabled()) {
            if (this.listener == null) {
                return;
            }
        }
        if (getEqualizer() == null) {
            PLog.debug("EqualizerPresenter", Intrinsics.stringPlus("newEqualizerInstance audioSessionId:", Integer.valueOf(getAudioSessionId())));
            createEqualizer();
        } else if (recreate) {
            PLog.debug("EqualizerPresenter", Intrinsics.stringPlus("reCreateEqualizerInstance audioSessionId:", Integer.valueOf(getAudioSessionId())));
            createEqualizer();
        }
        if (getEqualizer() != null) {
            try {
                PLog.debug("EqualizerPresenter", Intrinsics.stringPlus("isSwitchOn:", Boolean.valueOf(isEnabled())));
                Equalizer equalizer = getEqualizer();
                if (equalizer != null) {
                    equalizer.setEnabled(isEnabled());
                }
                // An empty style_name means no style has been chosen yet; that case is handled
                // after the preset loop.
                String string = this.preferences.getString("style_name", "");
                Intrinsics.checkNotNull(string);
                setStyleName(string);
                String string2 = AppContext.getContext().getString(R.string.video_custom);
                Intrinsics.checkNotNullExpressionValue(string2, "getContext().getString(R.string.video_custom)");
                // The custom entry always comes first; choosing it applies the saved per-band
                // levels instead of a preset.
                EqualizerStyleAdapter.StyleItem styleItem = new EqualizerStyleAdapter.StyleItem(string2);

                if (Intrinsics.areEqual(getStyleName(), styleItem.getStyleName())) {
                    styleItem.setSelected(true);

                    Equalizer equalizer2 = getEqualizer();
                    if (equalizer2 != null) {
                        Context context = AppContext.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                        EqualizerHelpersKt.applyBandLevels(equalizer2, context);
                    }
                }
                this.styleItems.clear();
                this.styleItems.add(styleItem);

                // styleIndex is the 0-based preset index, one less than the item's list position.
                // With presets Normal, Pop, Rock and stored name Rock, the list is [custom,
                // Normal, Pop, Rock], Rock sits at position 3 and styleIndex is 2. It stays 0 for
                // the custom entry or when nothing matches.
                int styleIndex = 0;
                Equalizer equalizer3 = getEqualizer();
                Intrinsics.checkNotNull(equalizer3);
                int numberOfPresets = equalizer3.getNumberOfPresets();
                // Walks presets 0 to numberOfPresets-1; with zero presets only the custom entry
                // remains.
                if (numberOfPresets > 0) {
                    int i = 0;
                    while (true) {
                        int i2 = i + 1;
                        Equalizer equalizer4 = getEqualizer();
                        Intrinsics.checkNotNull(equalizer4);
                        short s = (short) i;
                        String styleName = equalizer4.getPresetName(s);
                        Intrinsics.checkNotNullExpressionValue(styleName, "styleName");
                        EqualizerStyleAdapter.StyleItem styleItem2 = new EqualizerStyleAdapter.StyleItem(styleName);
                        this.styleItems.add(styleItem2);

                        // A matching preset name is both marked selected and applied to the
                        // equalizer.
                        if (Intrinsics.areEqual(styleName, getStyleName())) {
                            styleItem2.setSelected(true);
                            Equalizer equalizer5 = getEqualizer();
                            if (equalizer5 != null) {
                                equalizer5.usePreset(s);
                            }
                            styleIndex = i;
                        }
                        if (i2 >= numberOfPresets) {
                            break;
                        }
                        i = i2;
                    }
                }
                // With no stored name, the first preset (list position 1, preset 0) is selected
                // and applied. A stored name that matches nothing selects no entry and applies no
                // preset.
                if (TextUtils.isEmpty(getStyleName()) && this.styleItems.size() > 1) {
                    this.styleItems.get(1).setSelected(true);
                    Equalizer equalizer6 = getEqualizer();
                    Intrinsics.checkNotNull(equalizer6);
                    equalizer6.usePreset((short) 0);
                }
                EqualizerCallback equalizerCallback = this.listener;
                if (equalizerCallback != null) {
                    equalizerCallback.onEqualizerSetup(this.styleItems, styleIndex);
                }
            } catch (Exception e) {
                PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
                return;
            }
        } else {
            return;
        }

        // Order is bass boost, virtualizer, reverb, all using the same recreate flag; each returns
        // early on its own creation failure without stopping the next.
        applyBassBoost(recreate);
        applyVirtualizer(recreate);
        applyPresetReverb(recreate);

        // Cleared only after the full pass, so an early return above keeps the rebuild request
        // pending.
        this.needsRecreate = false;
    }

    /**
     * Creates the effect when it is missing or on recreate, then enables it to match the switch;
     * if enabling throws, it returns silently without setting strength or calling back.
     */
    public final void applyBassBoost(boolean recreate) {
        if (getBassBoost() == null || recreate) {
            createBassBoost();
        }
        if (getBassBoost() == null) {
            return;
        }
        try {
            BassBoost bassBoost = getBassBoost();
            Intrinsics.checkNotNull(bassBoost);
            bassBoost.setEnabled(isEnabled());
        } catch (Exception e) {
            return;
        }
        // bbslider is narrowed to short; setStrength runs outside the try, so an exception it
        // raises reaches the caller.
        int strength = this.preferences.getInt("bbslider", 0);
        BassBoost bassBoost2 = getBassBoost();
        Intrinsics.checkNotNull(bassBoost2);
        bassBoost2.setStrength((short) strength);
        EqualizerCallback equalizerCallback = this.listener;
        if (equalizerCallback != null) {
            equalizerCallback.onBassSetUp();
        }
    }

    /**
     * When reverb is hidden, nothing is created or changed and only the hide callback fires.
     */
    public final void applyPresetReverb(boolean recreate) {
        if (this.reverbHidden) {
            EqualizerCallback equalizerCallback = this.listener;
            if (equalizerCallback != null) {
                equalizerCallback.onHidePresetReverb();
            }
        } else {
            // selected_reverb is read before creation, narrowed to short as the preset number, and
            // the same value is passed to onPresetReverbSetUp.
            int presetReverbIndex = this.preferences.getInt("selected_reverb", 0);
            if (getPresetReverb() == null || recreate) {
                createPresetReverb();
            }
            if (getPresetReverb() == null) {
                return;
            }
            try {
                PresetReverb presetReverb = getPresetReverb();
                Intrinsics.checkNotNull(presetReverb);
                presetReverb.setEnabled(isEnabled());
                PresetReverb presetReverb2 = getPresetReverb();
                Intrinsics.checkNotNull(presetReverb2);
                presetReverb2.setPreset((short) presetReverbIndex);
            } catch (Exception e) {
                return;
            }

            // The session callback gets the reverb's effect id, not the audio session id.
            Function1<? super Integer, Unit> function1 = sessionCallback;
            if (function1 != null) {
                PresetReverb presetReverb3 = getPresetReverb();
                Intrinsics.checkNotNull(presetReverb3);
                function1.invoke(Integer.valueOf(presetReverb3.getId()));
            }
            EqualizerCallback equalizerCallback2 = this.listener;
            if (equalizerCallback2 != null) {
                equalizerCallback2.onPresetReverbSetUp(presetReverbIndex);
            }
        }
    }

    /**
     * Creates the effect when it is missing or on recreate and enables it to match the switch. The
     * strength query inside the try only probes usability; if it throws, the method returns
     * without calling back.
     */
    public final void applyVirtualizer(boolean recreate) {
        if (getVirtualizer() == null || recreate) {
            createVirtualizer();
        }
        if (getVirtualizer() == null) {
            return;
        }
        try {
            Virtualizer virtualizer = getVirtualizer();
            Intrinsics.checkNotNull(virtualizer);
            virtualizer.setEnabled(isEnabled());
            Virtualizer virtualizer2 = getVirtualizer();
            Intrinsics.checkNotNull(virtualizer2);
            // probe only: an unusable effect throws here
            virtualizer2.getStrengthSupported();
        } catch (Exception e) {
            return;
        }
        Virtualizer virtualizer3 = getVirtualizer();
        Intrinsics.checkNotNull(virtualizer3);
        // Mode, strength and the callback apply only when the effect reports strength support;
        // otherwise the virtualizer is just enabled or disabled.
        if (virtualizer3.getStrengthSupported()) {
            // forceVirtualizationMode exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                Virtualizer virtualizer4 = getVirtualizer();
                Intrinsics.checkNotNull(virtualizer4);
                virtualizer4.forceVirtualizationMode(2);
            }
            int virtualizerStrength = this.preferences.getInt("virslider", 0);
            Virtualizer virtualizer5 = getVirtualizer();
            Intrinsics.checkNotNull(virtualizer5);
            virtualizer5.setStrength((short) virtualizerStrength);
            EqualizerCallback equalizerCallback = this.listener;
            if (equalizerCallback != null) {
                equalizerCallback.onVirtualizerSetUp();
            }
        }
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public void setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public PresetReverb getPresetReverb() {
        return presetReverb;
    }

    public void setPresetReverb(PresetReverb presetReverb) {
        this.presetReverb = presetReverb;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(BassBoost bassBoost) {
        this.bassBoost = bassBoost;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(Virtualizer virtualizer) {
        this.virtualizer = virtualizer;
    }

    /**
     * Id 0 is ignored. A new id, or a rebuild still pending after release, releases all effects,
     * cancels any queued recreateTask and queues it again 1000 ms out. Example: with current id 17
     * and needsRecreate false, a new 17 does nothing, while a new 23 releases everything and later
     * rebuilds on 23.
     */
    public void setAudioSessionId(int audioSessionId) {
        if (audioSessionId == 0) {
            return;
        }
        boolean difference = audioSessionId != this.audioSessionId;
        // Stored before scheduling, so the delayed rebuild reads the newest id.
        this.audioSessionId = audioSessionId;

        if (difference || needsRecreate) {
            release();
            DelayedExecutor.cancel(recreateTask);
            DelayedExecutor.schedule(2, recreateTask, 1000L);
        }
    }

    public final void setSessionCallback(Function1<? super Integer, Unit> block) {
        sessionCallback = block;
    }

    /**
     * Releases each live effect, clears all four fields and sets needsRecreate, so the next
     * setAudioSessionId rebuilds even with the same id.
     */
    public void release() {
        Equalizer equalizer = getEqualizer();
        if (equalizer != null) {
            equalizer.release();
        }
        PresetReverb presetReverb = getPresetReverb();
        if (presetReverb != null) {
            presetReverb.release();
        }
        BassBoost bassBoost = getBassBoost();
        if (bassBoost != null) {
            bassBoost.release();
        }
        Virtualizer virtualizer = getVirtualizer();
        if (virtualizer != null) {
            virtualizer.release();
        }
        setEqualizer(null);
        setPresetReverb(null);
        setBassBoost(null);
        setVirtualizer(null);
        this.needsRecreate = true;
    }

    public boolean isEnabled() {
        return this.preferences.getBoolean("switch", false);
    }

    /**
     * Persists the switch first with apply, which writes asynchronously, then toggles each live
     * effect in turn. If one throws, the error is logged and later effects keep their old state,
     * although the stored value is already updated.
     */
    public void setSwitchOn(boolean isOn) {

        this.preferences.edit().putBoolean("switch", isOn).apply();
        try {
            Equalizer equalizer = getEqualizer();
            if (equalizer != null) {
                equalizer.setEnabled(isOn);
            }
            BassBoost bassBoost = getBassBoost();
            if (bassBoost != null) {
                bassBoost.setEnabled(isOn);
            }
            Virtualizer virtualizer = getVirtualizer();
            if (virtualizer != null) {
                virtualizer.setEnabled(isOn);
            }
            PresetReverb presetReverb = getPresetReverb();
            if (presetReverb != null) {
                presetReverb.setEnabled(isOn);
            }
            PLog.debug("EqualizerPresenter", Intrinsics.stringPlus("isOn:", Boolean.valueOf(isOn)));
        } catch (Exception e) {
            PLog.warnThrowable("EqualizerPresenter", e.getMessage(), e);
        }
    }

    public final void setReverbHidden(boolean hidden) {
        this.reverbHidden = hidden;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final EqualizerPresenter getInstance() {
            return EqualizerPresenter.instanceLazy$delegate.getValue();
        }
    }

    public static final EqualizerPresenter getInstance() {
        return Companion.getInstance();
    }

    /**
     * Supplier for the lazy singleton: each invoke builds a new presenter, but Lazy calls it only
     * once.
     */
    public static final class InstanceFactory extends Lambda<EqualizerPresenter> implements Function0<EqualizerPresenter> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override
        public final EqualizerPresenter invoke() {
            return new EqualizerPresenter();
        }
    }


}
