/*
 * Builds the advisor screen by adding items to the view that DetailFragment.createView returns,
 * choosing each item from feature flags and permissions. Clicks on those items go to the private
 * companion handlers. The handlers open web pages through a lazily built CustomTabsLauncher or
 * start LoadingActivity, and three of the four also send analytics.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

@FragmentMeta(
    labelRes = R.string.advisor_container_fragment_label,
    hintRes = R.string.advisor_container_fragment_hint,
    layoutRes = R.string.advisor_container_fragment_layout
)
class AdvisorContainerFragment : DetailFragment() {


    /**
     * This is built on first use, which here is the first FAQ, help or support click, so the
     * context is read at that moment.
     */
    private val customTabsLauncher by lazy { CustomTabsLauncher(context) }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
       super.createView(inflater, container, savedInstanceState).apply {
            // Exactly one of three outcomes applies. The mail address fragment takes priority over
            // the advisor info fragment, and when neither flag is on, no header fragment is added
            // and only top padding is set.
            if (FeatureFlags.isMailAddressEnabled()) {
                addElement(SingleFragmentItem(this@AdvisorContainerFragment, CommonDetailFragment(), R.id.nested_fragment_mail_address))
            } else
            if (FeatureFlags.isAdvisorInfoEnabled()) {
                addElement(SingleFragmentItem(this@AdvisorContainerFragment, AdvisorInfoFragment(), R.id.nested_fragment_advisor_info))
            } else {
                setPadding(0, this@AdvisorContainerFragment.context.resources.getDimensionPixelOffset(R.dimen.advisor_container_fragment_set_padding_top), 0, 0)
            }

            // This mailbox fragment and the later one need opposite values of isMailboxEnabled, so
            // at most one of them is added. This one appears high in the list when the mailbox
            // flag is off, secured messaging is allowed and no mail address fragment is shown. The
            // later one appears near the end when the mailbox flag is on.
            if (!FeatureFlags.isMailboxEnabled() && FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING) && !FeatureFlags.isMailAddressEnabled())
                addElement(SingleFragmentItem(this@AdvisorContainerFragment, Fragment.instantiate(this.context, MailNavigationRouter().getFeatureActivityClass(ScreenId.MAILBOX_ADVISOR_FRAGMENT).name), R.id.nested_fragment_mailbox))



            // With the FAQ section on, the FAQ appears in one of two forms. When both the support
            // FAQ and FAQ flags are on, it is a header plus a button that opens the FAQ page.
            // Otherwise it is the embedded AdvisorFaqFragment list.
            if (FeatureFlags.isFaqSectionEnabled()) {
                if (FeatureFlags.isSupportFaqEnabled() && FeatureFlags.isFaqEnabled()) {
                    addElement(HeaderItem(EncodedStringLoader.getDecodedString(R.string.advisor_faq_fragment_paging_item_category_name)))
                    addElement(NeedHelpItem(R.layout.re_molecule_list_button) { onFaqClick(it) })
                } else
                    addElement(SingleFragmentItem(this@AdvisorContainerFragment, AdvisorFaqFragment(), R.id.nested_fragment_faq))
            }





            // The contacts fragment is the only element added on every path.
            addElement(SingleFragmentItem(this@AdvisorContainerFragment, AdvisorContactsFragment(), R.id.nested_fragment_contacts))


            if(FeatureFlags.isContactsEnabled())
                addElement(NeedHelpItem { onSupportClick(it) })





            // The two appointment checks are independent and may both pass. One keys on
            // isIrccEnabled, the other on IrccRouter returning no element for the advisor entry
            // point. Both also need the appointments flag and the RVD permission.
            if(FeatureFlags.isIrccEnabled(true) && FeatureFlags.isAppointmentsEnabled() && FeatureFlags.isFeatureEnabled(Permission.RVD)) {
                addElement(AppointmentsItem { onAppointmentClick(it) })
            }
            if(IrccRouter().getFeatureElement(EntryPoint.IRCC_ADVISOR_ENTRY) == null &&
                FeatureFlags.isAppointmentsEnabled() && FeatureFlags.isFeatureEnabled(Permission.RVD))
            addElement(SingleFragmentItem(this@AdvisorContainerFragment, AdvisorAppointmentFragment(), R.id.nested_fragment_appointments))




            if (FeatureFlags.isMailboxEnabled() && FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING))
                addElement(SingleFragmentItem(this@AdvisorContainerFragment, Fragment.instantiate(this.context, MailNavigationRouter().getFeatureActivityClass(ScreenId.MAILBOX_ADVISOR_FRAGMENT).name), R.id.nested_fragment_mailbox))
            if(FeatureFlags.isLegalInfoEnabled())
            addElement(LegalInfoMolecule { onHelpClick(it) })

        }

    companion object {

        /**
         * These are private extensions of the fragment inside its companion, so they run with the
         * fragment as receiver and can use its private customTabsLauncher and startActivity.
         */
        @JvmStatic
        private fun AdvisorContainerFragment.onAppointmentClick(view: View?) {
            AnalyticsTracker.trackInteractionIds(
                    R.string.advisor_container_fragment_track_interaction_ids_main,
                    R.string.advisor_container_fragment_track_interaction_ids_action,
                    R.string.advisor_container_fragment_track_interaction_ids_label_2,
                    R.string.advisor_container_fragment_track_interaction_ids_page,
                    R.string.advisor_container_fragment_track_interaction_ids_subspace,
                    R.string.advisor_container_fragment_track_interaction_ids_space
            )
            startActivity(LoadingActivity.createIntent(requireContext(), "RVSD_RDVWEBSPID.aspx", hashMapOf<String, Any>("page" to "ADVISOR_TAKE_APPOINTMENT_1")))
        }

        @JvmStatic
        private fun AdvisorContainerFragment.onFaqClick(view: View?) {
            // The tab opens only while an activity is attached, but the analytics event below is
            // sent either way.
            activity?.let {
                NearbyPlaces.openCustomTab(customTabsLauncher, it, BadBottomNavigation.helper.getFeatureUrl(
                    "FAQ"),getString(R.string.need_help_item_title), true)
            }

            AnalyticsTracker.trackEventIds(
                R.string.advisor_container_fragment_track_interaction_ids_main_2,
                R.string.advisor_container_fragment_track_interaction_ids_action_2,
                R.string.advisor_container_fragment_track_interaction_ids_label)
        }
        @JvmStatic
        private fun AdvisorContainerFragment.onHelpClick(view: View?) {
            // This handler makes no analytics call and omits the trailing true argument that the
            // FAQ and support handlers pass.
            activity?.let {
                NearbyPlaces.openCustomTab(customTabsLauncher, it, getString(R.string.advisor_container_fragment_open_custom_tab_3),getString(R.string.advisor_container_fragment_open_custom_tab))
            }
        }
        @JvmStatic
        private fun AdvisorContainerFragment.onSupportClick(view: View?) {
            activity?.let {
                NearbyPlaces.openCustomTab(customTabsLauncher, it, getString(R.string.advisor_container_fragment_open_custom_tab_2),getString(R.string.need_help_item_title), true)
            }

            AnalyticsTracker.trackEventIds(
                R.string.advisor_container_fragment_track_interaction_ids_main_2,
                R.string.advisor_container_fragment_track_interaction_ids_action_2,
                R.string.advisor_container_fragment_track_interaction_ids_label)
        }

    }

}
