/*
 * Hosts the owner dashboard as tabs, one per time range, each holding a dashboard fragment. A
 * "new_reports_url" preference chooses between the plain and the dynamic fragment kind. It keeps
 * the selected salonId and passes it to the current tab's reloadReport on tab change, reload, or a
 * pick from the location sheet. The location menu item opens that sheet and is shown only when the
 * user is not a manager and has more than one related salon.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import com.fenvarix.ui.screens.owner.dashboard.dynamic.DynamicDashboardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OwnerSectionFragment extends BaseTabsFragment {
    String salonId;
    MenuItem location;
    BaseSimpleTextBottomSheetRecycle<Salon> mLocationsBottomSheet;
    String staffId;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_owner_section;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.dashboard);
        setTabLayout(R.id.tab_layout, R.id.view_pager);
        // When the salon's isMikal is true there are six tabs, so the tab strip is made
        // scrollable.
        if (UserManager.getMySalon().isMikal()){
            makeTabScrollable();
        }
        setOffscreenPageLimit(3);
        // Display names and time types are matched by index, so each pair of arrays must keep the
        // same length and order.
        String[] names = {getString(R.string.today), getString(R.string.week), getString(R.string.percent_d_days, 30), getString(R.string.percent_d_days, 90)};
        String[] timeTypes = {"Today", "Lastweek", "Lastmonth", "Last90days"};
        List<String> namesList = Arrays.asList(names);
        List<String> timesList = Arrays.asList(timeTypes);
        if(UserManager.getMySalon().isMikal()){
            String[] mikNames = {getString(R.string.today), getString(R.string.last_week), getString(R.string.last_month), getString(R.string.monthly), getString(R.string.percent_d_days, 90), getString(R.string.yearly)};
            String[] mikTimeTypes = {"Today", "Lastweek", "Lastmonth", "Monthly", "Last90days", "Yearly"};
            namesList = Arrays.asList(mikNames);
            timesList = Arrays.asList(mikTimeTypes);
        }

        ArrayList<BaseTabsActivity.TabHolder> fragments = new ArrayList<>();
        for(int i = 0; i < namesList.size(); i++){
            // Each tab fragment receives only its time type; the salon comes later through
            // reloadReport.
            fragments.add(new BaseTabsActivity.TabHolder(newInstance(timesList.get(i)), namesList.get(i)));
        }
        setAdapter(fragments);
        setHasOptionsMenu(true);

        // Starts with the user's own salon, and the location sheet can replace it.
        salonId = UserManager.getMySalon().getSalonId();
    }

    private Fragment newInstance(@TimeType String timeType){
        // An empty "new_reports_url" preference selects DashboardFragment; any other value selects
        // DynamicDashboardFragment.
        return Globals.loadPreferences(getContext(), "new_reports_url").length() == 0 ? DashboardFragment.newInstance(timeType) : DynamicDashboardFragment.newInstance(timeType);
    }

    @Override
    protected void onTabChanged(int position) {
        loadReports(getFragment(position));
    }

    @Override
    public void reload() {
        loadReports(getCurrentFragment());
    }

    /**
     * Dispatches to the overload that matches the fragment's runtime type, so each kind receives
     * the same salonId.
     */
    private void loadReports(Fragment fragment){
        if (fragment instanceof DynamicDashboardFragment){
            loadReports((DynamicDashboardFragment)fragment);
        }else if (fragment instanceof DashboardFragment){
            loadReports((DashboardFragment)fragment);
        }else {
            loadReports((DynamicDashboardFragment)fragment);
        }

    }

    private void loadReports(DynamicDashboardFragment fragment){
        fragment.reloadReport(salonId);
    }

    private void loadReports(DashboardFragment fragment){
        fragment.reloadReport(salonId);    }

    /**
     * A dynamic tab ignores the given RequestManager and uses the plain reload. Otherwise the
     * current tab loads with that manager, and any failure, such as the cast, is printed and
     * swallowed.
     */
    @Override
    public void reload(RequestManager requestManager) {
        if (getCurrentFragment() instanceof DynamicDashboardFragment) {
            reload();
            return;
        }
        try {
            DashboardFragment fragment = (DashboardFragment) getCurrentFragment();
            fragment.loadReport(salonId,requestManager);
         } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocations() {
        List<Salon> salons = new ArrayList<>();
        for (Salon salon : UserManager.getRelatedSalons()) {
            // Ids are trimmed and compared ignoring case, so " A1" marks "a1" as selected. The
            // flag is recomputed for every related salon each time the sheet opens.
            salon.isSelected = salon.getSalonId().trim().equalsIgnoreCase(salonId.trim());
            salons.add(salon);
        }
        EnhancedObjectBasedBottomSheet<Salon> sheet = new EnhancedObjectBasedBottomSheet<Salon>(activity, salons) {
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
        sheet.show(view.findViewById(R.id.bottom_sheet));
        // Picking a salon changes salonId and reloads only the current tab. Other tabs get the new
        // salon when they are next selected.
        sheet.addOnItemClickListener(o -> {
            Salon salon = (Salon) o;
            salon.isSelected = true;
            salonId = salon.getSalonId();
            reload();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appts, menu);
        location = menu.findItem(R.id.action_location);
        // Managers never see the location picker. If the related-salon list is null, the item
        // keeps its visibility from the menu resource.
        if (UserManager.getCurrentUser().isManager()) {
            location.setVisible(false);
        } else if (UserManager.getRelatedSalons() != null) {
            location.setVisible(UserManager.getRelatedSalons().size() > 1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_location:
                showLocations();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static OwnerSectionFragment newInstance() {
        return new OwnerSectionFragment();
    }
}
