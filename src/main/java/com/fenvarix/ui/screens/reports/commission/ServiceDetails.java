package com.fenvarix.ui.screens.reports.commission;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.reports.RetailSale;
import com.cybetor.models.reports.ServiceSale;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The services and retail products sold on the day tapped in CommissionServiceRetailReport.
 */
public class ServiceDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle(R.string.sales);
        showBackArrow();
        List<String> rows = new ArrayList<>();
        for (ServiceSale sale : CommissionServiceRetailReport.servicelist) {
            rows.add(getString(R.string.sale_row, getString(R.string.service), sale.serviceName,
                    Utils.formatWithCurrency(Utils.parseFloat(sale.getPrice()))));
        }
        for (RetailSale sale : CommissionServiceRetailReport.retaillist) {
            rows.add(getString(R.string.sale_row, getString(R.string.retail), sale.productName,
                    Utils.formatWithCurrency(Utils.parseFloat(sale.getPrice()))));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
