/*
 * Salon settings and permission flags, built either by Gson from a salon record or by
 * LoginResponse.toSalon through the long constructor. Some settings stay raw strings that are
 * tested on demand (showClients, showReports, integrationType, teamCommission), while the long
 * constructor turns the rest into booleans once. The event module id is looked up lazily in the
 * module list and then cached in eventModuleId.
 */
package com.cybetor.models;

import com.cybetor.utils.Item;
import com.cybetor.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Salon implements Item {

    @SerializedName("salon_name")
    public String name;

    @Expose
    @SerializedName("salon_id")
    public String salonId;

    @SerializedName("show_reports")
    public String showReports;

    @Expose
    @SerializedName("show_clients")
    public String showClients;

    @SerializedName("integration_type")
    public String integrationType;

    /**
     * This boolean and the others below it have no SerializedName, so a Gson-built Salon keeps
     * their defaults unless a key with the field's own name appears.
     */
    public boolean showFormulas = false;

    public boolean showBadges;
    public boolean showOnlineBooking;

    public boolean isSelected = false;

    @Expose
    @SerializedName("team_commission")
    String teamCommission = "";

    @Expose
    @SerializedName("staff_id")
    public String staffId;

    public boolean canEditEvent = false;

    public Salon() {
    }

    public Salon(String salonId) {
        this.salonId = salonId;
    }

    /**
     * The private constructors are reachable only from inside this class, where they chain into
     * the public long constructor.
     */
    private Salon(String salonId, String showClients) {
        this.salonId = salonId;
        this.showClients = showClients;
    }

    public String getName() {
        return name;
    }

    private Salon(String salonId, String showClients, List<Module> modules) {
        this(salonId, showClients);
        this.modules = modules;
    }

    public String getSalonId() {
        return salonId;
    }

    public boolean showClients() {
        return showClients != null && showClients.equalsIgnoreCase("yes");
    }

    public boolean showReports() {
        return showReports != null && showReports.equalsIgnoreCase("yes");
    }

    public boolean isMillennium() {
        return integrationType != null && integrationType.equalsIgnoreCase("Millennium");
    }

    boolean showPrescription;

    public boolean isMikal() {
        return integrationType != null && integrationType.equalsIgnoreCase("Mikal");
    }

    public boolean isShowPrescription() {
        return showPrescription;
    }

    /**
     * Never returns null: anything Utils.isValid rejects comes back as "".
     */
    public String getIntegrationType() {
        return Utils.isValid(integrationType) ? integrationType : "";
    }

    /**
     * True for Salonbiz or for any type other than Millennium, so a blank or unknown type counts
     * as biz. Examples: "Millennium" gives false, "Mikal" gives true, and null gives true because
     * getIntegrationType turns it into "".
     */
    public boolean isBiz() {
        return getIntegrationType().equalsIgnoreCase("Salonbiz") || !isMillennium();
    }

    public boolean isCommissionBased() {
        return teamCommission != null && teamCommission.equalsIgnoreCase("Commission");
    }

    public String eventModuleId = "";

    public List<Module> modules = new ArrayList<>();

    /**
     * Returns the id of the first module whose type equals Staff2_Events ignoring case, or "" when
     * none does; every moduleType must be non-null.
     */
    private String getStaffEventId() {
        for (Module module : modules) {
            if (module.moduleType.equalsIgnoreCase("Staff2_Events")) {
                return module.moduleId;
            }
        }
        return "";
    }

    /**
     * Every string flag must be non-null, because each is read with equalsIgnoreCase. Yes/no flags
     * become true only for yes in any case, while reschedule and cancel need the string 1 and
     * showFormulas needs the int 1.
     */
    public Salon(String salonId, String showClients, List<Module> modules, String showReports, String integrationType, String teamCommission, String showBadges, String showOnlineBooking, String switchStaffAppoints, String showPrescription, String accessToEvents, int showFormulas, String showRescheduleApt, String showCancelApt) {
        this(salonId, showClients, modules);
        this.showReports = showReports;
        this.integrationType = integrationType;
        this.teamCommission = teamCommission;
        this.showBadges = showBadges.equalsIgnoreCase("Yes");
        this.showOnlineBooking = showOnlineBooking.equalsIgnoreCase("Yes");
        this.showOtherStaffsAppointments = switchStaffAppoints.equalsIgnoreCase("Yes");
        this.showPrescription = showPrescription.equalsIgnoreCase("yes");
        this.canEditEvent = accessToEvents.equalsIgnoreCase("yes");
        this.showFormulas = showFormulas == 1;
        this.showReschedule = showRescheduleApt.equalsIgnoreCase("1");
        this.showCancel = showCancelApt.equalsIgnoreCase("1");
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    /**
     * Caches the id it finds; when no module matches, the cache stays empty and the list is
     * searched again on every call.
     */
    public String getEventModuleId() {
        if (eventModuleId.isEmpty())
            eventModuleId = getStaffEventId();
        return eventModuleId;
    }

    public List<Module> getModules() {
        return modules;
    }

    public boolean showOtherStaffsAppointments = false;

    public boolean showReschedule;
    public boolean showCancel;

    public Salon getSalon() {
        return this;
    }

    /**
     * Fixed type 6 from Item; User returns 7, so the two kinds differ.
     */
    @Override
    public int getItemType() {
        return 6;
    }
}
