/*
 * Holds the server's login reply as Gson-mapped fields for the signed-in staff member, their salon
 * settings, products, badges and working hours, then splits it into the app's own models. toUser
 * builds the profile User and takes its product list from toProducts, while toSalon builds the
 * Salon, which turns the yes/no strings and numeric flags into booleans. Many flag strings start
 * at "" rather than null because Salon and User call equalsIgnoreCase on them, so a key missing
 * from the reply yields false instead of a crash. toJsonObject re-serializes the whole object
 * through ParseManager for code that works with org.json.
 */
package com.cybetor.models;

import com.cybetor.models.badges.Badge;
import com.cybetor.models.profile.Product;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseLoginResponse {

    @SerializedName("new_reports_url")
    @Expose
    public String newReportsUrl;

    @SerializedName("base_url")
    @Expose
    public String baseUrl;

    /**
     * Other stylists as listed in the reply; starts as an empty list so callers can iterate it
     * even when the key is missing.
     */
    @SerializedName("stylists_list")
    @Expose
    public List<User> stylists = new ArrayList<>();

    /**
     * Passed unchanged to toSalon, where Salon searches these modules for the one typed
     * Staff2_Events to find the event module id.
     */
    @SerializedName("modules")
    @Expose
    public List<Module> modules = new ArrayList<>();

    @SerializedName("staff_id")
    @Expose
    public String staffId;

    @SerializedName("salon_id")
    @Expose
    public String salonId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("emp_iid")
    @Expose
    public String empIid;

    @SerializedName("designation")
    @Expose
    public String designation;

    @SerializedName("owner_employee")
    @Expose
    public String ownerEmployee;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("show_clients")
    @Expose
    public String showClients;

    @SerializedName("show_reports")
    @Expose
    public String showReports;

    /**
     * Starts as "" so that Salon's equalsIgnoreCase check gives false rather than failing when the
     * reply has no show_prescription key.
     */
    @SerializedName("show_prescription")
    @Expose
    public String showPrescription = "";

    /**
     * First of four fixed product slots, each a display name plus a link; toProducts keeps a slot
     * only when both its name and its link are valid.
     */
    @SerializedName("product1_name")
    @Expose
    public String product1Name;

    @SerializedName("product1")
    @Expose
    public String product1;

    @SerializedName("product2_name")
    @Expose
    public String product2Name;

    @SerializedName("product2")
    @Expose
    public String product2;

    @SerializedName("product3_name")
    @Expose
    public String product3Name;

    @SerializedName("product3")
    @Expose
    public String product3;

    @SerializedName("product4_name")
    @Expose
    public String product4Name;

    @SerializedName("product4")
    @Expose
    public String product4;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("integration_type")
    @Expose
    public String integrationType;

    @SerializedName("team_commission")
    @Expose
    public String teamCommission;

    @SerializedName("salon_name")
    @Expose
    public String salonName;

    @SerializedName("logo")
    @Expose
    public String logo;

    /**
     * Read from the upper-case key URL, unlike the snake_case keys around it.
     */
    @SerializedName("URL")
    @Expose
    public String url;

    @SerializedName("timing_id")
    @Expose
    public String timingId;

    @SerializedName("days")
    @Expose
    public String days;

    @SerializedName("hours")
    @Expose
    public String hours;

    /**
     * The reply key is the camelCase workingTimings; this list is handed unchanged to the User
     * built by toUser.
     */
    @SerializedName("workingTimings")
    @Expose
    public List<WorkTiming> workTimings = new ArrayList<>();

    @SerializedName("update_staff_access")
    @Expose
    public String updateStaffAccess = "";

    /**
     * Filled by Gson from relationalSalons, so each entry is a Salon built without the long
     * constructor and keeps that class's field defaults for unmapped flags.
     */
    @SerializedName("relationalSalons")
    @Expose
    public List<Salon> relatedSalons = new ArrayList<>();
    @SerializedName("server_url")
    public String serverUrl = "";

    /**
     * Yes/No string; Salon stores showBadges as true only for Yes in any letter case.
     */
    @SerializedName("show_badges")
    public String showBadges = "";
    @SerializedName("show_online_booking")
    public String showOnlineBooking = "";
    /**
     * Unlike the yes/no flags, Salon compares this with the string "1" when it sets
     * showReschedule; the cancel flag below is read the same way.
     */
    @SerializedName("show_reschedule_booking")
    public String showRescheduleApt = "";
    @SerializedName("show_cancel_booking")
    public String showCancelApt = "";

    @SerializedName("myBadges")
    public List<Badge> myBadges = new ArrayList<>();

    /**
     * Becomes Salon.showOtherStaffsAppointments, true only for Yes in any letter case.
     */
    @SerializedName("switch_staff_appts")
    public String switchStaffAppoints = "";

    @SerializedName("access_to_events")
    public String accessToEvents = "";

    /**
     * Numeric, unlike the string flags: Salon sets showFormulas only when this is exactly 1, so 0
     * or 2 both read as off.
     */
    @SerializedName("show_mill_formula_notes")
    public int showFormulas = 0;

    @SerializedName("show_social_media_upload")
    public String showSocialMediaUpload = "";

    /**
     * Stays "1.0" when the reply has no chatVersion key.
     */
    @SerializedName("chatVersion")
    public String chatVersion = "1.0";

    /**
     * Gson fills this from either a group or a department key and writes it back under group.
     */
    @SerializedName(value = "group", alternate = {"department"})
    public String group = "";

    @SerializedName("oneSignalId")
    @Expose
    public String oneSignalId;

    /**
     * Carries no SerializedName, so if Gson maps it at all it does so under the field name
     * isLogin; it starts false.
     */
    public boolean isLogin = false;

    @Override
    public String toString() {
        // One-line dump of every field; the nested lists are rendered through their elements' own
        // toString.
        return "LoginResponse{" +
                "newReportsUrl='" + newReportsUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", stylists=" + stylists +
                ", modules=" + modules +
                ", staffId='" + staffId + '\'' +
                ", salonId='" + salonId + '\'' +
                ", name='" + name + '\'' +
                ", empIid='" + empIid + '\'' +
                ", designation='" + designation + '\'' +
                ", ownerEmployee='" + ownerEmployee + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                ", showClients='" + showClients + '\'' +
                ", showReports='" + showReports + '\'' +
                ", showPrescription='" + showPrescription + '\'' +
                ", product1Name='" + product1Name + '\'' +
                ", product1='" + product1 + '\'' +
                ", product2Name='" + product2Name + '\'' +
                ", product2='" + product2 + '\'' +
                ", product3Name='" + product3Name + '\'' +
                ", product3='" + product3 + '\'' +
                ", product4Name='" + product4Name + '\'' +
                ", product4='" + product4 + '\'' +
                ", email='" + email + '\'' +
                ", integrationType='" + integrationType + '\'' +
                ", teamCommission='" + teamCommission + '\'' +
                ", salonName='" + salonName + '\'' +
                ", logo='" + logo + '\'' +
                ", url='" + url + '\'' +
                ", timingId='" + timingId + '\'' +
                ", days='" + days + '\'' +
                ", hours='" + hours + '\'' +
                ", workTimings=" + workTimings +
                ", updateStaffAccess='" + updateStaffAccess + '\'' +
                ", relatedSalons=" + relatedSalons +
                ", serverUrl='" + serverUrl + '\'' +
                ", showBadges='" + showBadges + '\'' +
                ", showOnlineBooking='" + showOnlineBooking + '\'' +
                ", showRescheduleApt='" + showRescheduleApt + '\'' +
                ", showCancelApt='" + showCancelApt + '\'' +
                ", myBadges=" + myBadges +
                ", switchStaffAppoints='" + switchStaffAppoints + '\'' +
                ", accessToEvents='" + accessToEvents + '\'' +
                ", showFormulas=" + showFormulas +
                ", showSocialMediaUpload='" + showSocialMediaUpload + '\'' +
                ", chatVersion='" + chatVersion + '\'' +
                ", group='" + group + '\'' +
                ", oneSignalId='" + oneSignalId + '\'' +
                ", isLogin=" + isLogin +
                '}';
    }

    public String getNewReportsUrl() {
        return newReportsUrl;
    }

    public void setNewReportsUrl(String newReportsUrl) {
        this.newReportsUrl = newReportsUrl;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    /**
     * Phone is always passed as "" since this class has no phone field; description becomes the
     * user's bio, and updateStaffAccess decides canEditProfile. Both updateStaffAccess and
     * showSocialMediaUpload must be non-null, because User calls equalsIgnoreCase on them.
     */
    public User toUser() {
        return new User(staffId,
                name,
                designation,
                email,
                "",
                description,
                image,
                empIid,
                ownerEmployee,
                myBadges,
                days,
                hours,
                toProducts(),
                workTimings,
                showSocialMediaUpload
                , updateStaffAccess
        );
    }

    /**
     * Checks the four slots in order, so the list keeps slot order and holds zero to four entries.
     * Example: if only product2Name and product2 are valid and product4 has a name but no link,
     * the list holds one Product keyed product2_name/product2, and User.missingProducts later
     * offers slots 1, 3 and 4 as empty.
     */
    public List<Product> toProducts() {
        List<Product> products = new ArrayList<>();
        addProduct(products, product1Name, product1, "product1_name", "product1");
        addProduct(products, product2Name, product2, "product2_name", "product2");
        addProduct(products, product3Name, product3, "product3_name", "product3");
        addProduct(products, product4Name, product4, "product4_name", "product4");
        return products;
    }

    /**
     * Adds nothing unless Utils.isValid accepts both the name and the url; the two keys record
     * which reply fields the product came from, so it can later be matched back to its slot.
     */
    public static void addProduct(List<Product> products, String name, String url, String nameKey, String urlKey) {
        if (Utils.isValid(name) && Utils.isValid(url)) {
            products.add(new Product(name, url, nameKey, urlKey));
        }
    }

    /**
     * The argument order must match the long Salon constructor, which reads each string flag with
     * equalsIgnoreCase. showClients and showReports stay raw strings there and are tested later by
     * Salon's own methods.
     */
    public Salon toSalon() {
        return new Salon(salonId,
                showClients,
                modules,
                showReports,
                integrationType,
                teamCommission,
                showBadges,
                showOnlineBooking,
                switchStaffAppoints,
                showPrescription, accessToEvents, showFormulas, showRescheduleApt, showCancelApt);
    }

    /**
     * Goes through a JSON string: ParseManager.toJson serializes this object, then org.json parses
     * the text, throwing JSONException if it is not a JSON object.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(ParseManager.toJson(this));
    }
}
