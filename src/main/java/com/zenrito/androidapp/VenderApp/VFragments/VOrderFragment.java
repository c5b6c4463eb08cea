/*
 * Hosts the vendor's orders in three swipeable tabs, New, Ongoing and Past, under an alert banner
 * and a notifications shortcut. onCreateView builds the pager from the nested ViewPagerAdapter
 * before attaching the TabLayout, so the tabs take their labels from getPageTitle. The banner is
 * filled from the shared Url.alertMessages list, and only when the view is created.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.Activities.NotificationActivity;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class VOrderFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tvAlertMsg;
    private LinearLayout homeAlert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vorder, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        tvAlertMsg = v.findViewById(R.id.tvAlertMsg);
        homeAlert = v.findViewById(R.id.homeAlert);

        setupViewPager(viewPager);
        tabLayout = v.findViewById(R.id.tabs);
        // The adapter is already set at this point, so the tabs are created at once from its page
        // count and titles.
        tabLayout.setupWithViewPager(viewPager);
        v.findViewById(R.id.ivNoti).setOnClickListener(view -> startActivity(new Intent(getContext(), NotificationActivity.class)));
        setAlerts();
        return v;

    }

    private void setAlerts() {
        // Reads the static list as it stands when the view is built, so later changes appear only
        // after the view is recreated. When there are messages, only the first one, at index 0, is
        // displayed.
        if (Url.alertMessages.size() == 0) {
            homeAlert.setVisibility(View.GONE);
        } else {
            homeAlert.setVisibility(View.VISIBLE);
            tvAlertMsg.setText(Url.alertMessages.get(0).Alert_Message);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The pages are this fragment's children: on the activity's manager they outlived a tab
        // switch and came back blank when the Orders tab was opened again.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new NewOrderFragment(), "New");
        adapter.addFragment(new OngoingOrderFragment(), "Ongoing");
        adapter.addFragment(new PastOrderFragment(), "Past");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists whose indexes must stay aligned: addFragment
     * appends to both, and getItem, getCount and getPageTitle all read them at the same position.
     * Every page is added before setAdapter, so the adapter never needs notifyDataSetChanged.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
