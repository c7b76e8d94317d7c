/*
 * Draws a balance-over-time chart for one account from the Account and operation list that
 * createIntent packs into the launching Intent. onCreate reads both lazily, turns the operations
 * into ChartPoints by walking backwards from the current balance, and hands the points to a
 * ChartView that becomes the whole content view.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R
import com.e_i.bad.charts.ChartPoint

class AccountChartActivity : AppCompatActivity() {

    /**
     * Requires this extra to be present and to be an Account. On first access in onCreate, the
     * non-null assertion or the cast throws otherwise.
     */
    private val account: Account by lazy {
        intent?.getSerializableExtra(EXTRA_ACCOUNT)!! as Account
    }
    private val operations: ArrayList<out Operation> by lazy {
        intent?.getSerializableExtra(EXTRA_OPERATIONS)!! as ArrayList<out Operation>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.bad_title_accounts_amount_chart)
        val actionBar = getSupportActionBar()
        actionBar?.hide()

        val chartPoints = buildChartPoints(account)
        val chartView = ChartView(this, account, chartPoints)
        setContentView(chartView)
    }

    /**
     * Operations that share a timestamp are grouped into one point, which holds the balance before
     * that group is subtracted. Example: balance 100 with operations 30 at t2, then 20 at t1,
     * gives the points (t2, 100), (t1, 70) and (t1 minus one day, 50). With no operations, two
     * points remain: one at now and one a day earlier, both at the current balance.
     */
    private fun buildChartPoints(account: Account): ArrayList<ChartPoint> {
        var currentBalance = Money(account.retrieveAmount(false)?.amount ?: 0.0, account.retrieveAmount(true)?.currency)
        val chartPoints = ArrayList<ChartPoint>()
        var summaryOperations = ArrayList<Operation>()
        var lastBalance = currentBalance
        var lastTimestamp = System.currentTimeMillis()
        val iterator = operations.iterator()
        while(iterator.hasNext()) {
            val operation = iterator.next()
            // The first operation never flushes a point, because the group is still empty.
            if (operation.date.timeInMillis != lastTimestamp && !summaryOperations.isEmpty()) {
                val summary = PointSummary(
                        summaryOperations,
                        DateValue(lastTimestamp),
                        Money(lastBalance.amount, lastBalance.currency))
                chartPoints.add(ChartPoint(summary))
                summaryOperations = ArrayList()
                lastBalance = Money(currentBalance.amount, currentBalance.currency)
            }
            summaryOperations.add(operation)
            lastTimestamp = operation.date.timeInMillis
            currentBalance = currentBalance.substract(operation.amount)
        }
        val pointSummary = PointSummary(
                summaryOperations,
                DateValue(lastTimestamp),
                Money(lastBalance.amount, lastBalance.currency))
        chartPoints.add(ChartPoint(pointSummary))
        // extra point one day (in ms) before the last operation
        val zeroDatePoint = PointSummary(ArrayList<Operation>(), DateValue(lastTimestamp - 86400000L), Money(currentBalance.amount, currentBalance.currency))
        chartPoints.add(ChartPoint(zeroDatePoint))
        // Points were appended in iteration order, so their final order relies on ChartPoint's own
        // ordering.
        chartPoints.sort()
        return chartPoints
    }

    companion object {

        private const val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"
        private const val EXTRA_OPERATIONS = "EXTRA_OPERATIONS"

        fun createIntent(context: Context, account: Account, operations: ArrayList<out Operation>): Intent {
            val intent = Intent(context, AccountChartActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT, account)
            intent.putExtra(EXTRA_OPERATIONS, operations)
            return intent
        }
    }
}
