/*
 * Serves ViewPager pages from a PageProvider and records, for each fragment it creates, the
 * position it was made for. That map lets getFragmentAt find the live fragment for a position and
 * lets getItemPosition tell the pager which fragments to drop. markPageRemoved records a position
 * and triggers a refresh, after which the fragment made for that position reports POSITION_NONE
 * once. destroyItem removes a fragment's entry when the pager releases it.
 */
package app.ui;

import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabPagerAdapter extends FragmentStatePagerAdapter
{
	public interface PageProvider
	{
		Fragment createFragment(int pagePosition);

		int getPageCount();

		String getTitle(int pagePosition);
	}

	/**
	 * May be null, in which case the adapter reports zero pages and no titles.
	 */
	private PageProvider pageProvider = null;

	private final HashMap<Fragment, Integer> fragmentPositions = new HashMap<>();
	/**
	 * Positions whose fragments should be discarded at the next refresh; the first matching
	 * getItemPosition call consumes each entry.
	 */
	private final ArrayList<Integer> removedPositions = new ArrayList<>();

	public TabPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public TabPagerAdapter(FragmentManager fm, PageProvider pageProvider)
	{
		super(fm);
		this.pageProvider = pageProvider;
	}

	protected final void setPageProvider(PageProvider pageProvider)
	{
		this.pageProvider = pageProvider;
	}

	@Override
	public int getCount()
	{
		PageProvider pageProvider = this.pageProvider;
		return pageProvider != null ? pageProvider.getPageCount() : 0;
	}

	@Override
	public Fragment getItem(int position)
	{
		PageProvider pageProvider = this.pageProvider;
		Fragment fragment = pageProvider != null ? pageProvider.createFragment(position) : null;
		if (fragment != null) ((Map) fragmentPositions).put(fragment, Integer.valueOf(position));
		// A null from the provider is replaced by an empty Fragment that is not recorded, so
		// getFragmentAt never returns it.
		if (fragment == null) fragment = new Fragment();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		fragmentPositions.remove(object);
		super.destroyItem(container, position, object);
	}

	public final Fragment getFragmentAt(int position)
	{
		Set<Fragment> fragments = this.fragmentPositions.keySet();
		List<Fragment> matches = new ArrayList<>();
		int index = 0;
		for (Fragment fragment : fragments)
		{
			if (index < 0)CollectionsKt.throwIndexOverflow();
			// A linear scan that keeps the fragments recorded for this position; firstOrNull
			// returns null when none is live.
			if (fragmentPositions.get(fragment).intValue() == position)matches.add(fragment);
			++index;
		}

		return CollectionsKt.firstOrNull(matches);
	}


	@Override
	public int getItemPosition(Object object)
	{
		Object existingPosition = ((Map) fragmentPositions).get((Fragment) object);
		// -1 and -2 are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE, and an unrecorded
		// fragment is looked up under -2. After markPageRemoved(1), the fragment made for page 1
		// finds 1 in the list, removes it and returns POSITION_NONE; a second call returns
		// POSITION_UNCHANGED.
		int oldPosition = ((Number)(existingPosition == null ? -2 : existingPosition)).intValue();
		if (this.removedPositions.remove(Integer.valueOf(oldPosition)) ) return -2;
		return -1;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		PageProvider pageProvider = this.pageProvider;
		return (CharSequence) (pageProvider != null ? pageProvider.getTitle(position) : null);
	}

	public final void markPageRemoved(int position)
	{
		this.removedPositions.add(position);
		// Calls the superclass directly, skipping the trim in notifyDataSetChanged, so the new
		// entry is kept even if the page count has already shrunk below it.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Drops recorded positions outside 0 until getCount(); with three pages, only 0, 1 and 2
		// are kept.
		CollectionsKt.retainAll(this.removedPositions, (Iterable) RangesKt.until(0, getCount()));
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		try
		{
			super.restoreState(state, loader);
			return;
		}
		catch (Exception e)
		{
			// A failed restore is logged and swallowed, and the adapter carries on with whatever
			// state the superclass managed to set.
			Logger.log.warn("Unable to completely restore state");
		}
	}
}
