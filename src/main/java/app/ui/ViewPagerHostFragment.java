/*
 * Holds the ViewPager that subclasses get through getViewPager, and creates a Handler in onCreate
 * on the thread that runs onCreate.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerHostFragment extends ArgumentsFragment
implements TabPagerAdapter.PageProvider
{
	private ViewPager viewPager;
	private int currentPage = -1;
	private Handler handler;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.handler = new Handler();
	}

	public ViewPager getViewPager()
	{
		return this.viewPager;
	}
}
