/*
 * Lets an activity open the camera screen for a form item through the Activity Result API and get
 * back the produced Uri. createIntent passes the stored options to CameraActivity.createIntent,
 * and parseResult reads the "output" extra.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

internal class OutputUriContract(private val options: Int? = null) : ActivityResultContract<FormItemData, Uri?>() {
    override fun createIntent(context: Context, input: FormItemData): Intent =
        buildIntent(context, input)

    override fun parseResult(resultCode: Int, result: Intent?): Uri? =
        getOutputUri(resultCode, result)

    fun buildIntent(context: Context, input: FormItemData): Intent {
        return CameraActivity.createIntent(context, input, options)
    }

    fun getOutputUri(resultCode: Int, result: Intent?): Uri? {
        val bundle = result?.extras
        val uri = bundle?.get("output")
        // A missing intent, a missing extra or a value of another type all give null. resultCode
        // is not checked, so any result that carries a Uri returns it.
        return if(uri is Uri) uri
        else null
    }
}
