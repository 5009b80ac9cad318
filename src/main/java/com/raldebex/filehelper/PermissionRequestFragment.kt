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
 * result to the callback. The defaults give the no-argument constructor that the system recreates it
 * with; a recreated fragment starts nothing again, and the callback of the activity it replaced is gone.
 */
class PermissionRequestFragment(
    private val requestIntent: Intent = Intent(),
    private val callback: ActivityResultCallback<ActivityResult?> = ActivityResultCallback {}
) : Fragment() {
    private lateinit var launcher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { callback.onActivityResult(it) }
        if (savedInstanceState == null) launcher.launch(requestIntent)
    }
}
