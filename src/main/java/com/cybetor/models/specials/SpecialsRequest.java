/*
 * Payload for creating, updating or fetching a salon special, stored entirely as strings. Its
 * constructors turn boolean flags into fixed words before storing them. toJson wraps toData, which
 * reads every declared field of the runtime class by reflection. Unlike BaseRequest, it ignores
 * superclass fields and applies no static, transient or volatile filter. Null or empty fields are
 * left out of the output.
 */
package com.cybetor.models.specials;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class SpecialsRequest {

    String salon_id;
    String module_id;

    String specialsId;
    String specialsDescription;
    String specialsTitle;
    String specialsStartDate;
    String specialsEndDate;
    String specialsVideoURL;
    String dateSpecific;
    String specialsStatus;
    String pushToUsers;

    public SpecialsRequest(String salon_id, String module_id) {
        this.salon_id = salon_id;
        this.module_id = module_id;
    }

    /**
     * Lookup form: only the salon, module and specials id are set.
     */
    public SpecialsRequest(String salon_id, String module_id, String specialsId) {
        this(salon_id, module_id);
        this.specialsId = specialsId;
    }

    /**
     * dateSpecific becomes "Yes" or "No", specialsStatus becomes "Active" or "Inactive", and
     * pushToUsers becomes "on" or "off".
     */
    public SpecialsRequest(String salon_id, String module_id, String specialsDescription, String specialsTitle, String specialsStartDate, String specialsEndDate, String specialsVideoURL, boolean dateSpecific, boolean specialsStatus, boolean pushToUsers) {
        this.salon_id = salon_id;
        this.module_id = module_id;
        this.specialsDescription = specialsDescription;
        this.specialsTitle = specialsTitle;
        this.specialsStartDate = specialsStartDate;
        this.specialsEndDate = specialsEndDate;
        this.specialsVideoURL = specialsVideoURL;
        this.dateSpecific = dateSpecific? "Yes":"No";
        this.specialsStatus = specialsStatus?"Active":"Inactive";
        this.pushToUsers = pushToUsers?"on":"off";
    }

    /**
     * The specials id comes first here, then all other values pass to the create constructor.
     */
    public SpecialsRequest(String specialsId, String salon_id, String module_id, String specialsDescription, String specialsTitle, String specialsStartDate, String specialsEndDate, String specialsVideoURL, boolean dateSpecific, boolean specialsStatus, boolean pushToUsers) {
        this(salon_id, module_id, specialsDescription, specialsTitle, specialsStartDate, specialsEndDate, specialsVideoURL, dateSpecific, specialsStatus, pushToUsers);
        this.specialsId = specialsId;
    }

    public JSONObject toJson() {
        return new JSONObject(toData());
    }

    public HashMap<String, String> toData() {
        HashMap<String, String> data = new HashMap<>();

        // Only fields declared directly on the runtime class are read, so fields of a subclass
        // instance's parent would be skipped.
        Field[] allFields  = this.getClass().getDeclaredFields();

        try {
            for (Field field : allFields ) {
                field.setAccessible(true);
                Object object = field.get(this);
                if (object != null) {
                    String str = object.toString();
                    // For example, the two-argument form with module_id "" yields only
                    // {salon_id=...}.
                    if (!str.isEmpty()) {
                        data.put(field.getName(), str);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
