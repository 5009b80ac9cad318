/*
 * Gives developers a settings screen that changes and inspects the running app. initView wires
 * each row of the layout to an action. Rows show public params, switch debug logging and strict
 * mode, force a crash or a hang, or save bucket, channel and country overrides in SharedPrefs.
 * Most overrides only take effect on the next launch, so their handlers end with tipsToRestart.
 * The remote-config browser reads section names from a local cache file, SectionSelectListener
 * fills the function spinner from the chosen section, and the ok button asks ConfigManager for
 * that function's values.
 */
package com.raldebex.player.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import bucket.BucketIdProvider
import coins.CoinsHelper
import com.google.gson.reflect.TypeToken
import com.raldebex.ad.mediator.entity.PlacementListEntity
import com.raldebex.app.R
import com.raldebex.player.base.BaseTitleFragment
import com.raldebex.player.utils.ext.copyToClipboard
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import app.config3.FetchListener
import app.config3.ConfigManager
import app.config2.DebugConfig
import app.config2.DebugCrashCatchHandler
import environment.PlayerEventListener
import java.io.File
import app.util2.JsonUtils
import kotlin.math.roundToInt
import org.json.JSONObject
import app.params.AppParams
import prefs.PrefsFactory
import analytics.DialogProvider
import analytics.ServiceProvider
import strictmode.StrictModeHelper
import titlebar.TitleBarHelper
import app.download2.setDebouncedClickListener

