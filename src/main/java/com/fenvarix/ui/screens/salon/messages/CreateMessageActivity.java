package com.fenvarix.ui.screens.salon.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.clients.Client;
import com.cybetor.models.clients.Message;
import com.cybetor.models.clients.To;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.fenvarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one message and sends it to the selected clients.
 */
public class CreateMessageActivity extends BaseActivity {

    private static final String EXTRA_CLIENTS = "Clients";
    List<Client> clients;
    EditText mMessage;

    public static void navigate(Activity activity, ArrayList<Client> clients) {
        activity.startActivity(new Intent(activity, CreateMessageActivity.class).putParcelableArrayListExtra(EXTRA_CLIENTS, clients));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        setTitle(R.string.new_message);
        showBackArrow();
        clients = getIntent().getParcelableArrayListExtra(EXTRA_CLIENTS);
        StringBuilder names = new StringBuilder();
        for (Client client : clients) {
            names.append(names.length() > 0 ? ", " : "").append(client.name);
        }
        bindText(R.id.text_to).setText(names);
        mMessage = bindEdit(R.id.edit_message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clients_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        String text = mMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showSnackBar(R.string.please_enter_message);
            return;
        }
        List<To> tos = new ArrayList<>();
        for (Client client : clients) {
            tos.add(new To(client.clientId, client.email));
        }
        new RequestManager(this).sendClientMessage(new Message(tos, text), new OnResponse<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.status) {
                    showToast(response.message);
                    finish();
                } else {
                    showSnackBar(response.message);
                }
            }
        });
    }
}
