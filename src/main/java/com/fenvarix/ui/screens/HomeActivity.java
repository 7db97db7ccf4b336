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
import com.cybetor.models.fcm.GroupConversation;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.FireBaseManager;
import com.fenvarix.ui.fcm.ui.FCMChatsActivity;
import com.fenvarix.ui.screens.appointments.locations.LocationAppointmentsFragment;
import com.fenvarix.ui.screens.badges.BadgesActivity;
import com.fenvarix.ui.screens.badges.StaffBadgesActivity;
import com.fenvarix.ui.screens.login.LoginActivity;
import com.fenvarix.ui.screens.owner.chat.MessagesActivity;
import com.fenvarix.ui.screens.owner.chat.group.GroupMessagesActivity;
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
 * A left drawer of the sections the user's and salon's flags allow; fragment sections show here.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    DrawerLayout mDrawer;
    ActionBarDrawerToggle mToggle;
    Menu mMenu;
    final List<String> mTitles = new ArrayList<>();
    final List<Runnable> mSections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User me = UserManager.getCurrentUser();
        Salon salon = UserManager.getMySalon();
        addSection(R.string.dashboard, me.showDashboard(), () -> {
            Utils.setLeftDrawerValue("Dashboard");
            show(OwnerSectionFragment.newInstance());
        });
        addSection(R.string.reports, salon.showReports(), () -> {
            Utils.setLeftDrawerValue("Reports");
            show(StaffReportsSectionFragment.newInstance());
        });
        addSection(R.string.appointments, true, () -> show(new LocationAppointmentsFragment()));
        addSection(R.string.social_media_upload, me.showSocialMedia, () -> show(new SocialMediaUploadFragment()));
        addSection(R.string.salon, true, () -> startActivity(SalonActivity.class));
        addSection(R.string.my_badges, salon.showBadges, () -> startActivity(BadgesActivity.class));
        addSection(R.string.award_badge, salon.showBadges && me.showDashboard(), () -> startActivity(StaffBadgesActivity.class));
        addSection(R.string.staff_directory, true, () -> startActivity(StaffListActivity.class));
        addSection(R.string.specials, me.showDashboard(), () -> startActivity(SpecialsActivity.class));
        addSection(R.string.team_comparison, me.showDashboard() && salon.showReports(),
                () -> TeamComparisonReportsActivity.navigate(this, ServiceType.RPCT_BIZ, new Goal("", "0")));
        addSection(R.string.service_retail, salon.showReports(), () -> startActivity(TeamServiceRetailReportActivity.class));
        // 2.0 is the Firebase chat; the REST chat opens with a picked staff member or salon group
        addSection(R.string.chat, true, () -> {
            if ("2.0".equals(UserManager.getLoginResponse().chatVersion)) {
                startActivity(FCMChatsActivity.class);
            } else {
                new RequestManager(this).getChatGroups(new BaseRequest(salon.salonId), this::chooseChat);
            }
        });
        addSection(R.string.sign_out, true, () -> {
            new FireBaseManager(this).signOut();
            UserPreferences.clear();
            startActivity(LoginActivity.class);
            finish();
        });
        ListView drawerList = bindListView(R.id.list_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles));
        drawerList.setOnItemClickListener(this);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.open_menu, R.string.close_menu);
        mDrawer.addDrawerListener(mToggle);
        showBackArrow();
        mToggle.syncState();
        setEnableReloadMenu(true);
        if (savedInstanceState == null) {
            mSections.get(0).run();
        }
    }

    private void addSection(int title, boolean shown, Runnable open) {
        if (shown) {
            mTitles.add(getString(title));
            mSections.add(open);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDrawer.closeDrawers();
        mSections.get(position).run();
    }

    /** The REST chat: a new chat with a staff member to pick, or one of the salon's groups. */
    private void chooseChat(List<GroupConversation> groups) {
        String[] options = new String[groups.size() + 1];
        options[0] = getString(R.string.new_chat);
        for (int i = 0; i < groups.size(); i++) {
            options[i + 1] = groups.get(i).name;
        }
        showOptionAlert(getString(R.string.chats), options, (dialog, which) -> {
            if (which == 0) {
                startActivityForResult(StaffListActivity.class, StaffListActivity.PICK_STYLIST);
            } else {
                GroupConversation group = groups.get(which - 1);
                GroupMessagesActivity.navigate(this, group.id, group.name, null, ChatType.GROUP, null);
            }
        });
    }

    /** Shows a section in place of the last, without the subtitle that one set. */
    private void show(Fragment section) {
        setSubtitle(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, section).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaffListActivity.PICK_STYLIST && resultCode == RESULT_OK) {
            User user = data.getParcelableExtra(User.class.getSimpleName());
            MessagesActivity.navigate(this, user.staffId, user.name, user.image, ChatType.INDIVIDUAL, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /** Hides the home's reload item for a section with its own menu. */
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
