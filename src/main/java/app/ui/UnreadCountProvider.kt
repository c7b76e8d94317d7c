package app.ui

import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable

/**
 * The bank teller (secure messaging) entry: bankteller:// opens the mailbox, and
 * DIMELO_UNREAD_COUNT gives the number of unread mails of the inbox, read from the folder list.
 */
class UnreadCountProvider : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent =
        NotificationActivity.createIntent(BundleHelper.appContext())

    /**
     * On success the result holds the inbox's unread count as an Int, 0 when the inbox is not
     * listed; errors and the loading state pass through unchanged.
     */
    override fun getFeatureObservable(key: FeatureKey, bundle: Bundle?): Observable<out ApiResult> = when (key) {
        FeatureKey.DIMELO_UNREAD_COUNT -> GetFoldersRequest().getEvents().map { result ->
            if (result is SuccessResult) {
                val folders = (result.response as? MailFoldersResult)?.objects
                SuccessResult(folders?.getMailboxFolderByType(ItemSpec.FolderType.INBOX)?.nbUnreadMsg ?: 0)
            } else {
                result
            }
        }
        else -> super.getFeatureObservable(key, bundle)
    }
}
