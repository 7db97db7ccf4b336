package com.fenvarix.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybetor.base.BaseActivity;
import com.cybetor.base.BaseTabsFragment;
import com.cybetor.models.Salon;
import com.cybetor.models.User;
import com.cybetor.models.chat.ChatType;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.ui.FCMChatsActivity;
import com.fenvarix.ui.screens.appointments.locations.LocationAppointmentsFragment;
import com.fenvarix.ui.screens.badges.BadgesActivity;
import com.fenvarix.ui.screens.badges.StaffBadgesActivity;
import com.fenvarix.ui.screens.login.LoginActivity;
import com.fenvarix.ui.screens.owner.chat.MessagesActivity;
import com.fenvarix.ui.screens.owner.dashboard.OwnerSectionFragment;
import com.fenvarix.ui.screens.owner.specials.SpecialsActivity;
import com.fenvarix.ui.screens.reports.dynamic.StaffReportsSectionFragment;
import com.fenvarix.ui.screens.reports.team.TeamComparisonReportsActivity;
import com.fenvarix.ui.screens.reports.team.TeamServiceRetailReportActivity;
import com.fenvarix.ui.screens.salon.SalonActivity;
import com.fenvarix.ui.screens.smu.SocialMediaUploadFragment;
import com.fenvarix.ui.screens.staff.StaffListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a left drawer of the sections the user's and salon's flags allow. Sections
 * that are fragments show here; the others open their screen.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_CHAT_USER = 31;

    DrawerLayout mDrawer;
    ActionBarDrawerToggle mToggle;
    Menu mMenu;
    /** The drawer items by their title, in the order shown. */
    List<Integer> mSections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User me = UserManager.getCurrentUser();
        Salon salon = UserManager.getMySalon();
        addSection(R.string.dashboard, me.showDashboard());
        addSection(R.string.reports, salon.showReports());
        addSection(R.string.appointments, true);
        addSection(R.string.social_media_upload, me.showSocialMedia);
        addSection(R.string.salon, true);
        addSection(R.string.my_badges, salon.showBadges);
        addSection(R.string.award_badge, salon.showBadges && me.showDashboard());
        addSection(R.string.staff_directory, true);
        addSection(R.string.specials, me.showDashboard());
        addSection(R.string.team_comparison, me.showDashboard() && salon.showReports());
        addSection(R.string.service_retail, salon.showReports());
        addSection(R.string.chat, true);
        addSection(R.string.sign_out, true);
        String[] titles = new String[mSections.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(mSections.get(i));
        }
        ListView drawerList = bindListView(R.id.list_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(this);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.open_menu, R.string.close_menu);
        mDrawer.addDrawerListener(mToggle);
        showBackArrow();
        mToggle.syncState();
        setEnableReloadMenu(true);
        if (savedInstanceState == null) {
            onItemClick(drawerList, null, 0, 0);
        }
    }

    private void addSection(int title, boolean shown) {
        if (shown) {
            mSections.add(title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDrawer.closeDrawers();
        switch (mSections.get(position)) {
            case R.string.dashboard:
                Utils.setLeftDrawerValue("Dashboard");
                show(OwnerSectionFragment.newInstance());
                break;
            case R.string.reports:
                Utils.setLeftDrawerValue("Reports");
                show(StaffReportsSectionFragment.newInstance());
                break;
            case R.string.appointments:
                show(new LocationAppointmentsFragment());
                break;
            case R.string.social_media_upload:
                show(new SocialMediaUploadFragment());
                break;
            case R.string.salon:
                startActivity(SalonActivity.class);
                break;
            case R.string.my_badges:
                startActivity(BadgesActivity.class);
                break;
            case R.string.award_badge:
                startActivity(StaffBadgesActivity.class);
                break;
            case R.string.staff_directory:
                startActivity(StaffListActivity.class);
                break;
            case R.string.specials:
                startActivity(SpecialsActivity.class);
                break;
            case R.string.team_comparison:
                TeamComparisonReportsActivity.navigate(this, ServiceType.RPCT_BIZ, new Goal("", "0"));
                break;
            case R.string.service_retail:
                startActivity(TeamServiceRetailReportActivity.class);
                break;
            case R.string.chat:
                // Chat 2.0 is the Firebase chat; before it, a REST chat with one picked staff member.
                if ("2.0".equals(UserManager.getLoginResponse().chatVersion)) {
                    startActivity(FCMChatsActivity.class);
                } else {
                    startActivityForResult(StaffListActivity.class, REQUEST_CHAT_USER);
                }
                break;
            case R.string.sign_out:
                UserPreferences.clear();
                startActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    private void show(Fragment section) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, section).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHAT_USER && resultCode == RESULT_OK) {
            User user = data.getParcelableExtra(User.class.getSimpleName());
            MessagesActivity.navigate(this, user.staffId, user.name, user.image, ChatType.INDIVIDUAL, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /** Hides the home's own items (reload) for a section that brings its own menu. */
    public void hideMenu() {
        MenuItem reload = mMenu.findItem(R.id.action_reload);
        if (reload != null) {
            reload.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void reload() {
        Fragment section = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (section instanceof BaseTabsFragment) {
            ((BaseTabsFragment) section).reload(new RequestManager(this));
        }
    }
}
