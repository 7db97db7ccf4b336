/*
 * Represents one chat message stored in Firebase Realtime Database; it is also passed between
 * Android components as a Parcelable and sorted by time. PropertyName maps fields to database
 * keys, and Exclude marks fields the database mapper skips. The three reflective methods walk the
 * fields from BaseRequest.getAllFields, skipping static, transient and volatile fields and null or
 * empty values, to build maps or to test whether a field is set. Equality and hashing depend only
 * on key.
 */
package com.cybetor.models.fcm;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybetor.models.requests.BaseRequest;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@IgnoreExtraProperties
public class ChatMessage implements Parcelable, Comparable<ChatMessage> {

    /**
     * Database node key with no PropertyName, so toFcmPropertiesData stores it under the name
     * "key".
     */
    public String key;

    @PropertyName("content")
    public String content;

    @PropertyName("fromID")
    public String fromId;

    @PropertyName("toID")
    public String toId;

    /**
     * compareTo treats this as seconds and multiplies it by 1000 to get milliseconds.
     */
    @PropertyName("timestamp")
    public long timeStamp;

    @PropertyName("type")
    public String type = "text";

    @PropertyName("isRead")
    public boolean isRead = false;

    @Exclude
    public boolean isGroupMessage = false;

    @Exclude
    public boolean isCurrentUserSender = false;
    @Exclude
    public ChatUser user;
    /**
     * Neither written to nor read from the Parcel, so it comes back null after parceling.
     */
    public String msgJson;

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public ChatMessage() {
    }

    /**
     * Reads four strings, the long, type, three flag bytes and then user, the same order
     * writeToParcel uses; booleans travel as bytes 1 or 0.
     */
    protected ChatMessage(Parcel in) {
        key = in.readString();
        content = in.readString();
        fromId = in.readString();
        toId = in.readString();
        timeStamp = in.readLong();
        type = in.readString();
        isRead = in.readByte() != 0;
        isGroupMessage = in.readByte() != 0;
        isCurrentUserSender = in.readByte() != 0;
        // The ChatUser class loader is needed to rebuild the nested parcelable.
        user = in.readParcelable(ChatUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(content);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeLong(timeStamp);
        dest.writeString(type);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isGroupMessage ? 1 : 0));
        dest.writeByte((byte) (isCurrentUserSender ? 1 : 0));
        dest.writeParcelable(user, flags);
    }

    public MessageType messageType() {
        return MessageType.toMessageType(type);
    }

    /**
     * Example: timestamps 100 and 200 become 100000 and 200000 ms, compare as negative, so sorting
     * puts the older message first.
     */
    @Override
    public int compareTo(@NonNull ChatMessage chatMessage) {
        Date date1 = new Date(timeStamp * 1000);
        Date date2 = new Date(chatMessage.timeStamp * 1000);
        return date1.compareTo(date2);
    }

    /**
     * Returns false whenever the argument's key is null or empty, so messages match only through a
     * real, equal key.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) obj;
            if (!TextUtils.isEmpty(chatMessage.key)) {
                return chatMessage.key.equals(key);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Splits content on ':'; for example "12.5:77.1" gives lat "12.5" and longitude "77.1".
     * Content with no colon makes longitude() throw ArrayIndexOutOfBoundsException.
     */
    public String[] latLongs() {
        return content.split(":");
    }

    public String lat() {
        return latLongs()[0];
    }

    public String longitude() {
        return latLongs()[1];
    }

    /**
     * The key is the PropertyName value when present, else the field name. Exclude is not checked
     * here, so fields such as isGroupMessage are included. A reflection exception stops the loop,
     * and the entries gathered so far are returned.
     */
    public HashMap<String,Object> toFcmPropertiesData(){
        HashMap<String,Object> data = new HashMap<>();
        List<Field> fields = BaseRequest.getAllFields(getClass());
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                // The static check keeps CREATOR out of the map.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isVolatile(field.getModifiers())) {
                    continue;
                }
                final Object object = field.get(this);
                // Only null and "" are dropped; a false boolean or 0 long is kept because its text
                // is "false" or "0".
                if (object == null || object.toString().isEmpty()) {
                    continue;
                }
                String key = "";
                final PropertyName propertyName = field.getAnnotation(PropertyName.class);
                if(propertyName != null){
                    key = propertyName.value();
                }
                if(TextUtils.isEmpty(key)){
                    key = field.getName();
                }
                data.put(key,object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Compares Java field names ignoring case, not PropertyName values; "timestamp" matches
     * timeStamp. A null or "" field counts as absent, while a primitive field is always present.
     */
    public boolean isContainsKey(String keyToCheck){
        List<Field> fields = BaseRequest.getAllFields(getClass());
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isVolatile(field.getModifiers())) {
                    continue;
                }
                final Object object = field.get(this);
                if (object == null || object.toString().isEmpty()) {
                    continue;
                }
                if(field.getName().equalsIgnoreCase(keyToCheck)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Only non-empty, non-excluded fields whose property key is listed are copied.
    public HashMap<String,Object> toMap(List<String> keys){
        HashMap<String,Object> data = new HashMap<>();
        List<Field> fields = BaseRequest.getAllFields(getClass());
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isVolatile(field.getModifiers())) {
                    continue;
                }
                final Object object = field.get(this);
                if (object == null || object.toString().isEmpty()) {
                    continue;
                }
                String key = "";
                final Exclude exclude = field.getAnnotation(Exclude.class);
                final PropertyName propertyName = field.getAnnotation(PropertyName.class);
                if(propertyName != null){
                    key = propertyName.value();
                }
                if(TextUtils.isEmpty(key)){
                    key = field.getName();
                }
                // Unlike toFcmPropertiesData, fields marked Exclude are skipped here.
                if(exclude != null){
                    continue;
                }
                // Matching uses database names, so the caller must pass "fromID", not "fromId".
                if (keys.contains(key)) {
                    data.put(key,object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
