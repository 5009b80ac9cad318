/*
 * A dialog that shows and edits the audio effects held by the shared EqualizerPresenter: an on/off
 * switch, per-band equalizer sliders, style presets, bass boost, virtualizer and preset reverb.
 * initView registers the fragment as the presenter's listener, and the presenter's on…SetUp and
 * onHidePresetReverb callbacks then fill the views. User edits go straight to the presenter's
 * effect objects and are saved in the "equalizer" preferences under keys such as bbslider,
 * virslider, style_name, selected_reverb and slide1 to slide5. Any completed edit sets hasChanged,
 * so dismiss sends one summary analytics event. Both dismiss paths clear the listener.
 */
package com.raldebex.pl.base.equalizer

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseChildDialogFragment
import com.raldebex.pl.base.widget.VideoCatchGridLayout
import com.raldebex.pl.base.widget.VideoCatchLinearLayout

import analytics.EventLogger
import app.audioplayer.ActionTracker
import app.audioplayer.DrawableFactory
import app.audioplayer.ToastUtils
import app.audioplayer.isRtl
import app.context.AppContext
import app.equalizer.EqualizerCallback
import app.equalizer.EqualizerPresenter
import app.util2.DensityUtils
import equalizer.EqualizerHelpersKt.applyBandLevels
import prefs.PreferenceUtils
import colors.ColorUtils
import kotlinx.android.synthetic.main.player_dialog_equalizer.*

import kotlinx.android.synthetic.main.player_dialog_equalizer.*

import java.util.ArrayList

