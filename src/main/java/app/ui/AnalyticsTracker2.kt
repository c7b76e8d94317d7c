/*
 * Reports analytics for an Activity or Fragment by reading the annotations declared on its class
 * on a new background thread and turning each recognised annotation into one tracking event.
 * trackActivity and trackFragment start the thread. trackAnnotation maps the annotation type to
 * three decoded strings and two flags. sendTracking decides whether the event is sent at all and
 * whether it goes to trackPage or trackFunctional. Each sent event is reported to AnalyticsTracker
 * and also stored as a three-entry map through AnalyticsStore2.
 */
package app.ui

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread

class AnalyticsTracker2 {

    companion object Tracker {

        /**
         * A fresh thread is started on every call, so repeated calls can report the same
         * annotations concurrently, and their events may arrive in any order.
         */
        fun trackActivity(activity: Activity) {
            thread {
                run loop@{
                    // declaredAnnotations covers only annotations placed on this class itself, not
                    // those of its superclasses, and reflection sees only annotations with runtime
                    // retention.
                    activity::class.java.declaredAnnotations.forEach { annotation ->
                        trackAnnotation(annotation)
                    }
                }
            }
        }

        fun trackFragment(fragment: Fragment) {
            // Fragments hosted in a TabbedActivity are tracked only while userVisibleHint is true,
            // so a tab that is created but not shown reports nothing; fragments in any other
            // activity are always tracked. A detached fragment has a null activity, which is not a
            // TabbedActivity, so it is tracked too.
            if(fragment.activity !is TabbedActivity || fragment.userVisibleHint) {
                thread {
                    run loop@{
                        fragment::class.java.declaredAnnotations.forEach { annotation ->
                            trackAnnotation(annotation)
                        }
                    }
                }
            }
        }

        /**
         * Tests the annotation against each supported type in turn and sends at most one event:
         * the early returns stop after the first match, and an annotation of any other type is
         * ignored. Each branch decodes three resource ids and passes them as pageName, space and
         * subspace in the order written. That order differs between types, so reordering the
         * arguments changes which value lands in which slot.
         */
        private fun trackAnnotation(annotation: Annotation) {

            if (annotation is ViewResIds) {
                // Meaningful events are sent only when SessionManager.isAuthenticated() returns true.
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.titleResId),
                    EncodedStringLoader.getDecodedString(annotation.textResId),
                    EncodedStringLoader.getDecodedString(annotation.idResId),
                    meaningFul = true)
                return
            }

