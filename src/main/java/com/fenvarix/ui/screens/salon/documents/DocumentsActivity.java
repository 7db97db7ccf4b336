/*
 * Shows the salon's documents with search and a reload action, and downloads and opens a document
 * when it is tapped. getDocuments fetches by the user's salon id, and reload runs it again. A
 * usable response is stored, then the search filter is built from it, then the adapter is set, in
 * that order, because both the filter and the adapter read the documents field. Filter results
 * replace that field, so click positions index the filtered list.
 */
package com.fenvarix.ui.screens.salon.documents;

import android.os.Bundle;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.base.BaseListSearchActivity;
import com.cybetor.models.documents.Document;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class DocumentsActivity extends BaseListSearchActivity {
    List<Document> documents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        setTitle(R.string.salon_documents);
        showBackArrow();
        getDocuments();
        setEnableReloadMenu(true);
    }

    @Override
    protected void reload() {
        getDocuments();
    }

    private void getDocuments() {
        new RequestManager(this).getSalonDocuments(UserManager.getMySalon().salonId, new OnResponse<List<Document>>() {
            @Override
            public void onResponse(List<Document> documents) {
                // When Utils.isValid rejects the response, only an alert shows and any list
                // already on screen is kept.
                if (Utils.isValid(documents)) {
                    setDocuments(documents);
                    enableSearch();
                    setAdapter();
                } else {
                    showAlert("No Document found");
                }
            }
        });
    }

    @Override
    protected void onItemClick(int position) {
        super.onItemClick(position);
        String url = "";
        try {
            // The file value is URL-decoded before download; if decoding throws, url stays empty
            // and the tap does nothing.
            url = URLDecoder.decode(documents.get(position).getFile(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!url.isEmpty()) {
            new RequestManager(this).downloadFile(getString(R.string.app_name), url, new OnResponse<String>() {
                @Override
                public void onResponse(String response) {
                    // The response is taken as a local file path, and viewFile opens it only when
                    // Utils.isValid accepts it.
                    if (Utils.isValid(response)) {
                        viewFile(new File(response));
                    }
                }
            });
        }
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    private void enableSearch() {
        setUpSearchView(new DocumentsSearchFilter(documents) {
            @Override
            public void publishResults(List<Document> filteredValues) {
                setDocuments(filteredValues);
                setAdapter();
            }
        });
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected BaseListAdapter newAdapter() {
        return new DocumentsAdapter(documents);
    }
}
