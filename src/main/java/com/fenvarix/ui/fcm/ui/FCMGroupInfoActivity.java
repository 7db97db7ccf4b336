package com.fenvarix.ui.fcm.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.fcm.ChatUser;
import com.cybetor.models.fcm.GroupConversation;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.FireBaseManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group, live. The owner of a custom group adds members from the menu and
 * removes one by tapping it.
 */
public class FCMGroupInfoActivity extends BaseActivity {

    FireBaseManager fireBaseManager;
    GroupConversation groupConversation;
    List<ChatUser> users = new ArrayList<>();
    final List<ChatUser> members = new ArrayList<>();
    ListView listView;
    ValueEventListener groupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        showBackArrow();
        groupConversation = getIntent().getParcelableExtra(GroupConversation.class.getSimpleName());
        setTitle(groupConversation.name);
        fireBaseManager = new FireBaseManager(this);
        listView = (ListView) findViewById(R.id.list_members);
        listView.setOnItemClickListener((parent, view, position, id) -> confirmRemove(members.get(position)));
        FCMChatsActivity.loadChatUsers(fireBaseManager, chatUsers -> {
            users = chatUsers;
            fireBaseManager.group(groupConversation.id).addValueEventListener(groupListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot groupSnapShot) {
                    showMembers(fireBaseManager.findGroupConversation(groupSnapShot));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        });
    }

    private void showMembers(GroupConversation group) {
        groupConversation = group;
        members.clear();
        List<String> names = new ArrayList<>();
        for (ChatUser member : group.members) {
            int index = users.indexOf(member);
            members.add(index >= 0 ? users.get(index) : member);
            names.add(members.get(members.size() - 1).name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        supportInvalidateOptionsMenu();
    }

    private boolean isOwner() {
        return groupConversation.isCustomGroup() && fireBaseManager.firebaseUser.getUid().equals(groupConversation.ownerId);
    }

    private void confirmRemove(ChatUser member) {
        if (isOwner() && !member.userIdFcm.equals(fireBaseManager.firebaseUser.getUid())) {
            showConfirmationAlert(getString(R.string.remove_s_from_group, member.name), (dialog, which) -> {
                if (which == Dialog.BUTTON_POSITIVE) {
                    fireBaseManager.removeGroupMember(groupConversation.id, member.userIdFcm, removed -> {
                        if (!removed) {
                            showSnackBar(R.string.error_try_again);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_info, menu);
        menu.findItem(R.id.action_add_member).setVisible(isOwner());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_member) {
            List<ChatUser> others = new ArrayList<>(users);
            others.removeAll(members);
            String[] names = new String[others.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = others.get(i).name;
            }
            showAlert(getString(R.string.add_member), names,
                    (dialog, which) -> fireBaseManager.addGroupMember(groupConversation.id, others.get(which).userIdFcm));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupListener != null) {
            fireBaseManager.group(groupConversation.id).removeEventListener(groupListener);
        }
    }
}
