/*
 * Shows a searchable staff directory for the signed-in user's salon, and when started for a result
 * returns the tapped User to the caller. onCreate picks the source. An AppointmentLocationInfo
 * extra redirects the salon and staff ids and forces a server fetch. Owners get a per-location
 * response they can switch between from the location menu. Everyone else sees the cached stylists,
 * or a server fetch if none are cached. Each load replaces stylists and rebuilds search over it,
 * while the adapter always shows stylistsFiltered.
 */
package com.fenvarix.ui.screens.staff;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseListSearchActivity;
import com.cybetor.models.Salon;
import com.cybetor.models.User;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.staff.OtherStaffResponse;
import com.cybetor.models.switches.LocationBasedStaffResponse;
import com.cybetor.models.switches.SalonStaffList;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.EnhancedObjectBasedBottomSheet;

import java.util.ArrayList;
import java.util.List;

public class StaffListActivity extends BaseListSearchActivity {
	public static final int PICK_STYLIST = 13;
	/**
	 * stylists is the full list for the chosen salon; stylistsFiltered is what the adapter shows,
	 * either that list or a search result.
	 */
	protected List<User> stylists, stylistsFiltered;
	/**
	 * Both start as the current user's salon and staff ids; a passed AppointmentLocationInfo
	 * replaces both, and a salon picked from the sheet replaces salonId.
	 */
	protected String salonId;
    protected String staffId;
    TextView mLocation;
    /**
     * Kept from the owner fetch so showLocations can list salons and switch lists without another
     * request; it is null until that response arrives.
     */
    LocationBasedStaffResponse locationBasedStaffResponse;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_list);
        mLocation = (TextView) findViewById(R.id.text_salon_location);
        mLocation.setVisibility(View.GONE);

		showBackArrow();
		setTitle(R.string.staff_directory);

        stylists = new ArrayList<>();
        stylistsFiltered = new ArrayList<>();
        salonId = UserManager.getMySalon().salonId;
        staffId = UserManager.getCurrentUser().staffId;
		if(isStartedForResult()){
		    AppointmentLocationInfo info = getIntent().getParcelableExtra(AppointmentLocationInfo.class.getSimpleName());
            if(info != null){
                salonId = info.salonId;
                staffId = info.staffId;
                loadStaffUsers();
            }else
                checkLocallyOrLoad();
        }else if(UserManager.getCurrentUser().isOwner())
            loadLocationWiseUsers();
		 else
            checkLocallyOrLoad();

	}

    private void checkLocallyOrLoad() {
        // An empty adapter is set first, so the list has one before the cache is read or the fetch
        // returns.
        setAdapter(stylists);
        List<User> staff = UserManager.getStylists();
        if(Utils.isValid(staff)){
            User currentUser = UserManager.getCurrentUser();
            // The current user is dropped from the cached list; indexOf relies on User equality,
            // and -1 means the user is not present. This path sets up no search itself;
            // onCreateOptionsMenu does.
            int index = staff.indexOf(currentUser);
            if(index>=0)
                staff.remove(index);
            stylists = staff;
            setAdapter(staff);
        }
        else
            loadStaffUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_location:
                showLocations();
        }
        return super.onOptionsItemSelected(item);

    }

    protected  void showLocations(){
        // If the owner response has not arrived, iterating it throws, and the empty catch leaves
        // the screen as it was without showing the sheet.
        try {

            List<Salon> salons = new ArrayList<>();

            for (Salon salon : locationBasedStaffResponse.staffList) {
                // The current salon is marked by a trimmed, case-insensitive id match, so it
                // renders bold; recomputing the flag on each open clears a mark left by an earlier
                // pick.
                salon.isSelected = salon.getSalonId().trim().equalsIgnoreCase(salonId.trim());
                salons.add(salon);
            }

            EnhancedObjectBasedBottomSheet<Salon> sheet = new EnhancedObjectBasedBottomSheet<Salon>(this, salons) {
                @Override
                public void bindData(TextView textView, Salon salon) {
                    if (salon.isSelected)
                        textView.setTypeface(null, Typeface.BOLD);
                    else
                        textView.setTypeface(null, Typeface.NORMAL);
                    textView.setText(salon.getName());
                }
            };

            sheet.show(findViewById(R.id.bottom_sheet));


            sheet.addOnItemClickListener((Object item) -> {
                Salon selectedSalon = (Salon) item;
                selectedSalon.isSelected = true;
                salonId = selectedSalon.getSalonId();
                for (SalonStaffList salonStaff : locationBasedStaffResponse.staffList) {
                    if (salonStaff.salonId.equals(salonId)) {
                        mLocation.setVisibility(View.VISIBLE);
                        mLocation.setText(salonStaff.getName());
                        stylists = salonStaff.stylistsList;
                        setAdapter(stylists);
                        enableSearch();
                    }
                }
            });



        }catch (Exception e){

        }



    }

    private void getSalonWiseUsers(String staffId) {
        new RequestManager(this).getSalonLocationsAndUsers(new BaseRequest(salonId, staffId), new OnResponse<LocationBasedStaffResponse>() {

            @Override
            public void onResponse(LocationBasedStaffResponse responseBody) {

                        locationBasedStaffResponse = responseBody;
                        for (SalonStaffList salonStaff : locationBasedStaffResponse.staffList) {
                            // Only the entry for the current salonId is shown; if none matches,
                            // the list keeps its earlier contents and search is still rebuilt over
                            // them.
                            if (salonStaff.salonId.equals(salonId)) {
                                mLocation.setVisibility(View.VISIBLE);
                                mLocation.setText(salonStaff.getName());
                                stylists = salonStaff.stylistsList;
                                setAdapter(stylists);
                                break;
                            }
                        }
                        enableSearch();
            }
        });
    }

    protected void loadLocationWiseUsers() {
        getSalonWiseUsers(staffId);
    }

	private void loadStaffUsers(){
        // Uses salonId and staffId, which may be the ids passed in AppointmentLocationInfo; the
        // response replaces the whole list.
        new RequestManager(this).getChatUsers(new BaseRequest(salonId, staffId), new OnResponse<OtherStaffResponse>() {

            @Override
            public void onResponse(OtherStaffResponse otherStaffResponse) {
                stylists = otherStaffResponse.staffList;
				setAdapter(stylists);
				enableSearch();
			}
		});
	}

	@Override
	protected int getListViewId() {
		return R.id.list_staff;
	}

    @Override
    protected StaffAdapter newAdapter() {
        // Built from stylistsFiltered rather than stylists, which is why setAdapter(List) assigns
        // that field before the base setAdapter() runs.
        return new StaffAdapter(stylistsFiltered);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean created = super.onCreateOptionsMenu(menu);
        // Search is also set up here, covering whatever stylists holds when the menu is created,
        // such as the cached list.
        enableSearch();
        getMenuInflater().inflate(R.menu.menu_appts, menu);
        // Picking for a result always hides the location switch; otherwise only owners see it.
        if(isStartedForResult())
            menu.findItem(R.id.action_location).setVisible(false);
        else
            menu.findItem(R.id.action_location).setVisible(UserManager.getCurrentUser().isOwner());
        // When related salons are known, the item shown by the rules above stays only if there is
        // more than one salon.
        if(UserManager.getRelatedSalons()!=null && menu.findItem(R.id.action_location).isVisible())
            menu.findItem(R.id.action_location).setVisible(UserManager.getRelatedSalons().size() > 1);
		return created;
	}

	protected void enableSearch(){
		// The filter gets the list current at this call, so each load calls this again after
		// replacing stylists. Results go only into stylistsFiltered, leaving stylists whole for
		// the next query.
		setUpSearchView(new StaffSearchFilter(stylists){
			@Override
			public void publishResults(List<User> filteredValues) {
                setAdapter(filteredValues);
			}
		});
	}

    protected void setAdapter(List<User> stylists){
        stylistsFiltered = stylists;
        setAdapter();
    }


    @Override
    protected void onItemClick(int position) {
        if(isStartedForResult()){
            // The item comes from the adapter, so position indexes the filtered list on screen.
            // The User is returned under its simple class name with RESULT_OK; outside pick mode a
            // tap does nothing.
            User user = (User) getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra(User.class.getSimpleName(), user);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public static void navigateToPick(Fragment fragment, int requestCode) {
        // No AppointmentLocationInfo is attached, so onCreate takes the cached-or-fetch path.
        Intent intent = new Intent(fragment.getActivity(), StaffListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
