/*
 * Form field that shows a SpidInput's inputItems as rows in a SelectionGroup, with radio buttons
 * when exactly one item must be chosen and checkboxes otherwise. Its value is a list of (item
 * value, selected) pairs, matched to rows by position in inputItems, and each row view's
 * isSelected flag holds the state. listView stays null until onCreateView runs, so reads before
 * then see no selection. applyRequirements rebuilds the adapter and reseeds the value from a new
 * spec, and vertical layouts also get a listener that evens out image widths.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.isVisible
import com.cm_prod.bad.R

internal class SelectableItemsField(private val host: FormElement, private val input: SpidInput) : FormItem<View, ArrayList<Pair<String, Boolean>>?>(input.getLayoutId()), FormItemHost {
	private var listView: SelectionGroup? = null

	override fun getView(): View? = itemView

	/**
	 * Submits one parameter per named item, valued "true" or "false", or "null" while listView is
	 * not yet set.
	 */
	override fun buildItems(forSubmit: Boolean): List<RequestParameter> = collectSummary(spec)

	override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
		val view = super.onCreateView(inflater, group)
		setupListView(view)
		return view
	}

	override val entry: FormElement
		get() = host

	override val spec: SpidInput
		get() = input

	/**
	 * Each item value, empty if null, is paired with the state of the child at the same index; a
	 * missing child counts as unselected.
	 */
	override fun readValue(): ArrayList<Pair<String, Boolean>> {
		val items = spec.inputItems?.mapIndexed { index, item ->
			Pair(item.value ?: "", listView?.getChildAt(index)?.isSelected ?: false)
		}
		return copyToArrayList(items)
	}

	/**
	 * Pairs whose value matches no item are ignored, and items absent from the list keep their
	 * state. With duplicate values only the first item is set.
	 */
	override fun setValue(list: ArrayList<Pair<String, Boolean>>?) {
		list?.forEach { pair ->
			indexOfValue(spec, pair.first)?.let { index ->
				listView?.getChildAt(index)?.isSelected = pair.second
			}
		}
	}

	override fun applyRequirements(form: SpidItem, inputSpec: SpidInput) {
		itemView?.context?.let { context ->
			listView?.adapter = createAdapter(inputSpec, context)
		}
		val items = inputSpec.inputItems?.map { item ->
			(item.value ?: "") to item.isSelected
		}
		value = copyToArrayList(items)
	}

	private fun setupListView(view: View) {
		listView = view.findViewById<SelectionGroup>(R.id.lisa_holder).also { selectionGroup ->
			selectionGroup.maxSelectable = getSelectionLimit(spec, RequirementType.MAX_SELECTABLE_ITEMS)
			selectionGroup.minSelectable = getSelectionLimit(spec, RequirementType.MIN_SELECTABLE_ITEMS)
			selectionGroup.adapter = createAdapter(spec, selectionGroup.context)
			selectionGroup.onItemSelectedListener = (object : SelectionGroup.SelectionListener {
				override fun onSelectionChanged(view: View, checked: Boolean) {
					// Every change sends listeners the whole current list, not just the changed
					// row.
					listeners.forEach { it(readValue()) }
				}
			})
		}
		if (isVerticalLayout(spec)) {
			listView?.let { addLayoutListener(it) }
		}
	}

	private fun createAdapter(inputSpec: SpidInput, context: Context) = SelectableAdapter(inputSpec, context, this)

	private class SelectableAdapter(
		private val input: SpidInput,
		private val context: Context,
		private val host: SelectableItemsField
	) : InputItemAdapter(input) {
		override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
			// Falls back to an empty View when the spec has no item layout or no item at this
			// position.
			return input.getInputItemLayoutId()?.let { layoutId ->
				input.inputItems?.get(position)?.let { item ->
					host.createItemView(item, parent, layoutId)
				}
			} ?: View(context)
		}
	}

	/**
	 * The choice button goes into spid_compound_holder if the layout has one. The too-big label
	 * starts hidden and only ImageAlignListener shows it.
	 */
	private fun createItemView(item: ListPickerEntry, group: ViewGroup?, layoutId: Int): View {
		val view = LayoutInflater.from(group?.context).inflate(layoutId, group, false)
		view.findViewById<ViewGroup>(R.id.spid_compound_holder)?.let { holder ->
			holder.addView(createChoiceButton(holder.context))
		}

		// Runs before mapOutputs so the appended copy is mapped as well.
		addResourceLabel(item.outputs, view.context)
		SpidViewMapper.mapOutputs(
			entry.fragment2,
			view,
			item.outputs,
			entry.item
		)

		view.isSelected = item.isSelected
		view.findViewById<ImageView>(R.id.image)?.setClipToOutline(true)
		view.findViewById<TextView>(R.id.amount_image_too_big)?.setVisible(false)
		return view
	}

	private fun addLayoutListener(selectionGroup: SelectionGroup) {
		selectionGroup.viewTreeObserver.addOnGlobalLayoutListener(ImageAlignListener(selectionGroup))
	}

	private fun createChoiceButton(context: Context): CompoundButton =
		if (isSingleSelect(spec)) RadioButton(context) else CheckBox(context)

	private fun isVerticalLayout(inputSpec: SpidInput) =
		inputSpec.layout == EIApplication.getAppContext().resources.getResourceEntryName(R.layout.spid_input_form_selectables_list_vertical)

	/**
	 * For an output placed at R.id.label, a copy aimed at amount_image_too_big is appended, so
	 * that view gets the same content as the label.
	 */
	private fun addResourceLabel(outputs: ArrayList<OutputField>?, context: Context) {
		outputs?.firstOrNull { it.isAtPosition(R.id.label) }?.let { output ->
			outputs.add(output.copyWithLabel(context))
		}
	}

	private fun OutputField.copyWithLabel(context: Context) = copy(
		contentResId = context.resources.getResourceEntryName(R.id.amount_image_too_big)
	)

	private fun indexOfValue(inputSpec: SpidInput, value: String?): Int? {
		val items = inputSpec.inputItems ?: return null
		val index = items.indexOfFirst { it.value == value }
		return if (index >= 0) index else null
	}

	private fun isSingleSelect(inputSpec: SpidInput): Boolean {
		val min = getSelectionLimit(inputSpec, RequirementType.MIN_SELECTABLE_ITEMS)
		val max = getSelectionLimit(inputSpec, RequirementType.MAX_SELECTABLE_ITEMS)
		// With no requirements both limits are 1, giving radio buttons; a "*" maximum gives
		// UInt.MAX_VALUE and so checkboxes.
		return min == 1u && max == 1u
	}

	private fun collectSummary(inputSpec: SpidInput): List<RequestParameter> {
		val items = inputSpec.inputItems ?: return emptyList()
		return items.mapIndexedNotNull { index, item ->
			val name = item.name ?: return@mapIndexedNotNull null
			val selected = listView?.let { isChildSelected(it, index) }
			RequestParameter(name, selected.toString())
		}
	}

	private fun isChildSelected(selectionGroup: SelectionGroup, index: Int): Boolean {
		return selectionGroup.getChildAt(index).isSelected
	}

	/**
	 * A null, negative or non-numeric value fails to parse and falls back to 1.
	 */
	private fun getSelectionLimit(inputSpec: SpidInput, type: RequirementType): UInt {
		val requirements = inputSpec.requirements ?: return 1u
		val requirement = requirements.firstOrNull { it.type == type } ?: return 1u
		return runCatching {
			// "*" stands for at least one item as minimum and no limit as maximum
			when {
				requirement.value == "*" && type == RequirementType.MIN_SELECTABLE_ITEMS -> 1u
				requirement.value == "*" && type == RequirementType.MAX_SELECTABLE_ITEMS -> UInt.MAX_VALUE
				else -> requirement.value?.toUInt()
			}
		}.getOrNull() ?: 1u
	}

	private class ImageAlignListener(
		private val listView: SelectionGroup
	) : ViewTreeObserver.OnGlobalLayoutListener {
		private val self = this

		/**
		 * On each layout pass, every visible image with a drawable gets a minimum width equal to
		 * the widest visible image; for example, widths 80 and 120 both become at least 120.
		 */
		override fun onGlobalLayout() {
			val images = listView.childSequence()
				.toList()
				.map { it as? ViewGroup }
				.map { it?.findViewById<ImageView>(R.id.image) }
			val visibleImages = images.filterNotNull().filter { it.isVisible }
			val maxWidth = visibleImages.map { it.measuredWidth }.maxOrNull() ?: 0
			// If the widest image exceeds 40% of the list width, for example 200 of 400 px, each
			// row with a non-empty label hides it and shows amount_image_too_big instead.
			val ratio = maxWidth.toDouble() / listView.measuredWidth
			visibleImages.filter { it.isVisible }.forEach { image ->
				if (ratio > 0.4) {
					hideLabelForWideImage(image)
				}
				if (image.drawable != null) {
					image.minimumWidth = maxWidth
				}
			}
			// The listener stays registered until every visible image has a drawable, so images
			// loaded later are resized on a following pass. With no visible images it is removed
			// at once.
			if (visibleImages.all { it.drawable != null }) {
				listView.viewTreeObserver.removeOnGlobalLayoutListener(self)
			}
		}

		private fun hideLabelForWideImage(image: ImageView) {
			(image.parent as? ViewGroup)?.let { parent ->
				parent.findViewById<TextView>(R.id.label)?.let { label ->
					if (label.text.isNotEmpty()) {
						label.setVisible(false)
						parent.findViewById<TextView>(R.id.amount_image_too_big)?.setVisible(true)
					}
				}
			}
		}
	}
}
