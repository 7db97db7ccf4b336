/*
 * Shows a salon's dashboard report for one time period as a three-column grid of tiles, leader
 * entries and text lines. newInstance puts the time type into the arguments, and onViewCreated
 * reads it back and wires item clicks. loadReport sends the request, and its callback goes to
 * setUpDashboard, which flattens the first location of the response into the items list. The
 * recycler then asks getItemViewType, itemView and bind for each row, and these read that same
 * items list. Tapping a ReportTile opens the graph screen for the current salonId.
 */
package com.fenvarix.ui.screens.owner.dashboard.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cybetor.base.BaseFragment;
import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.SmartRecyclerView;
import com.cybetor.models.dashboard.dynamic.DynamicReportData;
import com.cybetor.models.dashboard.dynamic.DynamicReportResponse;
import com.cybetor.models.dashboard.dynamic.Leader;
import com.cybetor.models.dashboard.dynamic.Line;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.dashboard.dynamic.SalonLocation;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.requests.TimeType;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.dashboard.DashboardTextItem;
import com.cybetor.ui.dashboard.TextLine;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Item;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.DashboardCircleProgress;
import com.fenvarix.ui.customviews.LeaderView;
import com.fenvarix.ui.screens.owner.dashboard.DashboardGraphActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicDashboardFragment extends BaseFragment implements SmartRecyclerView.SmartMultipleViewBinder<Item>{

    public String salonId = "";
    public String staffId = "";


    /**
     * Recycler whose rows come from the items list through this fragment's SmartMultipleViewBinder
     * methods.
     */
    protected SmartRecyclerView<Item> mDynamicDashboard;
    @TimeType
    public String timeType;
    protected DynamicReportResponse response;
    /**
     * Rows in display order; getItemViewType and the span lookup index into this list, so it must
     * be built before the adapter asks for positions.
     */
    protected List<Item> items;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_dynamic_dashboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Uses the same key, the simple name of TimeType, that newInstance writes, so the value
        // round-trips through the arguments bundle.
        timeType = bundle.getString(TimeType.class.getSimpleName());
        mDynamicDashboard = (SmartRecyclerView<Item>) view.findViewById(R.id.recycler_view_dashboard);
        mDynamicDashboard.setOnItemClickListener(new BaseRecycledAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObj) {
                onItemClicked(itemObj);
            }
        });
        //load Report
        if (timeType != null && timeType.equals("Today")){
            loadReport(UserManager.getMySalon().getSalonId());
        }
    }




    /**
     * Adapter callback that receives an untyped object; it casts to Item and hands off to the
     * protected overload, which subclasses can override.
     */
    private void onItemClicked(Object itemObj) {
        Utils.log("Total Revenue Clicked. - DynamicDashboardFragment");
        Log.i("SKP", itemObj.toString());
        Item item = (Item) itemObj;
        onItemClicked(item);
    }

    protected void onItemClicked(Item item) {
        if(item.getItemType() != 13 || item.getItemType() != 12) {
            if (item instanceof ReportTile) {
                DashboardGraphActivity.navigate(activity, salonId, (ReportTile) item);
            }
        }
    }

    /**
     * Clears the cached response so the null check in loadReport() lets a new request go out, then
     * loads for the given salon.
     */
    public void reloadReport(String salonId) {
        this.response = null;
        loadReport(salonId);
    }

    public void loadReport(String salonId) {
        // Stores the salon id first, because both the request and the graph navigation on a tile
        // click read this field.
        this.salonId = salonId;
        loadReport();
    }

    protected void loadReport() {
        // A request is sent only while response is null; the result arrives asynchronously in
        // setUpDashboard.
        if (response == null) {
            new RequestManager(activity).getDynamicDashboardData(new BaseRequest(this.salonId),timeType,new OnResponse<DynamicReportResponse>() {
                @Override
                public void onResponse(DynamicReportResponse response) {
                    setUpDashboard(response);
                }
            });
        }
    }

    protected void setUpDashboard(DynamicReportResponse response) {
        items = new ArrayList<>();
        // Attaches an empty list first, so the previous rows disappear even when the response
        // carries no data or no locations.
        setUpAdapter(items);
        DynamicReportData data = response.dynamicDashboardData;
        if(data != null){
            List<SalonLocation> locations = data.locations;
            // Only the first location is shown; any others in the response are ignored.
            if (locations.size() > 0) {
                SalonLocation location = locations.get(0);
                // Header order is location name, formatted date range, the tiles, and then a "TOP
                // LEADERS" line followed by the leaders when there are any.
                items.add(new Line(location.name));
                items.add(new Line(formatDateRange(location.dateRange)));
                if (Utils.isValid(location.tiles)) {
                    items.addAll(location.tiles);
                }

                List<Leader> leaders = location.leaders;
                if (Utils.isValid(leaders)) {
                    items.add(new Line("TOP LEADERS"));
                    items.addAll(leaders);
                }
                setUpAdapter(items);
            }
        }
    }

    private String formatDateRange(String date) {
        // Splits the range around "to" and converts each half from yyyy-MM-dd to MM-dd-yyyy,
        // joined by " - ". The range must contain a second part, since parts[1] is read.
        String[] parts = date.split("to");
        return TimeUtils.formatDateStr(parts[0],"yyyy-MM-dd","MM-dd-yyyy") +" - "+ TimeUtils.formatDateStr(parts[1],"yyyy-MM-dd","MM-dd-yyyy");
    }

    protected void setUpAdapter(@NonNull List<Item> items){
        // Three columns: types 10 and 13 fill a whole row, and every other type takes one column,
        // so three such tiles share a row.
        mDynamicDashboard.smartBinder(this).grid(items, 3, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = items.get(position).getItemType();
                int spanSize = 1;
                switch (type) {
                    // long tiles and text lines take the full row
                    case 10:
                    case 13:
                        spanSize = 3;
                        break;
                    default:
                        break;
                }
                return spanSize;
            }
        });
    }

    @Override
    public void bind(View itemView, Item item) {
        // The item type decides which view class the recycled view is cast to; it has to match
        // what itemView built for that same type.
        switch (item.getItemType()) {
            case 9:
            case 10:
                // Only the text tiles are guarded: a failed cast here is printed and the row stays
                // unbound, while a mismatch in the other cases throws.
                try{
                    final ReportTile tile = (ReportTile) item;
                    final DashboardTextItem textItem = (DashboardTextItem) itemView;
                    textItem.setData(tile);
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 11:
                final ReportTile progressTile = (ReportTile) item;
                final DashboardCircleProgress circleProgress = (DashboardCircleProgress) itemView;
                circleProgress.setData(progressTile);
                break;
            case 12:
                final Leader leader = (Leader) item;
                final LeaderView leaderView = (LeaderView) itemView;
                leaderView.setData(leader);
                break;
            case 13:
                final Line line = (Line) item;
                final TextLine textLine = (TextLine) itemView;
                textLine.setText(line.text);
                break;
        }
    }

    @Override
    public View itemView(Context context, int type) {
        View view = null;
        // Types 9 and 10 share DashboardTextItem with styles 1 and 2. Any type outside 9 to 13
        // gets a null view.
        switch (type) {
            case 9:
                view = new DashboardTextItem(context).setStyle(1);
                break;
            case 10:
                view = new DashboardTextItem(context).setStyle(2);
                break;
            case 11:
                view = new DashboardCircleProgress(context);
                break;
            case 12:
                view = new LeaderView(context);
                break;
            case 13:
                view = new TextLine(context);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Builds the fragment with its time type stored in arguments, so the value survives when the
     * fragment is recreated.
     */
    public static DynamicDashboardFragment newInstance(@TimeType final String timeType) {
        DynamicDashboardFragment fragment = new DynamicDashboardFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TimeType.class.getSimpleName(), timeType);
        fragment.setArguments(arguments);
        return fragment;
    }

}