class DebugFragment : BaseTitleFragment() {
    /**
     * Uses the app's external files dir, or filesDir when that call throws or returns null.
     * Creates the config subfolder on demand and returns the cache file path, which may not exist
     * yet.
     */
    private fun getConfigCacheFile(context: Context = requireContext()): File {
        val dir = kotlin.runCatching { context.getExternalFilesDir(null) }.getOrNull()
            ?: context.filesDir
        val configDir = File(dir, "config")
        if (!configDir.exists()) configDir.mkdirs()
        return File(configDir, "remote_local_cache.conf")
    }
    /**
     * Fills the section spinner from the cached config JSON and hands the same key list to
     * SectionSelectListener. The adapter and keys share one order, so a spinner position is also
     * an index into keys. With no cache file, both spinners stay empty.
     */
    private fun setupRemoteConfigView(v: View, context: Context){
        val sectionSpinner = v.findViewById<AppCompatSpinner>(R.id.sectionSpinner)
        val adapter = ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item)
        val funSpinner = v.findViewById<AppCompatSpinner>(R.id.functionSpinner)
        val funcAdapter = ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item)


        val cacheFile = getConfigCacheFile()

        val json = if(cacheFile.exists()) JSONObject(cacheFile.readText()) else null
        var keys:List<String>? = null
        if (json!=null) {
            // only sections that contain at least one function
            keys = json.keys().asSequence().toList().filter { json.optJSONObject(it)?.keys()?.hasNext() == true }
            adapter.addAll(keys)
        }
        sectionSpinner.adapter = adapter
        funSpinner.adapter = funcAdapter

        // The listener fires for the first section once the adapter has items, so the function
        // spinner is filled before the user touches anything.
        sectionSpinner.onItemSelectedListener = SectionSelectListener(json, keys, funcAdapter)


    }
    override fun getContentLayoutId() = R.layout.fragment_debug

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        toolBar.setTitle("Debug mode")

        // Each public param is written as one "key:value" line, so the copy button puts exactly
        // the shown text on the clipboard.
        view!!.findViewById<View>(R.id.flDebugInfo).setOnClickListener {
            val sb = StringBuilder()
            AppParams.getAllPublicParams().forEach {
                sb.append(it.key).append(':').append(it.value)
                    .append("\n")
            }
            AlertDialog.Builder(activity).setTitle("Debug info")
                .setMessage(sb.toString())
                .setPositiveButton("ok") { _, _ -> }
                .setNegativeButton("copy") { dialog, which ->
                    activity?.copyToClipboard(sb.toString())
                }.show()
        }

        // The switch is set before its listener is attached, so restoring the saved state does not
        // write it back or show the restart toast.
        view!!.findViewById<SwitchCompat>(R.id.swDebugLog).isChecked = DebugConfig.isDebugLogEnabled()
        view!!.findViewById<SwitchCompat>(R.id.swDebugLog).setOnCheckedChangeListener { buttonView, isChecked ->
            DebugConfig.setDebugLogEnabled(isChecked)
            tipsToRestart()
        }

        view!!.findViewById<View>(R.id.flCrashDialog).setOnClickListener {
            // The handler does nothing if the fragment is no longer attached to an activity.
            DebugCrashCatchHandler.showCrashTips(activity ?: return@setOnClickListener, true)
        }

        view!!.findViewById<View>(R.id.flMarkCrash).setOnClickListener {
            // The throw is deliberate, so the app's crash handling can be tested on demand.
            throw RuntimeException("This is a test crash ...")
        }

        view!!.findViewById<View>(R.id.flMakeAnr).setOnClickListener {
            // Blocking the main thread forever here is what makes the system report the app as not
            // responding.
            while (true){
                Thread.sleep(1000)
            }
        }

        view!!.findViewById<View>(R.id.flChangeBucketId).setOnClickListener {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_bucket_id, null)
            val editText = view.findViewById<EditText>(R.id.edittext)
            view.findViewById<TextView>(R.id.textView).text = "current bucket id: ${
            ServiceProvider.provide(BucketIdProvider::class.java)
                .bucketId
            } / ${
            ServiceProvider.provide(BucketIdProvider::class.java)
                .bucketCount
            }"
            editText.hint = "0 ~ 99"
            // -1 is what the "use default" button stores, so a field showing -1 means no override
            // is set.
            editText.setText(SharedPrefs.getInt2("debug_bucket_id", -1).toString())
            AlertDialog.Builder(activity)
                .setTitle("Change bucket id (0 ~ 99)")
                .setView(view)
                .setNegativeButton("cancel") { _, _ -> }
                .setPositiveButton("ok") { _, _ ->
                    val bucketId = editText.text.toString().trim().toIntOrNull()
                        ?.takeIf { it in 0..99 } ?: return@setPositiveButton
                    // Only whole numbers from 0 to 99 get this far. For example, "100" or "abc"
                    // closes the dialog without saving.
                    SharedPrefs.putInt2("debug_bucket_id", bucketId)

                    // patch the cached public params so the new bucket is reported right away
                    val field = AppParams::class.java.getDeclaredField("f")
                    // The field is looked up by name and cast to a string map. Renaming it or
                    // changing its type in AppParams breaks this lookup at runtime.
                    field.isAccessible = true
                    val ret = field.get(null) as HashMap<String, String>
                    ret["bucket"] = bucketId.toString()

                    tipsToRestart()
                }.setNeutralButton("use default") { _, _ ->
                    SharedPrefs.putInt2("debug_bucket_id", -1)
                    tipsToRestart()
                }
                .show()
        }

        view!!.findViewById<View>(R.id.flChangeChannelId).setOnClickListener {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_bucket_id, null)
            val editText = view.findViewById<EditText>(R.id.edittext)
            view.findViewById<TextView>(R.id.textView).text = "current Channel: ${
            ServiceProvider.provide(PlayerEventListener::class.java).channel
            }, debug Channel: ${SharedPrefs.getString2("debug_channel")}"
            editText.hint = "input Channel code !!!"
            editText.setText( SharedPrefs.getString2("debug_channel"))
            AlertDialog.Builder(activity)
                .setTitle("Change debug Channel")
                .setView(view)
                .setNegativeButton("cancel") { _, _ -> }
                .setPositiveButton("ok") { _, _ ->
                    SharedPrefs.putString2("debug_channel", editText.text.toString())
                    tipsToRestart()
                }.setNeutralButton("use default") { _, _ ->
                    SharedPrefs.remove2("debug_channel")
                    tipsToRestart()
                }
                .show()
        }

        view!!.findViewById<View>(R.id.flChangeCountry).setOnClickListener {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_bucket_id, null)
            val editText = view.findViewById<EditText>(R.id.edittext)
            view.findViewById<TextView>(R.id.textView).text = "current country: ${
            ServiceProvider.provide(PlayerEventListener::class.java).country
            }, debug country: ${SharedPrefs.getString2("debug_country")}"
            editText.hint = "input count code !!!"
            editText.setText( SharedPrefs.getString2("debug_country"))
            AlertDialog.Builder(activity)
                .setTitle("Change debug country")
                .setView(view)
                .setNegativeButton("cancel") { _, _ -> }
                .setPositiveButton("ok") { _, _ ->
                    SharedPrefs.putString2("debug_country", editText.text.toString())
                    tipsToRestart()
                }.setNeutralButton("use default") { _, _ ->
                    SharedPrefs.remove2("debug_country")
                    tipsToRestart()
                }
                .show()
        }

        view!!.findViewById<SwitchCompat>(R.id.swStrictMode).isChecked = SharedPrefs.getBoolean2("enable_strict_mode", false)
        view!!.findViewById<SwitchCompat>(R.id.swStrictMode).setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPrefs.putBoolean2("enable_strict_mode", isChecked)
            // Strict mode is switched right away for the running process, and the saved flag makes
            // the choice last across launches.
            if (isChecked){
                StrictModeHelper.enable()
            }else{
                StrictModeHelper.disable()
            }
            tipsToRestart()
        }

        view!!.findViewById<SwitchCompat>(R.id.swPlayProxy).isChecked = SharedPrefs.getBoolean2("disable_play_proxy", false)
        // This switch only saves the flag and shows no restart toast.
        view!!.findViewById<SwitchCompat>(R.id.swPlayProxy).setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPrefs.putBoolean2("disable_play_proxy", isChecked)
        }

        view!!.findViewById<View>(R.id.flFetchRemoteConfig).setOnClickListener {
            val pd= DialogProvider.createDefaultDialog(activity)
            val instance = ConfigManager.INSTANCE
            // The listener is registered before stop() and fetchConfig(), so a result that arrives
            // quickly is not missed. It unregisters itself after the first result, so later
            // fetches do not dismiss a stale dialog.
            instance.registerFetchListener(object : FetchListener {
                override fun onFetchResult(success: Boolean) {

                    pd.dismiss()
                    ToastUtils.showTextWithDefaults(if (success) "Fetch remote config succ!!" else "Fetch remote config fail!!")
                    ConfigManager.INSTANCE.unregisterFetchListener(this)
                }

            })
            instance.stop()
            instance.fetchConfig()
            pd.show()

        }

        view!!.findViewById<View>(R.id.flShowRemoteConfig).setOnClickListener {
            val v = View.inflate(context, R.layout.dialog_input_config_key, null)
            setupRemoteConfigView(v, requireContext())
            val adb = AlertDialog.Builder(activity).setTitle("Show section info")
                .setView(v)
                .setNegativeButton("cancel") { _, _ -> }
            // adb2 keeps the first builder so "edit key" can show the same view again, with the
            // spinners still on the last choice.
            var adb2: AlertDialog.Builder?=null
            adb2 = adb
                .setPositiveButton("ok") { _, _ ->
                val sectionName = v.findViewById<AppCompatSpinner>(R.id.sectionSpinner).selectedItem?.toString()?:return@setPositiveButton
                val functionName = v.findViewById<AppCompatSpinner>(R.id.functionSpinner).selectedItem?.toString()?:return@setPositiveButton
                val map = ConfigManager.INSTANCE.getSection(sectionName, functionName).getAll()
                val msg = StringBuilder().apply{
                    map?.forEach { (t, u) ->
                        append(t).append(" : ").append(u.string).append("\n")
                    }
                    // A null or empty map gives an empty builder, which is then replaced by a
                    // placeholder message.
                    if(isEmpty())
                        append("nothing here!!!")
                }
                AlertDialog.Builder(activity).setTitle("Function info")
                    .setMessage(msg.toString())
                    .setPositiveButton("ok") { _, _ -> }
                    .setNegativeButton("edit key") { dialog, which ->
                        // the view is still attached to the previous dialog
                        if (v.parent != null) {
                            (v.parent as ViewGroup).removeView(v)
                        }
                        adb2?.show()
                    }.show()

            }

            adb.show()
        }

        val coins_tv = view!!.findViewById<TextView>(R.id.tv_coins)
        coins_tv.setText(CoinsHelper.getCoins().toString())

        // The debounced listener stops a quick double tap from opening two mediator dialogs.
        view!!.findViewById<View>(R.id.flShowMediator).setDebouncedClickListener {  showMediatorInfo(requireContext()) }
        view!!.findViewById<View>(R.id.llcoins).setDebouncedClickListener {

            val container = FrameLayout(requireContext())
            val editText = EditText(container.context)
            editText.hint = CoinsHelper.getCoins().toString()
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            // -1 means MATCH_PARENT in both directions. The side margins come from a dimension
            // resource.
            val params = FrameLayout.LayoutParams(-1, -1)
            val margin = editText.resources.getDimension(R.dimen.qb_px_24).toInt()
            params.setMargins(margin, 0, margin, 0)
            editText.layoutParams = params
            container.addView(editText)
            // One listener serves both buttons. Only the positive button changes coins, and cancel
            // falls through.
            val dialogListener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val inputCp = editText.text.toString()
                    if (inputCp.isEmpty()) return@OnClickListener
                    // Input that is not a valid Int leaves the coins unchanged. For example,
                    // "9999999999" overflows, so toIntOrNull returns null.
                    CoinsHelper.setCoins(inputCp.toIntOrNull() ?: return@OnClickListener)
                    view!!.findViewById<TextView>(R.id.tv_coins).setText(inputCp)
                }
            }
            AlertDialog.Builder(context).setTitle("turntable credits")
                .setView(container)
                .setPositiveButton(R.string.ok, dialogListener)
                .setNegativeButton(R.string.cancel, dialogListener).show()

        }

    }

    /**
     * Maps the selected section position to its JSON object and refills the function adapter with
     * that object's keys, leaving out "utime".
     */
    internal class SectionSelectListener(
        val json: JSONObject?,
        val keys: List<String>?,
        val funAdapter: ArrayAdapter<String>
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            json?.let{
                // getOrNull keeps a position outside keys from throwing. The lookup then finds no
                // object, and the function list is left as it was.
                json.optJSONObject(keys?.getOrNull(position))?.let{
                    // Clearing first means the list shows only the current section's functions,
                    // never ones left over from the last section.
                    funAdapter.clear()
                    funAdapter.addAll(it.keys().asSequence().filter { it != "utime" }.toList())
                }

            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

    }

    /**
     * Shared by the override handlers whose settings are only read at startup.
     */
    private fun tipsToRestart() {
        ToastUtils.showTextWithDefaults("Please restart app!!!")
    }

    override fun onTitleRightViewClick(titleBar: View, rightLayoutId: Int) {
        TitleBarHelper.handleRightViewClick(this, titleBar, rightLayoutId);
    }

    /**
     * A named subclass keeps the generic type at runtime, so Gson gets the full
     * PlacementListEntity type.
     */
    private class PlacementListTypeToken : TypeToken<PlacementListEntity>()

    /**
     * Reads the ad config JSON saved under "ad_config_key", lists its placement ids in a spinner,
     * and shows the ad requests of the picked placement.
     */
    fun showMediatorInfo(context:Context) {

        val label =
            PrefsFactory.getPrefs(context, "ad_sp").getString(
                "ad_config_key",
                ""
            )
        val data = label?.let {
            // Bad JSON is logged and turned into null. The spinner then stays empty and the title
            // shows "null" as the version.
            try {
                JsonUtils.gson.fromJson<PlacementListEntity>(
                    it,
                    PlacementListTypeToken().type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val spinner = Spinner(context)
        val padding = context.resources.getDimension(R.dimen.qb_px_20).roundToInt()
        spinner.setPadding(padding, padding / 2, padding, padding / 2)
        spinner.adapter = ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item).also { adapter ->
            data?.adPlacements?.map { it.id }?.let { adapter.addAll(it) } }
        AlertDialog.Builder(activity).setTitle("Mediator ver\uff1a${data?.versioncode}")
            .setView(spinner)
            .setPositiveButton("ok") { _, _ ->
                val placementName = spinner.selectedItem?.toString()
                    ?: return@setPositiveButton
                // The spinner ids come from this same list, so the selected name matches one of
                // its placements.
                val placement = data?.adPlacements?.first {
                    it.id == placementName
                } ?: return@setPositiveButton
                AlertDialog.Builder(activity).setTitle(placementName)
                    .setMessage(
                        placement.adRequests.joinToString("\n") {
                            // Unit ids longer than 20 chars are shortened to their first 6 chars,
                            // an ellipsis and their last 18. A 30-char id therefore shows as 25
                            // chars after the platform and a full-width colon.
                            if(it.unitid.length>20)
                                "${it.platform}\uff1a${it.unitid.take(6)}\u2026${it.unitid.takeLast(18)}"
                            else "${it.platform}\uff1a${it.unitid}"
                        }
                    )

                    .setPositiveButton("ok", null)
                    .show()
            }
            .setNegativeButton("cancel", null)
            .show()
    }

}
