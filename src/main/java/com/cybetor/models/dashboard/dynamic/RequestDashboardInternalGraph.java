package com.cybetor.models.dashboard.dynamic;

import com.cybetor.models.requests.BaseRequest;

/**
 * Asks for the graph of one tile: its title goes out as graph_type.
 */
public class RequestDashboardInternalGraph extends BaseRequest {

    public RequestDashboardInternalGraph(String salonId, String titleText) {
        this(salonId, titleText, null);
    }

    public RequestDashboardInternalGraph(String salonId, String titleText, String staffId) {
        super(salonId, staffId, titleText);
    }
}
