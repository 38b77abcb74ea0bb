/*
 * Supplies the landing fragment's pager with pages, reading the titles and current page straight
 * from that fragment's fields. The title list it installs drives the page count, the titles and
 * which fragment each page gets.
 */
package com.soldania.sme.payment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.soldania.sme.R;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

class PaymentLandingFragment$OrdersPagerAdapter extends FragmentStatePagerAdapter {
	final PaymentLandingFragment landingFragment;

	public PaymentLandingFragment$OrdersPagerAdapter(PaymentLandingFragment paymentlandingfragment, FragmentManager fm) {
		super(fm);
		landingFragment = paymentlandingfragment;
		// This replaces the fragment's title list, so titles must be added after construction.
		paymentlandingfragment.pageTitles = new ArrayList<String>();
	}

	@Override
	public Fragment getItem(int position) {
		// The summary title gives the summary page; any other title, such as transactions at
		// position 1, gives a transaction page.
		if (landingFragment.pageTitles.get(position) != null
				&& landingFragment.pageTitles.get(position)
						.equals(landingFragment.getString(R.string.summary)))
			return PaymentSummaryFragment.newInstance();
		return PaymentTransactionFragment.newInstance();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		ZinkaLog.info(PaymentLandingFragment.TAG, (new StringBuilder())
				.append("Devon: Primary position =").append(position)
				.toString());
		// trackPageView runs before currentPage moves, so it logs the page just left; a first
		// report of page 0 logs nothing.
		if (landingFragment.currentPage != position) {
			landingFragment.trackPageView();
			landingFragment.currentPage = position;
		}
	}

	@Override
	public int getCount() {
		return landingFragment.pageTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return landingFragment.pageTitles.get(position);
	}

	// Forces every page to be recreated on notifyDataSetChanged.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