            // This is functional with the default meaningFul of true, so it is also gated by
            // SessionManager.isAuthenticated().
            if (annotation is ResourceBinding) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.colorRes),
                    EncodedStringLoader.getDecodedString(annotation.iconRes),
                    EncodedStringLoader.getDecodedString(annotation.labelRes),
                    functional = true)
                return
            }

            // With meaningFul false the event is sent regardless of SessionManager.isAuthenticated().
            if ( annotation is FieldResIds) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.rowResId),
                    EncodedStringLoader.getDecodedString(annotation.cellResId),
                    EncodedStringLoader.getDecodedString(annotation.footerResId),
                    meaningFul = false)
                return
            }

            if ( annotation is ActionResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.actionRes),
                    EncodedStringLoader.getDecodedString(annotation.secondaryRes),
                    EncodedStringLoader.getDecodedString(annotation.primaryRes),
                    meaningFul = true)
                return
            }

            if ( annotation is ButtonResIds) {
                // This branch, MessageResources and HintResources pass both flags explicitly.
                // Together with ResourceBinding they are the only types routed to trackFunctional,
                // and all four still require SessionManager.isAuthenticated().
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.labelResId),
                    EncodedStringLoader.getDecodedString(annotation.secondaryResId),
                    EncodedStringLoader.getDecodedString(annotation.primaryResId),
                    meaningFul = true,
                    functional = true)
                return
            }

            if ( annotation is MessageResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.captionRes),
                    EncodedStringLoader.getDecodedString(annotation.footerRes),
                    EncodedStringLoader.getDecodedString(annotation.bodyRes),
                    meaningFul = true,
                    functional = true)
                return
            }

            // DialogResources, ItemResIds, PanelResIds, SummaryResources and TitleResources, like
            // FieldResIds, pass meaningFul = false, so they are sent as page events even with no
            // authenticated session.
            if ( annotation is DialogResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.dialogRes),
                    EncodedStringLoader.getDecodedString(annotation.hintRes),
                    EncodedStringLoader.getDecodedString(annotation.summaryRes),
                    meaningFul = false)
                return
            }

            if ( annotation is ItemResIds) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.hintResId),
                    EncodedStringLoader.getDecodedString(annotation.subtitleResId),
                    EncodedStringLoader.getDecodedString(annotation.dialogResId),
                    meaningFul = false)
                return
            }

            if ( annotation is HeaderResIds) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.headerResId),
                    EncodedStringLoader.getDecodedString(annotation.buttonResId),
                    EncodedStringLoader.getDecodedString(annotation.subtitleResId),
                    meaningFul = true)
                return
            }

            if ( annotation is HintResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.fieldRes),
                    EncodedStringLoader.getDecodedString(annotation.placeholderRes),
                    EncodedStringLoader.getDecodedString(annotation.errorRes),
                    meaningFul = true,
                    functional = true)
                return
            }

            // StringResource and TextResource read the same three fields in different orders: here
            // hintRes is space and descriptionRes is subspace, while TextResource swaps those two.
            if ( annotation is StringResource) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.labelRes),
                    EncodedStringLoader.getDecodedString(annotation.hintRes),
                    EncodedStringLoader.getDecodedString(annotation.descriptionRes),
                    meaningFul = true)
                return
            }

            if ( annotation is PanelResIds) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.errorResId),
                    EncodedStringLoader.getDecodedString(annotation.colorResId),
                    EncodedStringLoader.getDecodedString(annotation.summaryResId),
                    meaningFul = false)
                return
            }

            if ( annotation is TextResource) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.labelRes),
                    EncodedStringLoader.getDecodedString(annotation.descriptionRes),
                    EncodedStringLoader.getDecodedString(annotation.hintRes),
                    meaningFul = true)
                return
            }

            if ( annotation is SummaryResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.itemRes),
                    EncodedStringLoader.getDecodedString(annotation.iconRes),
                    EncodedStringLoader.getDecodedString(annotation.colorRes),
                    meaningFul = false)
                return
            }

            if ( annotation is LabelResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.titleRes),
                    EncodedStringLoader.getDecodedString(annotation.buttonRes),
                    EncodedStringLoader.getDecodedString(annotation.messageRes),
                    meaningFul = true)
                return
            }

            if ( annotation is DialogResIds) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.iconResId),
                    EncodedStringLoader.getDecodedString(annotation.messageResId),
                    EncodedStringLoader.getDecodedString(annotation.titleResId),
                    meaningFul = true)
                return
            }

            if ( annotation is ButtonResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.negativeRes),
                    EncodedStringLoader.getDecodedString(annotation.positiveRes),
                    EncodedStringLoader.getDecodedString(annotation.neutralRes),
                    meaningFul = true)
                return
            }

            // This is the last check and has no return, which makes no difference because nothing
            // follows it.
            if ( annotation is TitleResources) {
                sendTracking(
                    EncodedStringLoader.getDecodedString(annotation.headerRes),
                    EncodedStringLoader.getDecodedString(annotation.subtitleRes),
                    EncodedStringLoader.getDecodedString(annotation.iconRes),
                    meaningFul = false)
            }
        }

        /**
         * The condition reduces to !meaningFul || SessionManager.isAuthenticated(). Because of
         * short-circuiting, reset() is called only for meaningful events. functional only picks
         * the route and never suppresses a send.
         */
        private fun sendTracking(pageName: String, space: String, subspace : String, meaningFul: Boolean = true, functional:  Boolean = false) {
            if((meaningFul && SessionManager.isAuthenticated()) || !meaningFul) {
                if(functional) {
                    trackFunctional(pageName, space, subspace)
                } else {
                    trackPage(pageName, space, subspace)
                }
            }
        }

        /**
         * Passes the three values unchanged to AnalyticsTracker.trackPage and stores them under
         * the keys page, space and subspace. Both calls run on the background thread started by
         * trackActivity or trackFragment.
         */
        private fun trackPage(pageName: String, space: String, subspace : String) {
            AnalyticsTracker.trackPage(pageName, space, subspace)

            AnalyticsStore2.saveAnalytics(hashMapOf("page" to pageName, "space" to space, "subspace" to subspace))

        }

        private fun trackFunctional(pageName: String, space: String, subspace : String) {
            AnalyticsTracker.trackFunction(pageName, space, subspace)

            // Functional events keep the page key but store space and subspace under
            // domaine_fonctionnel and fonction, so readers of AnalyticsStore2 see different keys
            // for the two routes.
            AnalyticsStore2.saveAnalytics(hashMapOf("page" to pageName, "domaine_fonctionnel" to space, "fonction" to subspace))
        }
    }
}
