package com.fenvarix.ui.screens.badges;

import com.cybetor.models.User;
import com.fenvarix.R;
import com.fenvarix.ui.screens.staff.StaffAdapter;
import com.fenvarix.ui.screens.staff.StaffHolder;

import java.util.List;

/**
 * Staff rows for awarding badges: a tap anywhere on the row opens the options, so phone and email
 * are plain text here.
 */
public class StaffBadgesAdapter extends StaffAdapter {

    public StaffBadgesAdapter(List<User> stylists) {
        super(stylists);
    }

    @Override
    protected StaffHolder onCreateViewHolder(int viewType) {
        return new StaffHolder(inflate(R.layout.row_staff), false);
    }
}
