/*
 * Shows a searchable list of phone contacts, lets the user select contacts up to a limit, and
 * returns the selection to the calling activity. Loading starts in onCreate through StreamCache.
 * ContactListAdapter then takes the ContactList, drops contacts already in the passed-in selection
 * and numbers that are not mobile, and builds the rows. Those rows are an optional header showing
 * the remaining count, a section title, and one row per contact. Clicks change both the contact's
 * own flags and the alreadySelected list read from the arguments, and that list is what confirming
 * sends back. Search filters the loaded contacts by name and rebuilds the rows.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SearchView
import com.cm_prod.bad.R

/**
 * A [RecyclerFragment2] subclass that displays a list of contacts and allows selecting
 * them by one of their mobile phone numbers.
 *
 * It loads the contact list and allows for multiple contact selection, up to the maximum
 * passed in the arguments.
 */
class ContactSelectionFragment: RecyclerFragment2(), SearchView.OnQueryTextListener {
    override fun getLayoutId() = R.layout.re_fragment_selection_recycler_layout

    /**
     * This is the list that clicks add to and remove from, and that onConfirmClick returns. When
     * the arguments are absent it is null, and the adds and removes are silently skipped.
     */
    private val alreadySelected by lazy { arguments?.getSerializable("EXTRA_ALREADY_SELECTED_CONTACT_LIST") as ArrayList<PhoneContact>? }
    /**
     * Bundle.getInt yields 0 when the key is missing, so this is null only when the arguments
     * themselves are null.
     */
    private val maximumContacts by lazy { arguments?.getInt("EXTRA_MAXIMUM_CONTACTS_SELECTABLE") }

    /**
     * Holds the pruned result of the latest load; search filters over it, and updateConfirmButton
     * reads its selection flags.
     */
    private var contacts = ArrayList<PhoneContact>()
    /**
     * The same list instance is reused by populateRows, which clears and refills it, and by
     * updateCountLabel, which edits the header payload in place.
     */
    private val rows = arrayListOf<PagingItem>()
    private var confirmButton: Button? = null
    private var selectedCount = 0

