package com.raldebex.filehelper

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * A view-less fragment that starts one intent for a result (the SAF tree picker) and hands the
 * result to the callback.
 */
class PermissionRequestFragment(
    private val requestIntent: Intent,
    private val callback: ActivityResultCallback<ActivityResult?>
) : Fragment() {
    private lateinit var launcher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { callback.onActivityResult(it) }
        launcher.launch(requestIntent)
    }
}
