package com.melrerex.xiaoshengchu.course.activity;

import android.support.v4.app.Fragment;

/**
 * A list page inside a tabbed screen; the screen asks it to reload on a tab switch or when the
 * network is back.
 */
public abstract class RefreshFragment extends Fragment {

	/** Set by the page once its first page of data has arrived. */
	protected boolean loadFinish;

	public abstract void refreshData(boolean status);
}
