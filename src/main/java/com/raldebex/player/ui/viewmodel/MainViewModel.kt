/*
 * Picks one home-screen floating promotion from the "app_ui"/"home_float_actives" config section
 * and publishes it through liveFloatActive, skipping items outside their date window or hidden by
 * an earlier click or close. Per-item history lives in a list loaded lazily from fakv.dat in the
 * files directory, with stale entries filtered out on load. The list is rewritten to that file
 * after every change. The click, close and guide callbacks read the currently posted item, update
 * or create its record and store it. The config listener registered in init reruns the selection
 * and is removed in onCleared; the class also handles double-back exit and one-time ad and version
 * tips kept in shared prefs.
 */
package com.raldebex.player.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.activation.ActivationManager
import app.ads.IdUtil
import app.billing.BillingManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.raldebex.player.IsOnApplication
import com.lib.mvvm.vm.AndroidViewModel
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import app.config3.ConfigManager
import app.config3.ConfigSection
import app.config3.ConfigUpdateListener
import app.context.AppContext
import app.config2.DebugConfig
import app.info.FloatActive
import app.util2.JsonUtils
import app.log.PLog
import app.navigation.HomeDialogHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel(context: Context) : AndroidViewModel(context) {
    companion object {}

    /**
     * Any update to the registered section triggers a fresh selection on the IO dispatcher, which
     * may post a different item.
     */
    private val functionUpdateListener = object : ConfigUpdateListener {
        override fun onConfigUpdated(sectionKey: String, functionKey: String, function: ConfigSection) {
            loadFloatActive()
        }
    }

    val liveFloatActive: MutableLiveData<FloatActive?> by lazy { MutableLiveData<FloatActive?>() }
    /**
     * Null means not loaded yet; initFloatActiveData sets it exactly once, so every reader calls
     * that first.
     */
    private var _floatActiveRecords: ArrayList<FloatActiveRecord>? = null
    /**
     * Time of the last exit tip; zero means no tip is pending.
     */
    private var mExitTime = 0L

    init {
        ConfigManager.instance.addUpdateListener(
            "app_ui", "home_float_actives", functionUpdateListener
        )
    }

    /**
     * 应用是否有更新
     */
    private fun hasPackageUpdate(): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // Equal timestamps mean a fresh install that was never updated, so this returns false.
        return info.lastUpdateTime != info.firstInstallTime
    }

    private fun initFloatActiveData() {
        // The load runs once per view model; a missing or unparsable file leaves an empty,
        // non-null list, so it is not retried.
        if (_floatActiveRecords == null) {
            _floatActiveRecords = arrayListOf()
            try {
                val indexFile = File(context.filesDir, "fakv.dat")
                val infoJson = indexFile.readText()
                val infoRecords =
                    JsonUtils.parseJsonList(infoJson, FloatActiveRecord::class.java)!!
                // keep only records updated within the last 7 days
                _floatActiveRecords!!.addAll(infoRecords.filter { it.updateTime + 604800000 > System.currentTimeMillis() })
            } catch (e: Exception) {
                PLog.warn("MainViewModel", "error init float active value, e=$e")
            }
        }
    }

    private fun saveFloatActiveData() {
        // An empty list never overwrites the file.
        if (_floatActiveRecords.isNullOrEmpty()) return
        try {
            File(context.filesDir, "fakv.dat").writeText(JsonUtils.toJson(_floatActiveRecords))
        } catch (e: Exception) {
            PLog.warn("MainViewModel", "error save float active value, e=$e")
        }
    }

    /**
     * As a data class, equality compares every property, which is what indexOf in
     * putFloatActiveRecord relies on; the short serialized names are the keys in fakv.dat.
     */
    data class FloatActiveRecord(
        @SerializedName(value = "id")
        val id: String,
        @SerializedName(value = "ut")
        var updateTime: Long = System.currentTimeMillis(),
        @SerializedName(value = "ct1")
        var clickTime: Long = 0,
        @SerializedName(value = "ct2")
        var closeTime: Long = 0,
        @SerializedName(value = "swg")
        var shownWeakGuide: Boolean = false,
        @SerializedName(value = "ssg")
        var shownStrongGuide: Boolean = false
    )

    fun exit(showTip: Boolean) {
        /**
         * Double-back exit: a press at 11500 after a tip at 10000 is only 1500 ms later, not over
         * 2000, so the app exits; showTip false always exits.
         */
        if (showTip && System.currentTimeMillis() - mExitTime > 2000) {
            val tip = AppContext.context.getString(com.raldebex.app.R.string.tip_exit)
            ToastUtils.showTextWithDefaults(tip)
            mExitTime = System.currentTimeMillis()
        } else {
            ActivationManager.getInstance().onReady()
            mExitTime = 0
            IsOnApplication.instance.exitApp()
        }
    }

    fun getFloatActiveRecord(id: String?): FloatActiveRecord? {
        initFloatActiveData()
        // Record ids are non-null, so a null id never matches and yields null.
        return _floatActiveRecords!!.firstOrNull { it.id == id }
    }

    fun loadFloatActive() {
        viewModelScope.launch(Dispatchers.IO) {
            val function = ConfigManager.instance.getSection("app_ui", "home_float_actives")
            val floatActives = function.getList<FloatActive>(
                key = "data",
                type = object : TypeToken<List<FloatActive>>() {}.type,
                default = emptyList()
            )
            // A null or empty list returns without posting, so the previously posted item stays.
            if (floatActives.isNullOrEmpty()) return@launch
            if (DebugConfig.isDevMode()) {
                PLog.verbose("MainViewModel", "all float active -> ${floatActives.joinToString()}")
            }
            val currentTime = System.currentTimeMillis()
            val currFloatActive = floatActives.filter { active ->
                val startTime = HomeDialogHelper.parseDateTime(active.startDate ?: "")
                val endTime = HomeDialogHelper.parseDateTime(active.endDate ?: "")
                // An item is kept when now lies inclusively between start and end and its record
                // does not suppress it; with no record the expression is null, which is not true,
                // so the item is kept.
                currentTime <= endTime && startTime <= currentTime && getFloatActiveRecord(active.identifier)?.run {
                    val interval =
                        if (active.reappearTime <= 0) Int.MAX_VALUE else active.reappearTime * 60 * 1000
                    // A close suppresses any item, while a click suppresses only items with
                    // disappearAfterClick set to 1.
                    val clz = closeTime > 0 && currentTime < closeTime + interval
                    val clk =
                        active.disappearAfterClick == 1 && clickTime > 0 && currentTime < clickTime + interval
                    clz || clk
                } != true
            }.maxByOrNull { it.priority }
            if (currFloatActive != null) {
                if (DebugConfig.isDevMode()) {
                    PLog.verbose("MainViewModel", "current float active -> $currFloatActive")
                }
                val record = getFloatActiveRecord(currFloatActive.identifier)
                // The weak guide flag is set only if the item enables it and it was never shown;
                // the value passed to setCancelable also needs the weak guide not to be pending,
                // so the two are never both true.
                currFloatActive.isShown = currFloatActive.weakGuide == 1 && (record == null || !record.shownWeakGuide)
                currFloatActive.setCancelable(
                        currFloatActive.strongGuide == 1 && !currFloatActive.isShown && (record == null || !record.shownStrongGuide))
                // postValue is used because this runs off the main thread.
                liveFloatActive.postValue(currFloatActive)
            } else {
                PLog.verbose("MainViewModel", "current float active -> null")
            }
        }
    }

    fun onActiveClick() {
        viewModelScope.launch(Dispatchers.IO) {
            // With nothing posted there is no item to record, so the click is ignored.
            val floatActive = liveFloatActive.value ?: return@launch
            val record = getFloatActiveRecord(floatActive.identifier)
                ?: FloatActiveRecord(floatActive.identifier)
            record.clickTime = System.currentTimeMillis()
            record.updateTime = System.currentTimeMillis()
            putFloatActiveRecord(record)
            // The item stays visible after a click unless it opts to disappear.
            if (floatActive.disappearAfterClick == 1) {
                liveFloatActive.postValue(null)
            }
        }
    }

    fun onActiveClose() {
        viewModelScope.launch(Dispatchers.IO) {
            val floatActive = liveFloatActive.value ?: return@launch
            val record = getFloatActiveRecord(floatActive.identifier)
                ?: FloatActiveRecord(floatActive.identifier)
            record.closeTime = System.currentTimeMillis()
            record.updateTime = System.currentTimeMillis()
            putFloatActiveRecord(record)
            // Unlike a click, a close always hides the item.
            liveFloatActive.postValue(null)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Matches the registration in init so the singleton stops calling this view model.
        ConfigManager.instance.removeUpdateListener(
            "app_ui", "home_float_actives", functionUpdateListener
        )
    }

    fun onShownStrongGuide() {
        viewModelScope.launch(Dispatchers.IO) {
            val floatActive = liveFloatActive.value ?: return@launch
            val record = getFloatActiveRecord(floatActive.identifier)
                ?: FloatActiveRecord(floatActive.identifier)
            record.shownStrongGuide = true
            record.updateTime = System.currentTimeMillis()
            // The posted object is changed in place without a new post, so observers see it only
            // when they next read it.
            floatActive.setCancelable(false)
            putFloatActiveRecord(record)
        }
    }

    fun onShownWeakGuide() {
        viewModelScope.launch(Dispatchers.IO) {
            val floatActive = liveFloatActive.value ?: return@launch
            val record = getFloatActiveRecord(floatActive.identifier)
                ?: FloatActiveRecord(floatActive.identifier)
            record.shownWeakGuide = true
            record.updateTime = System.currentTimeMillis()
            // Clears the same flag that loadFloatActive set, again without reposting.
            floatActive.isShown = false
            putFloatActiveRecord(record)
        }
    }

    fun putFloatActiveRecord(record: FloatActiveRecord) {
        initFloatActiveData()
        val records = _floatActiveRecords!!
        // A record taken from the list is the same instance, so indexOf finds it and it is
        // replaced by itself; a newly built record is appended. The whole list is then written to
        // disk.
        val idx = records.indexOf(record)
        if (idx == -1) {
            records.add(record)
        } else {
            records[idx] = record
        }
        saveFloatActiveData()
    }

    fun shouldShowAdTip(): Boolean {
        val hasShownAdTip = SharedPrefs.getBoolean2("has_show_ad_tip", false)
        // True only on a never-updated install without an active subscription; the flag is stored
        // on the first true, so this returns true at most once.
        val shouldShowAdTip =
            !hasPackageUpdate() && !hasShownAdTip && DebugConfig.INSTANCE.isAdTipShown() && !BillingManager.hasActiveSubscription()
        if (shouldShowAdTip) {
            SharedPrefs.putBoolean2("has_show_ad_tip", true)
        }
        return shouldShowAdTip
    }

    fun shouldShowNewVersionTip(): Boolean {
        val versionTipSwitch = ConfigManager.instance.getSection("app_ui", "version_info")
            .getBoolean("switch", false)
        val lastVersionCode =
            SharedPrefs.getInt2("version_tip_vc", 0)
        val currVersionCode = IdUtil.versionCode(context)
        // Shows once per version code after an update, while the remote switch is on; storing the
        // current code stops repeats until the version changes.
        val shouldShowTip =
            versionTipSwitch && hasPackageUpdate() && lastVersionCode != currVersionCode
        if (shouldShowTip) {
            SharedPrefs.putInt2("version_tip_vc", currVersionCode)
        }
        return shouldShowTip
    }
}