    internal class ContactListAdapter(
        private val owner: ContactSelectionFragment,
        timeSlotModule: TimeSlotModule,
        pageFragmentAction: PageFragmentAction,
        fragmentSwitcher: FragmentSwitcher
    ): BaseRouter(timeSlotModule, pageFragmentAction, fragmentSwitcher) {
        /**
         * The response is force-cast, so a null or differently typed response throws. Pruning
         * happens before the rows are built.
         */
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            val list = result.response!! as ContactList
            owner.contacts = owner.removeSelectedDuplicates(list.contactList)
            owner.populateRows(owner.contacts)
        }
    }
    private val contactsRouter by lazy {
        ContactListAdapter(
            this,
            timeSlotModule = TimeSlotModule(this, RetryHandler(this)),
            pageFragmentAction = PageFragmentAction(this, R.layout.re_fragment_list_icon_texts_shimmer),
            fragmentSwitcher = FragmentSwitcher(this, EmptyResultPredicate(this), EmptyMessageFactory(this))
        )
    }

    /**
     * Returns the same "none found" string whatever the result holds.
     */
    class EmptyMessageFactory(private val owner: ContactSelectionFragment) : (SuccessResult) -> String {
        override fun invoke(result: SuccessResult): String = owner.getString(R.string.selectionScreenNoneFound)
    }

    /**
     * This call removes entries in place from the response's contact list, the same way
     * handleCommand does, so it reports empty when every contact was already selected or had no
     * mobile number.
     */
    class EmptyResultPredicate(private val owner: ContactSelectionFragment) : (StreamKey, SuccessResult) -> Boolean {
        override fun invoke(key: StreamKey, result: SuccessResult): Boolean {
            return owner.removeSelectedDuplicates((result.response!! as ContactList).contactList).isEmpty()
        }
    }

    /**
     * On error, retry simply requests the contact stream again.
     */
    class RetryHandler(private val owner: ContactSelectionFragment) : (ErrorResult) -> Unit {
        override fun invoke(error: ErrorResult) {
            owner.loadContacts()
        }
    }

    // row view types: -5600 search header, -1500 section title, anything else a contact row
    override fun createViewHolder(viewType: Int) = when(viewType) {
        -5600 -> SearchHeaderView(
            context,
            this
        )
        -1500 -> SubheaderRow2(
            context
        )
        else -> SelectContactView(
            context
        )
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.createView(inflater, container, savedInstanceState)!!
            .also {
                confirmButton = it.findViewById<Button>(R.id.lisa_button)
                    ?.apply {
                    this.text = getString(R.string.selectionScreenConfirmButton)
                    setOnClickListener { onConfirmClick() }
                }
                // Counts the passed-in entries flagged as selected.
                selectedCount = alreadySelected?.count { it.isSelected } ?: 0
                // If contacts have not been loaded yet, no contact is flagged as selected, so the
                // button starts disabled.
                updateConfirmButton()
            }
    }

    private fun onConfirmClick() {
        AnalyticsTracker.trackInteractionIds(
            R.string.acAction,
            R.string.acContactSelectionScreenLabel,
            R.string.acButtonClickCategory,
            R.string.acSelectConfirmButtonAction,
            R.string.acSelectConfirmButtonLabel,
            R.string.acFilledValue
        )
        // The force-unwrap throws if the arguments carried no selected list.
        requireActivity().setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("EXTRA_SELECTED_CONTACT_LIST", alreadySelected!!)
            }
        )
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts here, before the view exists; results are shown through populateRows once
        // the router receives them.
        loadContacts()
    }

    override fun onItemClick(item: Any?, viewHolder: ItemViewHolder, data: PagingItem) {
        val contact = item!! as PhoneContact
        if (contact.isSelected) { //is already selected
            contact.isSelected = false
            // The match uses isSameContact rather than equality, because the list may hold a copy
            // with a different selectedNumber (see the multi-number branch). If nothing matches,
            // remove(null) leaves the list unchanged.
            alreadySelected?.remove(alreadySelected?.find { selected -> ContactsReader().isSameContact(selected, contact) })
        } else {
            // This is an equality check on size. For example, with a maximum of 3 and 3 already
            // selected, the error dialog is shown and the click stops here.
            if (alreadySelected?.size == maximumContacts) { //too many already in list
                showDialogSafely(
                    DialogFactory2.showError(
                        message = getString(R.string.selectionScreenLimitError),
                        buttonText = getString(R.string.buttonOkay)
                    )
                )
                return
            }
            if (contact.phoneNumbers.size > 1) { //if more than one number, show dialog to choose
                // Each number is shown in national format, and the chosen string is parsed back
                // into a PhoneNumber in the callback.
                val choice = contact.phoneNumbers.map {
                    PagingItem(
                        -5501,
                        it.format(PhoneFormats.nationalFormatter),
                        true
                    )
                }
                showDialogSafely(
                    DialogFactory2.showListDialog(
                        context = context,
                        title = contact.name,
                        message = getString(R.string.selectionScreenChooseNumbers),
                        data = choice as ArrayList<PagingItem>,
                        onSelected = { _, selectedString ->
                            val selected = PhoneNumber.parse(selectedString!! as String)
                            if (selected != null && selected.isValid() && selected.isMobile()) {
                                contact.isSelected = true
                                contact.selectedNumber = selected
                                // The on-screen contact keeps the flag and number, while a copy
                                // carrying the chosen number is what goes into the returned list.
                                alreadySelected?.add(contact.copy(selectedNumber = selected))
                                // The dialog answer arrives after onItemClick has already
                                // returned, so the summary must be refreshed again here; the call
                                // at the end of onItemClick ran before the choice.
                                updateSummary()
                            } else {
                                showDialogSafely(
                                    DialogFactory2.showError(
                                        message = TextTemplate.fromResource(R.string.selectionScreenDisengageableError)
                                            .put("phoneNumber", selected?.format(PhoneFormats.nationalFormatter) ?: selectedString as CharSequence)
                                            .toString(),
                                        buttonText = getString(R.string.buttonOkay)
                                    )
                                )
                            }
                        }
                    )
                )
            } else if (contact.selectedNumber.isMobile() && contact.selectedNumber.isValid()) { //if only number, select
                contact.isSelected = true
                alreadySelected?.add(contact)
            } else {
                showDialogSafely(
                    DialogFactory2.showError(
                        message = TextTemplate.fromResource(R.string.selectionScreenDisengageableError)
                            .put("phoneNumber", contact.selectedNumber.format(PhoneFormats.nationalFormatter))
                            .toString(),
                        buttonText = getString(R.string.buttonOkay)
                    )
                )
            }
        }
        updateSummary()
    }

    /**
     * Removes from the given list, in place, every contact matching an already-selected one via
     * isSameContact, then prunes non-mobile numbers from what is left.
     */
    private fun removeSelectedDuplicates(contacts: ArrayList<PhoneContact>): ArrayList<PhoneContact> =
        pruneNonMobileNumbers(
            contacts.apply {
                alreadySelected?.forEach { selected -> remove(find { ContactsReader().isSameContact(selected, it) }) }
            }
        )

    /**
     * Mutates the contacts and their number lists in place. For example, numbers [landline L,
     * mobile M] with L selected: L is removed and selectedNumber becomes M. With [L] alone, or
     * [L1, L2], the contact ends up removed entirely.
     */
    private fun pruneNonMobileNumbers(contacts: ArrayList<PhoneContact>): ArrayList<PhoneContact> =
        contacts.apply {
            val contactIterator = iterator()
            while (contactIterator.hasNext()) {
                val contact = contactIterator.next()
                contact.phoneNumbers.iterator().apply {
                    while (hasNext()) {
                        val number = next()
                        // The size is read after any earlier removals, so the last remaining
                        // non-mobile number falls through to the branch that drops the whole
                        // contact.
                        if (!number.isMobile() && contact.phoneNumbers.size > 1) {
                            if (number == contact.selectedNumber) {
                                contact.selectedNumber =
                                    contact.phoneNumbers.first { it != number }
                            }
                            remove()
                        } else if (!number.isMobile()) {
                            contactIterator.remove()
                            break
                        }
                    }
                }
            }
        }

    private object RemainingSlotsForList : (Int, ArrayList<PhoneContact>) -> Int {
        override fun invoke(limit: Int, selected: ArrayList<PhoneContact>): Int {
            // For example, a limit of 5 with 2 selected gives 3.
            return limit - selected.size
        }
    }

    private fun populateRows(list: ArrayList<PhoneContact>) {
        rows.clear()
        // The header row is added only when safeLet produces a value; otherwise the list starts at
        // the section title.
        safeLet(maximumContacts, alreadySelected, RemainingSlotsForList)?.let {
            rows.add(PagingItem(-5600, selectionLabel(it), false))
        }
        rows.add(PagingItem(-1500, getString(R.string.selectionScreenContactSectionTitle), false))
        // Each contact row gets the negated isSelected flag as its third argument.
        rows.addAll(list.map { PagingItem(-5501, it, !it.isSelected) })
        replaceItems(rows)
    }

    private object RemainingSlotsForSelection : (Int, ArrayList<PhoneContact>) -> Int {
        override fun invoke(limit: Int, selected: ArrayList<PhoneContact>): Int {
            return limit - selected.size
        }
    }

    private fun loadContacts() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.apply {
            StreamCache.requestStream(ContactStreamProvider().getStream(this), contactsRouter)
        }
    }

    private fun updateSummary() {
        // Rather than rebuilding the rows, this updates the header text in place and then notifies
        // the adapter.
        safeLet(maximumContacts, alreadySelected, RemainingSlotsForSelection)?.let {
            updateCountLabel(it)
        }
        notifyAdapterChanged()
        updateConfirmButton()
    }

    /**
     * For example, 3 gives the plural text with 3 filled in, 1 gives the singular text, and 0 or
     * less gives the limit error text.
     */
    private fun selectionLabel(remaining: Int): String =
        when {
            remaining > 1 ->
                TextTemplate.fromText(getString(R.string.selectionScreenSelectionLabelPlural))
                    .putNumber("maxNumberContact", remaining)
                    .toString()
            remaining == 1 ->
                getString(R.string.selectionScreenSelectionLabelSingular)
            else ->
                getString(R.string.selectionScreenLimitError)
        }

    private fun updateCountLabel(remaining: Int) {
        // The header is found by its view type; if no header was added, nothing changes.
        rows.find { it.viewType == -5600 }
            ?.payload = selectionLabel(remaining)
    }

    private fun updateConfirmButton() =
        confirmButton?.apply {
            // The enabled state comes from the flags in contacts, not from the size of
            // alreadySelected.
            isEnabled = contacts.any { c -> c.isSelected }
        }

    /**
     * Submitting is consumed without further action; filtering happens on every text change
     * instead.
     */
    override fun onQueryTextSubmit(query: String?) = true

    override fun onQueryTextChange(newText: String?): Boolean {
        // The match is case-insensitive. For example, "an" matches "Anna". Null text shows all
        // contacts, and an empty string matches every name.
        val list = newText?.let { filter -> contacts.filter { it.name.contains(filter, true) } as ArrayList<PhoneContact> } ?: contacts
        // The current query is stored on each listed contact before the rows are rebuilt.
        list.forEach { it.contactQuery = newText }
        populateRows(list)
        return true
    }
}
