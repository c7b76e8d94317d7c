/*
 * After a page loads, rewrites each section's item list. The items are split into segments that
 * each start at a header. The comparison rows of each segment are moved into one new holder item,
 * which is inserted just after that header. The rows get alternating layouts, and rows with a
 * value output get their titles repositioned.
 */
package app.ui

import com.cm_prod.bad.R

class ComparisonSectionProcessor: ItemCallback
{
	private val holderLayout : String = R.layout.spid_item_generic_comparison_holder.getResourceName()
	private val headerLayout : String = R.layout.spid_item_generic_comparison_header.getResourceName()
	private val comparisonLayout : String = R.layout.spid_item_generic_comparison.getResourceName()

	override fun onPageLoaded(spidView: SpidView)
	{
		spidView.sections?.forEach { sec ->
			sec.items?.also { itemList ->
				val headerIndexes = itemList.mapIndexedNotNull { idx, item ->
					if (item.layout == headerLayout) idx else null
				}
				if (headerIndexes.isNotEmpty())
				{
					val headerPartitions = headerIndexes.toMutableList()
					headerPartitions.add(itemList.size)

					// Walks the segments back to front so that an insert never shifts header
					// indexes still to be processed. For example, headers at 0 and 4 in 9 items
					// give partitions [0,4,9], so [4,9) is handled before [0,4). Items before the
					// first header are left alone.
					for (i in (headerPartitions.size - 1) downTo 1)
					{
						val numTeams = itemList.subList(headerPartitions[i - 1], headerPartitions[i])
						val comparisonGroup = buildComparisonGroup(numTeams)

						if (comparisonGroup != null)
						{
							itemList.add(headerPartitions[i - 1] + 1, comparisonGroup)
						}
					}

				}
			}
		}
	}
	private fun buildComparisonGroup (enclosedSingles : MutableList<SpidItem>) : SpidItem?
	{
		val comparisonItems = enclosedSingles.filter { it.layout == comparisonLayout}
		if(comparisonItems.isNotEmpty())
		{
			comparisonItems.forEachIndexed { i, item ->
				val current = item
				// Removing through the sublist view also takes the row out of the section's list.
				// Identity matching keeps equal but distinct items apart.
				enclosedSingles.removeFirstMatch { it === current }

				applyValueLayout(item)

				// Rows at indexes 1, 3 and so on (the second, fourth…) get the odd layout.
				if(i % 2 == 1)
				{
					item.setLayoutFromResource(R.layout.spid_item_generic_comparison_odd)
				}
			}
			val subItems = arrayListOf(MappedSubItem("default", comparisonItems.toArrayList()))
			return SpidItem(layout = holderLayout, subItems = subItems)
		}
		return null
	}

	private fun applyValueLayout(item: SpidItem)
	{
		// Only items with a value output move their title outputs to the value-aware positions.
		if(!item.hasOutput(R.id.value1))
		{
			return
		}
		item.findOutput(R.id.title1)?.setAtPosition(R.id.title_if_value1)
		item.findOutput(R.id.title2)?.setAtPosition(R.id.title_if_value2)
	}

	/**
	 * Remove the first element matching predicate from the list. If no matching element is found,
	 * the list is not changed.
	 *
	 * @param predicate the predicate to match.
	 */
	private fun MutableList<SpidItem>.removeFirstMatch(predicate: (SpidItem) -> Boolean)
	{
		val it = iterator()

		while (it.hasNext())
		{
			if (predicate(it.next()))
			{
				it.remove()
				break
			}
		}
	}
}
