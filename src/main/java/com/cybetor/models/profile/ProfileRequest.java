/*
 * Collects the editable profile strings (name, description, designation, email, image) and turns
 * them into a network Request. The toRequest overloads first overwrite four of the fields from a
 * User. They then read them back, through toData for a plain POST or toJson for a multipart
 * upload. The fields are public and reused, so values from one call stay until the next overwrite.
 */
package com.cybetor.models.profile;

import android.text.TextUtils;

import com.cybetor.models.User;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.network.Request;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest {

    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("designation")
    public String designation;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("name")
    public String name;



    /**
     * Keys are Java field names, which here match the serialized names; null or empty values are
     * left out, and a reflection failure is printed while the partial map is returned.
     */
    public HashMap<String, String> toData() {
        HashMap<String, String> data = new HashMap<>();
        List<Field> allFields = BaseRequest.getAllFields(this.getClass());
        try {
            for (Field field : allFields) {
                field.setAccessible(true);
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !Modifier.isVolatile(field.getModifiers())) {
                    Object object = field.get(this);
                    if (object != null) {
                        String str = object.toString();
                        if (!str.isEmpty()) {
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

    /**
     * Copies the name and url keys of the first product whose name and url are both empty onto
     * newProduct; if none matches, newProduct is returned unchanged.
     */
    private Product findMissingProduct(List<Product> products, Product newProduct) {
        for (Product product : products) {
            if (TextUtils.isEmpty(product.name) && TextUtils.isEmpty(product.url)) {
                newProduct.urlKey = product.urlKey;
                newProduct.nameKey = product.nameKey;
             break;
            }
        }
        return newProduct;
    }

    /**
     * Returns null when the ParseManager output is not valid JSON.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(ParseManager.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The image field is not set from the user, so it keeps whatever it held before. With a
     * product, the JSON body gains the product's name under product.nameKey and the file is sent
     * under product.urlKey; put can throw JSONException to the caller.
     */
    public Request toRequest(String url, User user, Product product) throws JSONException {
        this.name = user.name;
        this.description = user.bioDescription;
        this.designation = user.designation;
        this.email = user.email;

        if (product == null)
            return Request.postRawRequest(url, toData());
        else {
            JSONObject jsonObject = toJson();
            jsonObject.put(product.nameKey, product.name);
            return Request.postFileUpload(url, product.urlKey, product.toFile(), jsonObject);
        }
    }

    /**
     * When imagePath passes Utils.isValid, the file is uploaded under the fixed part name "image"
     * alongside the JSON body; otherwise the fields go as a plain POST.
     */
    public Request toRequest(String url, User user, String imagePath) {
        this.name = user.name;
        this.description = user.bioDescription;
        this.designation = user.designation;
        this.email = user.email;

        if (!Utils.isValid(imagePath))
            return Request.postRawRequest(url, toData());
        else  return Request.postFileUpload(url, "image", new File(imagePath), toJson());
    }
}
