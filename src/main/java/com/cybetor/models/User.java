/*
 * Staff member profile that moves between screens as a Parcelable, maps to JSON through Gson and
 * maps to a Firebase database node through Firebase annotations. Fields marked @Exclude stay out
 * of Firebase, and @PropertyName renames staffId and image there, while Gson uses the
 * SerializedName keys. The role checks read ownerEmployee, and missingProducts lists which of the
 * four product slots the profile has not filled.
 */
package com.cybetor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybetor.models.badges.Badge;
import com.cybetor.models.profile.Product;
import com.cybetor.utils.Item;
import com.cybetor.utils.Utils;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@IgnoreExtraProperties
public class User implements Parcelable, Item {
    /**
     * Rebuilds a User through the Parcel constructor; newArray only allocates the array.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    @Expose
    @SerializedName("emp_iid")
    @Exclude
    public String empIid;
    /**
     * Stored under slcStaffId in Firebase but under staff_id in Gson JSON; equals compares users
     * by this value alone.
     */
    @Expose
    @SerializedName("staff_id")
    @PropertyName("slcStaffId")
    public String staffId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("designation")
    @Exclude
    public String designation;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("phone")
    public String phone;
    /**
     * Named profilePicLink in Firebase and image in Gson JSON.
     */
    @Expose
    @SerializedName("image")
    @PropertyName("profilePicLink")
    public String image;
    @Expose
    @PropertyName("oneSignalId")
    @SerializedName("oneSignalId")
    public String oneSignalId = "";
    /**
     * Role string that isOwner, isManager and isStylistOwner match without regard to case.
     */
    @Exclude
    public String ownerEmployee = "";

    /**
     * Filled by Gson from badges_rewarded; myBadges below is set instead by the long constructor,
     * which leaves this list at its empty default.
     */
    @Exclude
    @SerializedName("badges_rewarded")
    public List<Badge> badges = new ArrayList<>();

    @Exclude
    public List<Badge> myBadges = new ArrayList<>();

    @Exclude
    public String bioDescription = "";

    @Exclude
    public String days;
    @Exclude
    public String hours;

    /**
     * Stays null after the no-arg constructor, so missingProducts needs it set first.
     */
    @Exclude
    public List<Product> products;

    @Exclude
    public List<WorkTiming> workTimings = new ArrayList<>();
    @Exclude
    public boolean showSocialMedia = false;
    /**
     * Set only by the long constructor; the Parcel path leaves it false.
     */
    @Exclude
    public boolean canEditProfile;

    public User() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * later value. Fields that are never written (oneSignalId, workTimings, showSocialMedia,
     * canEditProfile) come back at their initializer values: "", an empty list, false and false.
     */
    protected User(Parcel in) {
        staffId = in.readString();
        name = in.readString();
        designation = in.readString();
        email = in.readString();
        phone = in.readString();
        image = in.readString();
        empIid = in.readString();
        ownerEmployee = in.readString();
        switched = in.readByte() != 0;
        badges = in.createTypedArrayList(Badge.CREATOR);
        myBadges = in.createTypedArrayList(Badge.CREATOR);
        bioDescription = in.readString();
        days = in.readString();
        hours = in.readString();
        products = in.createTypedArrayList(Product.CREATOR);
    }

    /**
     * staffEdit and showSocialMediaUpload must be non-null, and each sets its flag
     * (canEditProfile, showSocialMedia) only when it equals yes in any case. The given badge list
     * goes to myBadges, not badges.
     */
    public User(String staffId,
                String name,
                String designation,
                String email,
                String phone,
                String bioDescription,
                String image,
                String empIid,
                String ownerEmployee,
                List<Badge> myBadges,
                String days,
                String hours,
                List<Product> products,
                List<WorkTiming> workTimings, String showSocialMediaUpload, String staffEdit) {
        this.staffId = staffId;
        this.name = name;
        this.designation = designation;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.empIid = empIid;
        this.ownerEmployee = ownerEmployee;
        this.myBadges = myBadges;
        this.bioDescription = bioDescription;
        this.days = days;
        this.hours = hours;
        this.products = products;
        this.workTimings = workTimings;
        this.canEditProfile = staffEdit.equalsIgnoreCase("yes");
        this.showSocialMedia = showSocialMediaUpload.equalsIgnoreCase("Yes");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(staffId);
        dest.writeString(name);
        dest.writeString(designation);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(image);
        dest.writeString(empIid);
        dest.writeString(ownerEmployee);
        // switched is written as a single byte, 1 for true and 0 for false, which matches the != 0
        // test on read.
        dest.writeByte((byte) (switched ? 1 : 0));
        dest.writeTypedList(badges);
        dest.writeTypedList(myBadges);
        dest.writeString(bioDescription);
        dest.writeString(days);
        dest.writeString(hours);
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each role check first requires Utils.isValid to accept ownerEmployee and then compares
     * ignoring case, so OWNER and owner both match.
     */
    public boolean isOwner() {
        return Utils.isValid(ownerEmployee) && ownerEmployee.equalsIgnoreCase("owner");
    }

    public boolean isManager() {
        return Utils.isValid(ownerEmployee) && ownerEmployee.equalsIgnoreCase("manager");
    }

    public boolean isStylistOwner() {
        return Utils.isValid(ownerEmployee) && ownerEmployee.equalsIgnoreCase("ownerAndStylist");
    }

    public boolean showDashboard() {
        return isOwnerOrManager();
    }

    /**
     * True for any of the three roles owner, manager or ownerAndStylist; showDashboard returns
     * exactly this.
     */
    public boolean isOwnerOrManager() {
        return isOwner() || isManager() || isStylistOwner();
    }

    /**
     * Equal when the other object is a User with the same staffId; that other user's staffId must
     * be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof User && ((User) obj).staffId.equals(this.staffId);
    }

    /**
     * Kept out of Firebase but still written to and read from the parcel.
     */
    @Exclude
    private boolean switched;

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public boolean isSwitched() {
        return switched;
    }

    /**
     * Collects the urlKey of each held product, then adds an empty placeholder for each of
     * product1 to product4 that was not found. Example: products keyed product1 and product3 give
     * placeholders for product2 and product4, in that order.
     */
    public List<Product> missingProducts() {
        List<Product> missingProducts = new ArrayList<>();
        List<String> urlKeys = new ArrayList<>();
        for (Product product : products) {
            urlKeys.add(product.urlKey);
        }
        if (!urlKeys.contains("product1")) {
            missingProducts.add(new Product("", "", "product1_name", "product1"));
        }
        if (!urlKeys.contains("product2")) {
            missingProducts.add(new Product("", "", "product2_name", "product2"));
        }
        if (!urlKeys.contains("product3")) {
            missingProducts.add(new Product("", "", "product3_name", "product3"));
        }
        if (!urlKeys.contains("product4")) {
            missingProducts.add(new Product("", "", "product4_name", "product4"));
        }
        return missingProducts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBioDescription(String bioDescription) {
        this.bioDescription = bioDescription;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Fixed type 7 from Item, distinct from Salon's 6.
     */
    @Override
    public int getItemType() {
        return 7;
    }
}
