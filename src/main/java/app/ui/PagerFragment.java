/*
 * Extends the view pager host by registering itself as the pager's page change listener and
 * setting the offscreen page limit that getOffscreenPageLimit returns, which is 3 unless
 * overridden.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public abstract class PagerFragment extends ViewPagerHostFragment
implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private int pageLimit = 100;
	private ArrayList<Class<? extends Fragment>> pageClasses 
		= new ArrayList<Class<? extends Fragment>>(3);
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			// When saved state exists, the list of page classes is replaced with the one stored
			// under the "listFrag" key.
			pageClasses = (ArrayList<Class<? extends Fragment>>) savedInstanceState.getSerializable("listFrag");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getViewPager().setOnPageChangeListener(this);
		
		int offscreenPageLimit = getOffscreenPageLimit();
		getViewPager().setOffscreenPageLimit(offscreenPageLimit);
	}
	
	protected int getOffscreenPageLimit()
	{
		return 3;
	}
}
