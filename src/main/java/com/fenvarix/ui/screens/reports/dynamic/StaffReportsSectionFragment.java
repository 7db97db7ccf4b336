/*
 * Hosts the staff reports screen as five tabs, one per time range, each holding a
 * DynamicStaffReportsFragment. The selected salon id starts as the user's own salon and is passed
 * to a tab through reloadReport. That happens when a tab becomes current, when a reload is
 * requested, or when a salon is picked from the location bottom sheet. The location menu item
 * opens that sheet. It is hidden for managers and, when related salons are known, shown only if
 * there is more than one.
 */
package com.fenvarix.ui.screens.reports.dynamic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseSimpleTextBottomSheetRecycle;
import com.cybetor.base.BaseTabsActivity;
import com.cybetor.base.BaseTabsFragment;
import com.cybetor.models.Salon;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Globals;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.EnhancedObjectBasedBottomSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaffReportsSectionFragment extends BaseTabsFragment {

    MenuItem location;

    BaseSimpleTextBottomSheetRecycle<Salon> mLocationsBottomSheet;

    /**
     * Salon whose reports every tab loads; selectSalon replaces it.
     */
    String salonId;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_owner_section;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.reports);
        setTabLayout(R.id.tab_layout, R.id.view_pager);
        makeTabScrollable();
        // Keeps up to three tabs alive on each side of the visible one.
        setOffscreenPageLimit(3);
        String[] names, timeTypes;
        // names and timeTypes are parallel arrays: tab i shows names[i] and requests timeTypes[i],
        // so tab 0 is Today and tab 4 covers 90 days.
        names = new String[]{getString(R.string.today), getString(R.string.last_week), getString(R.string.monthly), getString(R.string.last_month),
                getString(R.string.percent_d_days, 90)};
        timeTypes = new String[]{"Today", "Lastweek", "Monthly",
                "Lastmonth", "Last90days"};
        List<String> namesList = Arrays.asList(names);
        List<String> timesList = Arrays.asList(timeTypes);
        ArrayList<BaseTabsActivity.TabHolder> fragments = new ArrayList<>();
        for (int i = 0; i < namesList.size(); i++) {
            fragments.add(new BaseTabsActivity.TabHolder(newInstance(timesList.get(i)), namesList.get(i)));
        }

        setAdapter(fragments);
        setHasOptionsMenu(true);
        salonId = UserManager.getMySalon().getSalonId();

    }

    private Fragment newInstance(@TimeType String timeType) {
        String dynamicReportsURl = Globals.loadPreferences(getContext(),
                "new_reports_url");
        return dynamicReportsURl.length() == 0 ? DynamicStaffReportsFragment.newInstance(timeType) :
                DynamicStaffReportsFragment.newInstance(timeType);
    }

    /**
     * A tab is reloaded each time it becomes current, so it picks up a salon chosen while it was
     * off screen.
     */
    @Override
    protected void onTabChanged(int position) {
        loadReports(getFragment(position));
    }

    @Override
    public void reload() {
        loadReports(getCurrentFragment());
    }

    /**
     * The cast relies on every tab holding a DynamicStaffReportsFragment, which is how newInstance
     * builds them.
     */
    private void loadReports(Fragment fragment) {
        loadReports((DynamicStaffReportsFragment) fragment);
    }

    private void loadReports(DynamicStaffReportsFragment fragment) {
        fragment.reloadReport(salonId);
    }

    @Override
    public void reload(RequestManager requestManager) {
        // Any failure is printed and swallowed, and the tab keeps its earlier data.
        try {
            reload();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Marks the current salon by comparing trimmed ids, ignoring case, so the sheet shows it in
     * bold.
     */
    private void showLocations() {
        List<Salon> salons = new ArrayList<>();
        for (Salon salon : UserManager.getRelatedSalons()) {
            salon.isSelected = salon.getSalonId().trim().equalsIgnoreCase(salonId.trim());
            salons.add(salon);
        }

        EnhancedObjectBasedBottomSheet<Salon> mLocationsBottomSheet = new EnhancedObjectBasedBottomSheet<Salon>(activity
                , salons) {
            @Override
            public void bindData(TextView textView, Salon salon) {
                if (salon.isSelected) {
                    textView.setTypeface(null, Typeface.BOLD);
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                }
                textView.setText(salon.getName());
            }
        };
        mLocationsBottomSheet.show(view.findViewById(R.id.bottom_sheet));
        mLocationsBottomSheet.addOnItemClickListener(new BaseRecycledAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                selectSalon((Salon) item);
            }
        });
    }

    /**
     * Only the chosen salon's flag is set here; showLocations works out every flag again from
     * salonId before the sheet is next shown. Only the current tab reloads now, and the others
     * reload when they become current.
     */
    void selectSalon(Salon salon) {
        salon.isSelected = true;
        salonId = salon.getSalonId();
        reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appts, menu);
        location = menu.findItem(R.id.action_location);


        if (UserManager.getCurrentUser().isManager()) {
            location.setVisible(false);
        } else if (UserManager.getRelatedSalons() != null) {
            location.setVisible(UserManager.getRelatedSalons().size() > 1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The location item opens the salon sheet, and every item is still passed on to the parent
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_location:
                showLocations();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static StaffReportsSectionFragment newInstance(){
        return new StaffReportsSectionFragment();
    }
}
