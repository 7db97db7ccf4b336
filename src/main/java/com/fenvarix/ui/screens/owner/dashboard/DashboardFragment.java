/*
 * Fills an owner dashboard with six text tiles, a total-revenue tile, three circular progress
 * views and five leader views from one DashboardReport. onViewCreated binds the views and maps
 * each clickable view id to the service-type string that onClick passes to DashboardGraphActivity.
 * Only a "Today" fragment requests its report at creation; others wait for an outside call to
 * loadReport or reloadReport. The report field acts as a cache, so loadReport skips the request
 * once a report is held, and reloadReport clears it first.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.os.Bundle;
import android.view.View;

import com.cybetor.base.BaseFragment;
import com.cybetor.models.dashboard.CurrentYearReport;
import com.cybetor.models.dashboard.DashboardReport;
import com.cybetor.models.dashboard.LastYearReport;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.dashboard.DashboardTextItem;
import com.cybetor.ui.dashboard.TextLine;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.DashboardCircleProgress;
import com.fenvarix.ui.customviews.LeaderView;

import java.util.HashMap;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {

    DashboardTextItem mTotalRevenue;
    /**
     * Parallel with itemIds and itemServiceTypes: index i of each describes the same tile, so all
     * three arrays must stay in the same order and length.
     */
    DashboardTextItem[] mItems = new DashboardTextItem[6];
    int[] itemIds = {R.id.item_service, R.id.item_retail, R.id.item_gift_cards, R.id.item_new_guest, R.id.item_repeat_guest, R.id.text_rpct};
    /**
     * View id to service-type label, filled in onViewCreated and read by onClick for every view
     * except total revenue.
     */
    HashMap<Integer, String> idsBasedServiceType;
    String[] itemServiceTypes = {"Service", "Retail", "Gift Cards", "New Guest", "Repeat Guest", "Rpct"};

    /**
     * Parallel with progressIds and progressServiceTypes, three entries each.
     */
    DashboardCircleProgress[] mCircleProgresses = new DashboardCircleProgress[3];
    int[] progressIds = {R.id.progress_booked, R.id.progress_prebooked, R.id.progress_color};
    String[] progressServiceTypes = {"%Booked", "%Prebooked", "%Color"};

    /**
     * Leader views get ids but no click listener and no service-type entry.
     */
    LeaderView[] mLeaders = new LeaderView[5];
    int[] leaderIds = {R.id.leader_booked, R.id.leader_color, R.id.leader_retail, R.id.leader_service, R.id.leader_new_guests};

    /**
     * Last report shown; a non-null value stops loadReport from fetching again.
     */
    DashboardReport report;
    @TimeType
    public String timeType;
    public TextLine mSalonAndLocation;
    TextLine mDatePeriod;
    boolean isMill = false;

    @Override
    protected int onCreateViewId() {
        // The layout depends on the salon's isMikal flag; both layouts must contain every id bound
        // in onViewCreated.
        if (UserManager.getMySalon().isMikal()) {
            return R.layout.fragment_owner_dashboard_mikel;
        }
        return R.layout.fragment_owner_dashboard;
    }

    public String salonId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.dashboard);
        Bundle bundle = getArguments();
        // Arguments come from newInstance; a fragment created without them has no bundle to read.
        timeType = bundle.getString(TimeType.class.getSimpleName());

        mSalonAndLocation = (TextLine) view.findViewById(R.id.line_name_location);
        mDatePeriod = (TextLine) view.findViewById(R.id.line_period);
        if (UserManager.getMySalon().isMillennium()) {
            isMill = true;
        }
        idsBasedServiceType = new HashMap<>();

        mTotalRevenue = (DashboardTextItem) view.findViewById(R.id.item_total_revenue);
        mTotalRevenue.setOnClickListener(this);
        for (int i = 0; i < itemIds.length; i++) {
            mItems[i] = (DashboardTextItem) view.findViewById(itemIds[i]);
            mItems[i].setThisViewId(itemIds[i]);
            mItems[i].setOnClickListener(this);
            idsBasedServiceType.put(itemIds[i], itemServiceTypes[i]);
        }
        for (int i = 0; i < progressIds.length; i++) {
            mCircleProgresses[i] = (DashboardCircleProgress) view.findViewById(progressIds[i]);
            mCircleProgresses[i].setThisViewId(progressIds[i]);
            mCircleProgresses[i].setOnClickListener(this);
            idsBasedServiceType.put(progressIds[i], progressServiceTypes[i]);
        }
        // Index 1 is progress_prebooked. Outside isMill it is labelled "%Rebooked", but clicks
        // still map it to "%Prebooked".
        mCircleProgresses[1].setMill(isMill);
        if (!isMill)
            mCircleProgresses[1].setName("%Rebooked");


        for (int i = 0; i < leaderIds.length; i++) {
            mLeaders[i] = (LeaderView) view.findViewById(leaderIds[i]);
            mLeaders[i].setThisViewId(leaderIds[i]);
        }
        // Only the "Today" fragment loads on creation, using the signed-in user's salon.
        if (timeType.equals("Today")) {
            loadReport(UserManager.getMySalon().getSalonId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_total_revenue:
                Utils.log("Total Revenue Clicked - DashboardFragment.");
                // salonId is the one from the last loadReport call, and stays "" if no report has
                // been loaded.
                DashboardGraphActivity.navigate(activity, salonId, "Total");
                break;
            default:
                Utils.log("DEFAULT - DashboardFragment.");
                // An id missing from the map yields null as the service type.
                DashboardGraphActivity.navigate(activity, salonId, idsBasedServiceType.get(view.getId()));
                break;
        }
    }

    public void reloadReport(String salonId) {
        report = null;
        loadReport(salonId);
    }

    public void loadReport(String salonId) {
        this.salonId = salonId;
        // With a cached report, only salonId is updated; calling again with another salon does not
        // refetch until reloadReport clears the cache.
        if (report == null) {
            new RequestManager(activity)
                    .getDashboardReport(new BaseRequest(salonId), timeType, new OnResponse<DashboardReport>() {
                        @Override
                        public void onResponse(DashboardReport response) {
                            populateData(response);
                        }
                    });
        }
    }

    /**
     * Always requests, ignoring the cache, through the caller's RequestManager.
     */
    public void loadReport(String salonId, RequestManager manager) {
        this.salonId = salonId;
        manager.getDashboardReport(new BaseRequest(salonId), timeType, new OnResponse<DashboardReport>() {
            @Override
            public void onResponse(DashboardReport response) {
                populateData(response);
            }
        });
    }


    private void populateData(DashboardReport response) {


        this.report = response;
        mSalonAndLocation.setText(response.salonName);

        // Both dates arrive as yyyy-MM-dd and are shown as MM-dd-yyyy, joined by " - ".
        mDatePeriod.setText(TimeUtils.formatDateStr(response.startDate, "yyyy-MM-dd", "MM-dd-yyyy") + " - " + TimeUtils.formatDateStr(response.endDate, "yyyy-MM-dd", "MM-dd-yyyy"));

        double lastTotal = 0;
        double currentTotal = 0;
        for (int i = 0; i < mItems.length; i++) {
            DashboardTextItem item = mItems[i];
            setData(item, response);
            // Only the first three tiles (service, retail, gift cards) count toward total revenue;
            // for example, 100 + 40 + 10 current gives 150, while guest counts and Rpct are left
            // out.
            if (i < 3) {
                lastTotal += item.getLastValue();
                currentTotal += item.getCurrentValue();
            }
        }
        // Passes the same true flag as the three money tiles, while the guest-count tiles pass
        // false.
        mTotalRevenue.setStateAndPrice(currentTotal, lastTotal, true);


        for (DashboardCircleProgress progress : mCircleProgresses) {
            progress.setData(response);
        }

        for (LeaderView leaderView : mLeaders) {
            leaderView.setData(response);
        }
    }

    public void setData(DashboardTextItem item, DashboardReport response) {
        CurrentYearReport currentData = response.currentYearReport;
        LastYearReport lastData = response.lastYearReport;
        // Chooses by the id stored through setThisViewId; an item whose id matches no case is left
        // unchanged.
        switch (item.thisViewId) {
            case R.id.item_service:
                item.setData(currentData.serviceRevenue, lastData.serviceRevenue, true);
                break;
            case R.id.item_retail:
                item.setData(currentData.totalRetailPrice, lastData.totalRetailPrice, true);
                break;
            case R.id.item_gift_cards:
                item.setData(currentData.giftCards, lastData.giftCards, true);
                break;
            case R.id.item_new_guest:
                item.setData(currentData.guestQtyNew, lastData.guestQtyNew, false);
                break;
            case R.id.item_repeat_guest:
                item.setData(currentData.guestQtyRepeated, lastData.guestQtyRepeated, false);
                break;
            case R.id.text_rpct:
                item.setData(currentData.rPCT, lastData.rPCT, true);
                break;
        }
    }


    /**
     * Puts timeType under the key onViewCreated reads.
     */
    public static DashboardFragment newInstance(@TimeType String timeType) {
        DashboardFragment fragment = new DashboardFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TimeType.class.getSimpleName(), timeType);

        fragment.setArguments(bundle);
        return fragment;
    }
}