class EqualizerDialogFragment : BaseChildDialogFragment(), EqualizerAdapter.SeekBarChangeListener, EqualizerCallback {
    companion object {
        @JvmStatic
        fun newInstance(videoToAudio: Boolean): EqualizerDialogFragment {
            return EqualizerDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("video_to_audio", videoToAudio)
                }
            }
        }
    }

    /**
     * requireArguments throws if the fragment was built without an arguments bundle, so instances
     * should come from newInstance.
     */
    private val videoToAudio by lazy {
        requireArguments().getBoolean("video_to_audio")
    }

    /**
     * Display names for reverb presets. A list position is also passed as the PresetReverb preset
     * number, and entry 0 is shown when reverb is unsupported.
     */
    val presetReverb = AppContext.context.resources.getStringArray(R.array.player_reverb)
    val mSharedPreferences = PreferenceUtils.getPreferences(AppContext.context, "equalizer", 0)
    var mPresenter = EqualizerPresenter.getInstance()
    private var mEqualizerStyles: List<EqualizerStyleAdapter.StyleItem> = ArrayList()
    private lateinit var mEqualizerAdapter: EqualizerAdapter
    private lateinit var mEqualizerStyleAdapter: EqualizerStyleAdapter
    /**
     * Lower bound of the band level range. Slider progress is level minus this value, so a range
     * of [-1500, 1500] gives a max of 3000, and level 0 shows as progress 1500.
     */
    private var minEQLevel: Short = 0
    private var bands: Short = 0
    private var reverbDialog: ReverbDialog? = null
    /**
     * Set when a drag is released, a style is clicked or a reverb is picked. The switch does not
     * set it because it logs its own event.
     */
    var hasChanged = false

    /**
     * Full-screen playback reports "audio_play" or "video_play" depending on videoToAudio.
     * Otherwise it reports "music_play".
     */
    private fun getAnalyticsFrom(): String {
        return if (getFullScreen()) {
            if (videoToAudio) "audio_play" else "video_play"
        } else {
            "music_play"
        }
    }

    /**
     * Clearing the listener stops the presenter from calling back into this fragment's views after
     * it closes. The summary event (state "3") is sent at most once, because the flag is reset
     * afterwards.
     */
    override fun dismiss() {
        super.dismiss()
        mPresenter.listener = null
        if (hasChanged) {
            ActionTracker.track("equalizer_count")
            EventLogger.event("play_action")
                .put("type", "video")
                .put("from", getAnalyticsFrom())
                .put("act", "equalizer")
                .put("state", "3")
                .report(5)
            hasChanged = false
        }
    }

    override fun getHeight(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun getLayoutId() = R.layout.player_dialog_equalizer

    /**
     * In landscape the dialog takes half the screen width. On screens with density 1.5 or lower it
     * adds 20dp more.
     */
    override fun getWidth(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val density = requireContext().resources.displayMetrics.density.toDouble()
            if (density > 1.5) {
                DensityUtils.getScreenWidth(context) / 2
            } else {
                DensityUtils.getScreenWidth(context) / 2 + DensityUtils.dp2px(context, 20f)
            }
        }
    }

    override fun initEvent() {
        ivBack.setOnClickListener {
            dismiss()
        }
        // Turns the effects on or off in the presenter and updates the label. It logs state "1"
        // for on and "2" for off, then dims or restores the panel.
        switchEqualizer.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.setSwitchOn(isChecked)
            val state = if (isChecked) {
                tvSwitch.text = requireContext().getString(R.string.video_on)
                "1"
            } else {
                tvSwitch.text = requireContext().getString(R.string.video_off)
                "2"
            }
            EventLogger.event("play_action")
                .put("type", "video")
                .put("from", getAnalyticsFrom())
                .put("act", "equalizer")
                .put("state", state)
                .report(5)
            setDisableViewStatus(isChecked)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter.listener = this
        // triggers the setup callbacks of this fragment
        mPresenter.applySettings(false)
        // Syncs the switch, the panel state and the label with the presenter's current enabled
        // state.
        switchEqualizer.isChecked = mPresenter.isEnabled
        setDisableViewStatus(mPresenter.isEnabled)
        this.tvSwitch.text = if (mPresenter.isEnabled)
            requireContext().getString(R.string.video_on)
        else
            requireContext().getString(R.string.video_off)
        // In landscape the sliders and their labels get extra end and start margins. Left and
        // right are swapped for RTL so the spacing mirrors correctly.
        if (!isPortrait) {
            seekBarBassBooster.layoutParams = (seekBarBassBooster.layoutParams as ViewGroup.MarginLayoutParams).apply {
                if (requireContext().isRtl) {
                    leftMargin = DensityUtils.dp2px(context, 2f)
                } else {
                    rightMargin = DensityUtils.dp2px(context, 2f)
                }
            }
            tvBassBooster.layoutParams = (tvBassBooster.layoutParams as ViewGroup.MarginLayoutParams).apply {
                if (requireContext().isRtl) {
                    rightMargin = DensityUtils.dp2px(context, 12f)
                } else {
                    leftMargin = DensityUtils.dp2px(context, 12f)
                }
            }
            seekVirtualizer.layoutParams = (seekVirtualizer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                if (requireContext().isRtl) {
                    leftMargin = DensityUtils.dp2px(context, 2f)
                } else {
                    rightMargin = DensityUtils.dp2px(context, 2f)
                }
            }
            tvVirtualizer.layoutParams = (tvVirtualizer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                if (requireContext().isRtl) {
                    rightMargin = DensityUtils.dp2px(context, 12f)
                } else {
                    leftMargin = DensityUtils.dp2px(context, 12f)
                }
            }
        }
        seekBarBassBooster.progressDrawable = DrawableFactory.createProgressDrawable(Color.parseColor("#DDDDDD"), 0, 0, 0, ColorUtils.getColor(context, R.color.player_base_colorAccent), 0)
        seekVirtualizer.progressDrawable = DrawableFactory.createProgressDrawable(Color.parseColor("#DDDDDD"), 0, 0, 0, ColorUtils.getColor(context, R.color.player_base_colorAccent), 0)
    }

    /**
     * When disabled, the panel drops to 0.2 alpha and disableView is made visible. When enabled,
     * both are reversed.
     */
    private fun setDisableViewStatus(enable: Boolean) {
        if (!enable) {
            clPanel.alpha = 0.2f
            disableView.visibility = View.VISIBLE
        } else {
            clPanel.alpha = 1f
            disableView.visibility = View.GONE
        }
    }

    /**
     * Restores the saved strength (0 to 1000, default 0) to both the slider and the bass boost
     * effect, if one exists. Dragging applies strength on every change and ignores exceptions. The
     * value is saved only on release.
     */
    override fun onBassSetUp() {
        seekBarBassBooster.max = 1000
        val bb = mSharedPreferences.getInt("bbslider", 0)
        seekBarBassBooster.progress = bb
        val bass = mPresenter.bassBoost
        bass?.setStrength(bb.toShort())
        seekBarBassBooster.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    val bassBoost = mPresenter.bassBoost
                    bassBoost?.setStrength(progress.toShort())
                } catch (e: Exception) {
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mSharedPreferences.edit().putInt("bbslider", seekBar.progress).apply()
                hasChanged = true
            }
        })
    }

    /**
     * The reverb popup is anchored to llSpinner, so it is closed before the layout changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        reverbDialog?.dismiss()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        reverbDialog?.dismiss()
        mPresenter.listener = null
    }

    /**
     * Assumes the presenter has already created its equalizer, because the double-bang operators
     * throw otherwise. The band slider max is the width of the level range. The style list scrolls
     * so that selectIndex is the first visible item.
     */
    override fun onEqualizerSetup(equalizerStyles: List<EqualizerStyleAdapter.StyleItem>, selectIndex: Int) {
        mEqualizerStyles = equalizerStyles
        mEqualizerAdapter = EqualizerAdapter()
        rvEqualizer.adapter = mEqualizerAdapter
        val maxEQ = mPresenter.equalizer!!.bandLevelRange[1]
        minEQLevel = mPresenter.equalizer!!.bandLevelRange[0]
        mEqualizerAdapter.maxProgress = maxEQ - minEQLevel
        /* set equalizer styles*/
        val linearLayoutManager = VideoCatchLinearLayout(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvStyle.layoutManager = linearLayoutManager
        mEqualizerStyleAdapter = EqualizerStyleAdapter()
        rvStyle.adapter = mEqualizerStyleAdapter
        linearLayoutManager.scrollToPositionWithOffset(selectIndex, 0)
        refreshEqualizer()
        mEqualizerStyleAdapter.setNewData(mEqualizerStyles)
        // Keeps a single selected style. Position 0 reapplies the stored custom levels through
        // applyBandLevels. Any other position uses preset position-1, so position 3 calls
        // usePreset(2). The sliders are then rebuilt to show the new levels.
        mEqualizerStyleAdapter.setOnItemClickListener { _, _, position ->
            hasChanged = true
            val length = mEqualizerStyles.size
            for (i in 0 until length) {
                if (i != position) mEqualizerStyles[i].isSelected = false
            }
            mEqualizerStyles[position].isSelected = true
            mPresenter.styleName = mEqualizerStyles[position].styleName
            mSharedPreferences.edit().putString("style_name", mEqualizerStyles[position].styleName).apply()
            if (position == 0) {
                mPresenter.equalizer?.let { applyBandLevels(it, requireContext()) }
            } else {
                mPresenter.equalizer?.usePreset((position - 1).toShort())
            }
            mEqualizerStyleAdapter.notifyDataSetChanged()
            refreshEqualizer()
        }
        mEqualizerAdapter.seekBarAdapterChangeListener = this
    }

    /**
     * Rebuilds the band sliders from the equalizer's current state. Center frequencies are in
     * milliHertz, so 60000 becomes "60Hz". Levels are shifted by minEQLevel, so -300 with a
     * minimum of -1500 becomes 1200.
     */
    private fun refreshEqualizer() {
        if (mPresenter.equalizer == null) return
        val equalizer = mPresenter.equalizer!!
        bands = equalizer.numberOfBands
        val equalizerHeight = bands
        var w = 0
        val eqSeekbarDatas = mutableListOf<Pair<String, Int>>()
        // one entry per band: center frequency label and level above the minimum
        if (equalizerHeight > 0) {
            // A do-while runs at least once, hence the check above. The condition compares the old
            // w plus one with the band count, so five bands give w = 0..4.
            do {
                val centerFreq = (mPresenter.equalizer!!.getCenterFreq(w.toShort()) / 1000).toString() + "Hz"
                val bandLevel = (mPresenter.equalizer!!.getBandLevel(w.toShort()) - minEQLevel).toInt()
                eqSeekbarDatas.add(Pair(centerFreq, bandLevel))
            } while (w++ + 1 < equalizerHeight)
        }
        // The span count equals the band count, so all band sliders sit in one row.
        rvEqualizer.layoutManager = VideoCatchGridLayout(context, eqSeekbarDatas.size)
        mEqualizerAdapter.setNewData(eqSeekbarDatas)
    }

    /**
     * Enables the reverb picker and shows the current preset name. Each tap builds a new popup.
     * Picking position 0 disables reverb and any other position enables it, and the position is
     * always sent as the preset number and saved.
     */
    override fun onPresetReverbSetUp(index: Int) {
        tvSpinner.alpha = 1f
        llSpinner.alpha = 1f
        tvSpinner.text = presetReverb[index]
        llSpinner.setOnClickListener {
            reverbDialog = ReverbDialog(requireContext(), llSpinner, presetReverb, fullScreen)
            reverbDialog!!.setOnItemClickListener { position ->
                hasChanged = true
                tvSpinner.text = presetReverb[position]
                mPresenter.presetReverb?.setEnabled(position != 0)
                mPresenter.presetReverb?.setPreset(position.toShort())
                mSharedPreferences.edit().putInt("selected_reverb", position).apply()
            }
            reverbDialog!!.show()
        }
        // Routes taps on the tag through the spinner's current click listener, including the toast
        // after onHidePresetReverb.
        tvTag.setOnClickListener {
            llSpinner.performClick()
        }
    }

    /**
     * Only the slider position is restored from "virslider" here. The effect's strength changes
     * only while dragging, only if the virtualizer reports strength support, and exceptions are
     * ignored.
     */
    override fun onVirtualizerSetUp() {
        seekVirtualizer.max = 1000
        val vir = mSharedPreferences.getInt("virslider", 0)
        seekVirtualizer.progress = vir
        seekVirtualizer.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    val virtualizer = mPresenter.virtualizer
                    if (virtualizer != null && virtualizer.strengthSupported) {
                        val virtualizer = mPresenter.virtualizer
                        virtualizer?.setStrength(progress.toShort())
                    }
                } catch (e: Exception) {
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hasChanged = true
                mSharedPreferences.edit().putInt("virslider", seekBar.progress).apply()
            }
        })
    }

    /**
     * Closes any open popup, resets the label to the first reverb name, dims the picker to 0.5
     * alpha and makes taps show a "not supported" toast.
     */
    override fun onHidePresetReverb() {
        reverbDialog?.dismiss()
        tvSpinner.text = presetReverb[0]
        tvSpinner.alpha = 0.5f
        llSpinner.alpha = 0.5f
        llSpinner.setOnClickListener {
            ToastUtils.showResText(R.string.not_support)
        }
    }

    override fun onStartTrackingTouch(idx: Int, seekBar: SeekBar?) {}

    /**
     * Applies the level live while dragging by converting progress back to millibels: progress
     * 1200 with a minimum of -1500 sets -300.
     */
    override fun onProgressChanged(idx: Int, seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        try {
            mPresenter.equalizer?.setBandLevel(idx.toShort(), (progress + minEQLevel).toShort())
        } catch (e: Exception) {
        }
    }

    /**
     * Any band edit switches the style to the custom one if it is not already selected, matching
     * styles by name. The list scrolls to 0 because the click handler treats position 0 as the
     * custom style. The absolute level, not the progress, is saved under slide1 to slide5. Bands
     * past index 4 are applied but never saved, because the when branch returns first.
     */
    override fun onStopTrackingTouch(idx: Int, seekBar: SeekBar?) {
        hasChanged = true
        if (mPresenter.styleName != requireContext().getString(R.string.video_custom)) {
            mPresenter.styleName = requireContext().getString(R.string.video_custom)
            mSharedPreferences.edit().putString("style_name", requireContext().getString(R.string.video_custom)).apply()
            for (styleItem in mEqualizerStyles) {
                styleItem.isSelected = styleItem.styleName == mPresenter.styleName
            }
            mEqualizerStyleAdapter.notifyDataSetChanged()
            rvStyle.scrollToPosition(0)
        }
        val bandLevelRange = seekBar!!.progress + minEQLevel
        try {
            mPresenter.equalizer?.setBandLevel(idx.toShort(), bandLevelRange.toShort())
        } catch (e: Exception) {
        }
        val key = when (idx) {
            0 -> "slide1"
            1 -> "slide2"
            2 -> "slide3"
            3 -> "slide4"
            4 -> "slide5"
            else -> return
        }
        mSharedPreferences.edit().putInt(key, bandLevelRange).apply()
    }
}
