// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), written for this project.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts between app values and the stored tree. Objects go through their public fields,
 * honouring @PropertyName and @Exclude; lists become maps keyed "0", "1"...; integral numbers
 * become Long, other numbers Double.
 */
class ValueMapper {

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> m = new TreeMap<>();
        if (v instanceof Map) {
            // Keys of any type become strings through String.valueOf; real Firebase rejects maps
            // whose keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putTree(m, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) putTree(m, String.valueOf(i++), o);
        } else {
            writeObject(m, v);
        }
        return m.isEmpty() ? null : m;
    }

    private static void putTree(Map<String, Object> m, String key, Object value) {
        Object t = toTree(value);
        if (t != null) m.put(key, t);
    }

    private static void writeObject(Map<String, Object> m, Object o) {
        try {
            for (Map.Entry<String, Field> e : fields(o.getClass()).entrySet()) putTree(m, e.getKey(), e.getValue().get(o));
        } catch (IllegalAccessException e) {
            throw new DatabaseException(e.toString());
        }
    }

    // The stored fields of a class by key: public, neither static, transient nor @Exclude.
    private static Map<String, Field> fields(Class<?> c) {
        Map<String, Field> fields = new HashMap<>();
        // Only public fields count, inherited ones included; real Firebase also reads and writes
        // through public getters and setters.
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                    || f.isAnnotationPresent(Exclude.class)) continue;
            String key = name(f.getAnnotation(PropertyName.class), f.getName());
            if (!fields.containsKey(key)) fields.put(key, f);
        }
        return fields;
    }

    static Object fromTree(Object v, Type type) {
        if (v == null) return null;
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        try {
            if (c == Object.class) return v;
            // Any stored value is turned into a string here, and strings are parsed below into
            // booleans and numbers; real Firebase throws a DatabaseException on such type
            // mismatches.
            if (c == String.class) return String.valueOf(v);
            if (c == boolean.class || c == Boolean.class) return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
            if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
                Number n = v instanceof Number ? (Number) v : Double.valueOf(String.valueOf(v));
                if (c == long.class || c == Long.class) return n.longValue();
                if (c == int.class || c == Integer.class) return n.intValue();
                if (c == float.class || c == Float.class) return n.floatValue();
                if (c == short.class || c == Short.class) return n.shortValue();
                return n.doubleValue();
            }
            if (c.isEnum()) return Enum.valueOf((Class) c, String.valueOf(v));
            if (!(v instanceof Map)) throw new DatabaseException("Can't convert " + v + " to " + c.getName());
            Map<String, Object> map = (Map<String, Object>) v;
            // Values are copied as stored, not converted to the declared value type as real
            // Firebase does.
            if (Map.class.isAssignableFrom(c)) return new HashMap<>(map);
            if (List.class.isAssignableFrom(c) || c == Collection.class) {
                Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                List<Object> list = new ArrayList<>();
                for (Object o : map.values()) list.add(fromTree(o, item instanceof Class || item instanceof ParameterizedType ? item : Object.class));
                return list;
            }
            return readObject(map, c);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException("Can't convert " + v + " to " + c.getName() + ": " + e);
        }
    }

    private static Object readObject(Map<String, Object> map, Class<?> c) throws Exception {
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object o = ctor.newInstance();
        Map<String, Field> fields = fields(c);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Field f = fields.get(e.getKey());
            if (f != null) f.set(o, fromTree(e.getValue(), f.getGenericType()));
        }
        return o;
    }

    private static String name(PropertyName p, String fallback) {
        return p != null ? p.value() : fallback;
    }
}
