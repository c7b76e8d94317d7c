/*
 * Shows one chart full screen. createIntent serializes a ChartConfig into the Intent under a fixed
 * key. onCreate sets the layout, reads that config back lazily and passes it to the chart view
 * with true as the second argument, then sets the button's image. If the extra is missing or is
 * not a ChartConfig, no chart is set.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R
import java.io.Serializable

/** Fullscreen chart viewer activity. */
class ChartFullscreenActivity : AppCompatActivity() {

    private val chartView by lazy { findViewById<ChartContainerView>(R.id.chart_view) }
    private val fullscreenButton by lazy { findViewById<ImageButton>(R.id.button_fullscreen) }
    private val chartItem by lazy {
        intent?.getSerializableExtra("SPID_CHART_ITEM_EXTRA") as? ChartConfig }

    companion object {
        fun createIntent(context: Context, chartItem: ChartConfig): Intent {
            return Intent(context, ChartFullscreenActivity::class.java)
                .putExtra("SPID_CHART_ITEM_EXTRA", chartItem as Serializable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lazy view properties are first read, because
        // findViewById finds nothing earlier.
        setContentView(R.layout.spid_item_generic_chart_fullscreen)
        chartItem?.let { chartView?.setChart(it, true) }
        fullscreenButton?.setImageResource(R.drawable.chart_fullscreen_activity)
    }
}
