/*
 * Lists staff and offers actions on a chosen member, including awarding a badge. A tap builds a
 * list of options from that member's contact details and the current user's role. The "Award
 * Badge" choice opens BadgesActivity for a result under request code 113. When a badge comes back,
 * it is sent to the server as awarded to the member kept in the user field, and that field is
 * saved across recreation so the result can still be matched.
 */
package com.fenvarix.ui.screens.badges;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.cybetor.models.BaseResponse;
import com.cybetor.models.User;
import com.cybetor.models.badges.Badge;
import com.cybetor.models.badges.RequestRewardBadge;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.fenvarix.R;
import com.fenvarix.ui.screens.owner.switches.SwitchStaffDirectory;
import com.fenvarix.ui.screens.staff.StaffListActivity;

import java.util.ArrayList;
import java.util.List;

public class StaffBadgesActivity extends StaffListActivity {
    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the parent's onCreate runs.
        setContentView(R.layout.activity_staff_badges);
        super.onCreate(savedInstanceState);
        // The staff member the badge picker was opened for, when the screen is made again.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(User.class.getSimpleName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a badge result that arrives after the activity is recreated still knows
        // who receives it.
        outState.putParcelable(User.class.getSimpleName(), user);
    }

    @Override
    protected StaffBadgesAdapter newAdapter() {
        return new StaffBadgesAdapter(stylistsFiltered);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        // Calls with any other layout id do nothing, so this screen's layout is the one that
        // stays.
        if (layoutResID == R.layout.activity_staff_badges) {
            super.setContentView(layoutResID);

        }
    }

    @Override
    protected void onItemClick(int position) {
        user = (User) getItem(position);

        final List<String> options = new ArrayList<>();
        // Members missing an email or a phone get no dialog at all.
        if (user.email != null && user.phone != null) {
            options.add("Email " + user.name);
            options.add("Call " + user.name);
            if (UserManager.getCurrentUser().isOwnerOrManager()) {
                if (!UserManager.getCurrentUser().isSwitched())
                    options.add("Login as " + user.name);

                if (UserManager.getMySalon().showBadges)
                    options.add("Award Badge");
            }

            // Adds "Award Badge" for users who are not owners or managers when the salon shows
            // badges; for owners and managers it was already added above, so it is never listed
            // twice.
            if (!options.contains("Award Badge") && UserManager.getMySalon().showBadges)
                options.add("Award Badge");

            showOptionAlert("Choose One", options.toArray(new String[options.size()]), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String item = options.get(which);
                            // The index checks tie Email and Call to the first two entries, which
                            // are always the ones added first.
                            if (item.contains("Email") && which == 0) {
                                sendEmail(user.email, "", "");
                            } else if (item.contains("Call") && which == 1) {
                                dial(user.phone);
                            } else if (item.contains("Award Badge")) {
                                Intent intent = new Intent(StaffBadgesActivity.this,
                                        BadgesActivity.class);
                                intent.putExtra(User.class.getSimpleName(), user);
                                // Code 113 is matched in onActivityResult to tell this result
                                // apart from any other.
                                startActivityForResult(intent, 113);
                            } else if (item.contains("Login")) {
                                SwitchStaffDirectory.switchLogin(StaffBadgesActivity.this,
                                        UserManager.getMySalon().salonId, user.staffId);

                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 113:
                        // Only a RESULT_OK result carries a badge extra; a cancelled picker is
                        // ignored.
                        Badge badge = data.getParcelableExtra(Badge.class.getSimpleName());
                        reward(badge);
                        break;
                }
        }
    }

    private void reward(Badge badge) {
        // The request names the salon, the receiving member, the badge and, as the awarding
        // member, the current user's staffId. The server's message is shown as the outcome.
        RequestRewardBadge request = new RequestRewardBadge(UserManager.getMySalon().salonId, user.staffId,
                badge.badgeId, UserManager.getCurrentUser().staffId);
        new RequestManager(this).rewardBadge(request, new OnResponse<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                showAlert(baseResponse.message);
            }
        });
    }

}
