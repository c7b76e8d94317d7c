/*
 * Hosts the event list with a delete item. After confirmation, delete clears all tracked events
 * and relaunches this screen.
 */
package app.ui

import android.content.Intent
import android.view.Menu
import android.view.MenuItem

class AnalyticsListActivity: SingleFragmentActivity4(
    AnalyticsListFragment::class.java, {getDecodedString(R.string.analytics_title)}) {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.analytics_cards_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete) {
            val dlg = DialogFactory2.showValidateDialog(
                subtitle = getDecodedString(R.string.message_confirmation),
                onConfirm = {
                    clearAndRestart()
                })
            // The activity's hashCode is used as the dialog's fragment tag.
            dlg.show(supportFragmentManager, hashCode().toString())
        }
        // The delete item also falls through to the superclass handler after the dialog is shown.
        return super.onOptionsItemSelected(item)
    }

    // Finishing and starting a fresh instance rebuilds the screen from the emptied event list.
    private fun clearAndRestart() {
        AnalyticsTracker3.events.clear()
        val intent = Intent(this, AnalyticsListActivity::class.java)
        finish()
        startActivity(intent)
    }
}
