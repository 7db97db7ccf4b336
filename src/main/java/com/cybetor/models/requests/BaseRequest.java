/*
 * Request model whose public fields serve both as Gson JSON keys and as sources for flat string
 * maps of request parameters. Subclasses add their own fields. toData and toSerializedData collect
 * fields from the runtime class and every superclass, skip static, transient and volatile ones,
 * and drop null or empty values. toData keys each entry by Java field name, while toSerializedData
 * keys it by the @SerializedName value and also by each alternate name.
 */
package com.cybetor.models.requests;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Base request extend this
 */

public class BaseRequest {

    /**
     * Gson also accepts "staffSenderId" when reading, and toSerializedData writes the value under
     * both names.
     */
    @SerializedName(value = "staff_id", alternate = "staffSenderId")
    public String staff_id;

    @SerializedName("salon_id")
    public String salon_id;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("Signature")
    public
    String signature;

    @SerializedName("graph_type")
    public String graph_type;

    public BaseRequest() {
    }

    public BaseRequest(String salon_id, String staffId) {
        this(salon_id);
        this.staff_id = staffId;
    }

    public BaseRequest(String salon_id) {
        this.salon_id = salon_id;
    }

    /**
     * The third argument is stored as graph_type, not as any title field.
     */
    public BaseRequest(String salon_id, String staffId, String titleText) {
        this.salon_id = salon_id;
        this.staff_id = staffId;
        this.graph_type = titleText;
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public BaseRequest setClientId(String clientId){
        this.clientId = clientId;
        return this;
    }

    /**
     * Subclass fields come before superclass fields, so if two fields share a name, the superclass
     * value is put into the map last and wins.
     */
    public static List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    public HashMap<String, String> toData() {
        HashMap<String, String> data = new HashMap<>();

        List<Field> allFields = getAllFields(getClass());

        try {
            for (Field field : allFields) {
                // Needed so that private or package-private fields declared in subclasses can be
                // read.
                field.setAccessible(true);
                if(!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !Modifier.isVolatile(field.getModifiers())) {
                    Object object = field.get(this);
                    if (object != null) {
                        String str = object.toString();
                        if (!str.isEmpty()) {
                            // For example, staff_id "12" with salon_id null yields {staff_id=12}.
                            data.put(field.getName(), str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public HashMap<String, String> toSerializedData() {
        HashMap<String, String> data = new HashMap<>();

        List<Field> allFields = getAllFields(getClass());

        try {
            for (Field field : allFields) {
                field.setAccessible(true);
                if(!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !Modifier.isVolatile(field.getModifiers())) {
                    Object object = field.get(this);
                    if (object != null) {
                        String str = object.toString();
                        if (!str.isEmpty()) {

                            String key = "";
                            SerializedName serializedName = field.getAnnotation(SerializedName.class);

                            // For staff_id "7", this yields {staffSenderId=7, staff_id=7}, while
                            // clientId is keyed "client_id" rather than "clientId".
                            if(serializedName!=null) {
                                key = serializedName.value();
                                String[] alternateKeys = serializedName.alternate();
                                for (String alternateKey : alternateKeys) {
                                    data.put(alternateKey, str);
                                }
                            }

                            // If the annotation is absent or its value is empty, the Java field
                            // name is used as the key.
                            if(TextUtils.isEmpty(key))
                                key = field.getName();

                            data.put(key, str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
