/*
 * Holds page fragments in a list and serves them to a ViewPager through FragmentPagerAdapter. It
 * also acts as the PageFragmentContainer that AppDriverFragmentBuilder fills. attachAll appends
 * and detachAll clears, and each is followed by notifyDataSetChanged. getItemId and
 * getItemPosition follow fragment instances rather than positions.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.widget.Toast;

import com.syrivel.android.R;

import java.util.ArrayList;
import java.util.List;

public class PagePageFragmentAdapter extends FragmentPagerAdapter implements PageFragmentContainer{

    private static final int INVALID_FRAGMENT_INDEX = -1;
    public static final int SIZE_LIMIT = 3;
    private final List<PageContentFragment> fragments = new ArrayList<>();
    private final Context context;

    public PagePageFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Linear search by fragment ID that stops at the first match. An unknown ID returns 0, the
     * first page, rather than -1.
     */
    public int fragmentIndexByID(String fragmentId) {

        int targetFragmentIndex = INVALID_FRAGMENT_INDEX;

        for (int i = 0; i < fragments.size() && targetFragmentIndex < 0; i++) {
             targetFragmentIndex = fragments.get(i).getFragmentID().equals(fragmentId) ? i: INVALID_FRAGMENT_INDEX;
        }

        if (targetFragmentIndex == INVALID_FRAGMENT_INDEX) {
            targetFragmentIndex = 0;
        }

        return targetFragmentIndex;
    }

    public PageContentFragment getItemAsPageContentFragment(int position) {
        // Returns null instead of throwing for a position outside the list.
        return fragments != null && position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public void attachAll(List<PageContentFragment> fragment) {
        // Example: attaching five fragments shows a toast naming the limit and keeps the first
        // three. Fragments already held are not counted in this check.
        if(fragment.size() > SIZE_LIMIT) {
            Toast.makeText(context,context.getString(R.string.maximum_tabs_warning,SIZE_LIMIT), Toast.LENGTH_LONG).show();
            fragment = fragment.subList(0, SIZE_LIMIT);
        }

        fragments.addAll(fragment);
        notifyDataSetChanged();
    }

    @Override
    public void detachAll() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The ID comes from the fragment instance's hashCode, so it is tied to the instance rather
        // than to its position.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int pos = fragments.indexOf(object);

        // Fragments no longer in the list report POSITION_NONE, so after detachAll the pager drops
        // them.
        if (pos == -1) {
            pos = PagerAdapter.POSITION_NONE;
        }

        return pos;
    }
}
