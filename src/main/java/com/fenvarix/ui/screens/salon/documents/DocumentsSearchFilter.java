package com.fenvarix.ui.screens.salon.documents;

import com.cybetor.base.SearchFilter;
import com.cybetor.models.documents.Document;

import java.util.List;

/** Matches documents by title. */
public abstract class DocumentsSearchFilter extends SearchFilter<Document> {

    public DocumentsSearchFilter(List<Document> documents) {
        super(documents);
    }

    @Override
    protected boolean matches(Document document, String query) {
        return document.getTitle().toLowerCase().contains(query);
    }
}
