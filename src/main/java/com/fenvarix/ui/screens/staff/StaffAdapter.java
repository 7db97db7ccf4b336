package com.fenvarix.ui.screens.staff;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.User;
import com.fenvarix.R;

import java.util.List;

/**
 * Staff rows whose phone and email open the dialer and an email app.
 */
public class StaffAdapter extends BaseListAdapter<User, StaffHolder> {

    public StaffAdapter(List<User> stylists) {
        super(stylists);
    }

    @Override
    protected StaffHolder onCreateViewHolder(int viewType) {
        return new StaffHolder(inflate(R.layout.row_staff), true);
    }

    @Override
    protected void onBindViewHolder(StaffHolder holder, int position, User user) {
        holder.bind(user);
    }
}
