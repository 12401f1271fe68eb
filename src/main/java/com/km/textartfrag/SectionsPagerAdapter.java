/*
 * Maps each of the text editor's pager positions, 0 to 4, to a new instance of its fragment:
 * format, font list, shader, colour grid and style. The caller supplies the page count.
 */
package com.km.textartfrag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Returns the fragment for each page of the text editor.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    int pageCount;
    /**
     * The count should not exceed 5, because getItem returns null for any position outside 0 to 4.
     */
    public SectionsPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        pageCount = count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position)
        {
            case 0:
                fragment= new FormatFragment();
                break;
            case 1:
                fragment = new FontListFragment();
                break;
            case 2:
                fragment= new ShaderFragment();
                break;
            case 3:
                fragment= new ColorGridFragment();
                break;
            case 4:
                fragment= new StyleFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are zero-based, so the first page is "Page 0".
        return "Page " + position;
    }
}
