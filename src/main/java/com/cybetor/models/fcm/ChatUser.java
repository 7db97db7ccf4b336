/*
 * Extends User with chat-only state: an FCM user id plus selection and import flags, all marked
 * Exclude so the Firebase mapper skips them. The copy constructor takes five profile fields from a
 * User. Parceling writes the User part first and then these three values, and the Parcel
 * constructor reads them back in that order. toFcmPropertiesData builds a database map from the
 * non-null fields, leaving out excluded fields that have no PropertyName.
 */
package com.cybetor.models.fcm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybetor.models.User;
import com.cybetor.models.requests.BaseRequest;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

@IgnoreExtraProperties
public class ChatUser extends User{
    @Exclude
    public String userIdFcm = "";

    @Exclude
    public boolean isChatImported = false;
    @Exclude
    public boolean isSelected = false;

    public ChatUser() {
    }

    /**
     * Only name, email, image, staffId and oneSignalId are copied; userIdFcm stays "" and both
     * flags stay false.
     */
    public ChatUser(User user) {
        super();
        this.name = user.name;
        this.email = user.email;
        this.image = user.image;
        this.staffId = user.staffId;
        this.oneSignalId = user.oneSignalId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isChatImported() {
        return isChatImported;
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {

        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    /**
     * super(in) must read first because writeToParcel writes the User fields before this class's
     * three values.
     */
    public ChatUser(Parcel in) {
        super(in);
        userIdFcm = in.readString();
        // Flags travel as ints, 1 for true and 0 for false.
        isSelected = in.readInt() == 1;
        isChatImported = in.readInt() == 1;
    }

    /**
     * Two ChatUsers are equal when userIdFcm matches, and the argument's userIdFcm must be
     * non-null or a NullPointerException follows. Any other object falls back to User.equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof ChatUser) {
            ChatUser user = (ChatUser) o;
            return user.userIdFcm.equals(userIdFcm);
        }
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(userIdFcm);
        dest.writeInt(isSelected() ? 1 : 0);
        dest.writeInt(isChatImported() ? 1 : 0);
    }

    /**
     * Unlike ChatMessage, empty strings are kept; only null values are dropped.
     */
    public HashMap<String,Object> toFcmPropertiesData(){
        HashMap<String,Object> data = new HashMap<>();
        List<Field> fields = BaseRequest.getAllFields(getClass());
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isVolatile(field.getModifiers())) {
                    continue;
                }
                final Object object = field.get(this);
                if (object == null) {
                    continue;
                }
                String key = "";

                final Exclude exclude = field.getAnnotation(Exclude.class);
                final PropertyName propertyName = field.getAnnotation(PropertyName.class);

                if(propertyName != null){
                    key = propertyName.value();
                }
                // A field marked Exclude gets a key only from PropertyName, so without one it
                // stays keyless and the next check skips it.
                if(TextUtils.isEmpty(key) && exclude == null){
                    key = field.getName();
                }
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                data.put(key,object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
