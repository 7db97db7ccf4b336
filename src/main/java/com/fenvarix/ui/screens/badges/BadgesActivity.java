/*
 * Lists badges in a two-column grid in one of two modes. When started for a result it is a picker:
 * it loads the salon's badges from the server, and choosing one returns it to the caller for
 * awarding to the staff member passed in the intent. Otherwise it shows the current user's own
 * badges with a total of their points, and the reload menu logs in again to refresh them.
 */
package com.fenvarix.ui.screens.badges;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledActivity;
import com.cybetor.models.LoginResponse;
import com.cybetor.models.User;
import com.cybetor.models.badges.Badge;
import com.cybetor.models.badges.BadgesResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.profile.MyProfile;
import com.fenvarix.ui.screens.owner.switches.SwitchStaffDirectory;

import java.util.List;

import org.json.JSONException;

public class BadgesActivity extends BaseRecycledActivity<Badge, BadgeAdapter> {
    LinearLayout mTotalLayout;
    TextView mTotal;
    /**
     * The staff member a badge is being picked for. It is read only in picker mode, and stays null
     * otherwise.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);

        mTotalLayout = bindLinear(R.id.layout_total);
        mTotal = bindText(R.id.text_total);
        showBackArrow();
        if (isStartedForResult()) {
            mTotalLayout.setVisibility(View.GONE);
            setTitle(R.string.award_badge);
            user = getIntent().getParcelableExtra(User.class.getSimpleName());
            getBadges();
        } else {
            setEnableReloadMenu(true);
            setTitle(R.string.my_badges);
            setMyBadges();
        }
    }

    /**
     * Reads the badges from the current user in memory, so a reload must refresh that user first.
     */
    private void setMyBadges() {
        List<Badge> badges = UserManager.getCurrentUser().myBadges;
        // With no badges the grid is emptied. Only the empty message and a zero total show.
        if (badges.size() == 0) {
            bindText(R.id.text_empty_list).setText("No Badges found");
            mTotalLayout.setVisibility(View.VISIBLE);
            mTotal.setText("$0");
            setGridAdapter(badges, 2);
        } else {
            bindText(R.id.text_empty_list).setText("");
            mTotalLayout.setVisibility(View.VISIBLE);
            float total = 0;
            boolean isDecimal = false;
            for (Badge badge : badges) {
                // Points are summed as floats. If any value contains a dot, the total keeps its
                // decimals, so "10" and "2.5" give 12.5. Otherwise it is cut to an int, so "10"
                // and "5" show as 15.
                total += Utils.parseFloat(badge.points);
                if (badge.points.contains(".") && !isDecimal)
                    isDecimal = true;
            }
            String displayTotal;
            if (isDecimal) {
                displayTotal = Utils.formatWithCurrency(total);
            } else {
                displayTotal = Utils.formatWithCurrency((int) total);
            }
            mTotal.setText(displayTotal);
            setGridAdapter(badges, 2);
        }
    }


    @Override
    protected BadgeAdapter newAdapter() {
        return new BadgeAdapter();
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    public void onItemClick(final Badge badge) {
        if (isStartedForResult()) {
            // Picker mode first asks the user to confirm, and offers the badge's details as a
            // second choice.
            String title = "Do you want to award " + badge.badgeType + " to " + user.name + " with " +
                    badge.points + " points?";
            showOptionAlert(title, new String[]{"Yes, Award", "Badge Details"}, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Index 0 sends the badge back with RESULT_OK and closes the
                                    // picker, so the caller can award it.
                                    Intent intent = new Intent();
                                    intent.putExtra(Badge.class.getSimpleName(), badge);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    break;

                                case 1:
                                    startActivity(BadgeDetailActivity.class, badge);
                                    break;
                            }
                        }
                    });
        } else {
            startActivity(BadgeDetailActivity.class, badge);
        }
    }


    private void getBadges() {
        BaseRequest baseRequest = new BaseRequest(UserManager.getMySalon().salonId);
        new RequestManager(this).getBadges(baseRequest, new OnResponse<BadgesResponse>() {
            @Override
            public void onResponse(BadgesResponse response) {
                // The server's list fills the grid; no total is shown in this mode.
                setGridAdapter(response.badges, 2);
            }
        });
    }


    @Override
    protected void reload() {
        // A user who is not switched is logged in again with the stored request. The fresh reply
        // updates UserManager and the profile, and only then is the grid redrawn from the
        // refreshed user.
        if (!UserManager.getCurrentUser().isSwitched()) {
            new RequestManager(this).login(UserPreferences.loginRequest(), new OnResponse<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse loginResponse) {
                    UserManager.setLoginResponse(loginResponse, !UserManager.getCurrentUser().isSwitched());
                    try {
                        MyProfile.handleLoginResponse(BadgesActivity.this, loginResponse.toJsonObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setMyBadges();

                }
            });
        } else {
            // A switched session is refreshed by switching in again to the same salon and staff
            // member.
            SwitchStaffDirectory.switchLogin(this,
                    UserManager.getMySalon().salonId, UserManager.getCurrentUser().staffId, true);
        }
    }

}
