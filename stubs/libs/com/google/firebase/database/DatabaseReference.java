// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), written for this project.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * A path in the process-wide in-memory tree. The tree is made of TreeMaps (children sorted by key)
 * with String, Long, Double and Boolean leaves; empty nodes vanish. Writes copy the maps along
 * their path, so a snapshot never changes afterwards. Listener calls are posted to the main looper.
 */
public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static Object root;
    private static final List<Object[]> listeners = new ArrayList<>(); // {path, listener}

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Segments are not checked here, while Firebase throws DatabaseException for paths containing
     * '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        String p = path;
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) p = p.isEmpty() ? s : p + "/" + s;
        }
        return new DatabaseReference(p);
    }

    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Map<String, Object> update = new HashMap<>();
        update.put(path, ValueMapper.toTree(value));
        write(update, listener);
    }

    public void updateChildren(Map<String, Object> children) {
        updateChildren(children, null);
    }

    /**
     * Overlapping keys, one path inside another, are applied in HashMap order here, while Firebase
     * rejects them with a DatabaseException.
     */
    public void updateChildren(Map<String, Object> children, CompletionListener listener) {
        Map<String, Object> update = new HashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            update.put(child(e.getKey()).path, ValueMapper.toTree(e.getValue()));
        }
        write(update, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (listeners) {
            listeners.add(new Object[]{path, listener});
            deliverValue(listener, snapshot(root), true);
        }
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (listeners) {
            deliverValue(listener, snapshot(root), false);
        }
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (listeners) {
            listeners.add(new Object[]{path, listener});
            fireChildren(listener, null, get(root, path));
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object[] l = listeners.get(i);
                if (l[1] == listener && l[0].equals(path)) listeners.remove(i);
            }
        }
    }

    private DataSnapshot snapshot(Object tree) {
        return new DataSnapshot(this, get(tree, path));
    }

    // ---- the tree ----

    static Object get(Object node, String path) {
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        TreeMap<String, Object> m = new TreeMap<>();
        if (node instanceof Map) m.putAll((Map<String, Object>) node);
        Object child = put(m.get(segs[i]), segs, i + 1, value);
        if (child == null) m.remove(segs[i]); else m.put(segs[i], child);
        return m.isEmpty() ? null : m;
    }

    private void write(Map<String, Object> update, CompletionListener cl) {
        synchronized (listeners) {
            Object old = root;
            for (Map.Entry<String, Object> e : update.entrySet()) {
                root = put(root, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, e.getValue());
            }
            for (Object[] l : new ArrayList<>(listeners)) {
                String p = (String) l[0];
                Object before = get(old, p), after = get(root, p);
                if (Objects.equals(before, after)) continue;
                DatabaseReference at = new DatabaseReference(p);
                if (l[1] instanceof ValueEventListener) {
                    at.deliverValue((ValueEventListener) l[1], new DataSnapshot(at, after), true);
                } else {
                    at.fireChildren((ChildEventListener) l[1], before, after);
                }
            }
        }
        // The error is always null here; Firebase passes a DatabaseError when the server rejects
        // the write, such as on permission denial.
        if (cl != null) post(() -> cl.onComplete(null, this));
    }

    // Posts added / changed / removed calls for the differences between two values of this node.
    private void fireChildren(ChildEventListener listener, Object before, Object after) {
        Map<String, Object> b = before instanceof Map ? (Map<String, Object>) before : new TreeMap<String, Object>();
        TreeMap<String, Object> a = after instanceof Map ? (TreeMap<String, Object>) after : new TreeMap<String, Object>();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (!a.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(child(e.getKey()), e.getValue());
                postIfListening(listener, () -> listener.onChildRemoved(s));
            }
        }
        for (Map.Entry<String, Object> e : a.entrySet()) {
            Object was = b.get(e.getKey());
            if (Objects.equals(was, e.getValue())) continue;
            DataSnapshot s = new DataSnapshot(child(e.getKey()), e.getValue());
            String prev = a.lowerKey(e.getKey());
            if (was == null) postIfListening(listener, () -> listener.onChildAdded(s, prev));
            else postIfListening(listener, () -> listener.onChildChanged(s, prev));
        }
    }

    private void deliverValue(ValueEventListener listener, DataSnapshot s, boolean onlyIfListening) {
        if (onlyIfListening) postIfListening(listener, () -> listener.onDataChange(s));
        else post(() -> listener.onDataChange(s));
    }

    // Skips the call when the listener was removed from this path before the main looper ran it.
    private void postIfListening(Object listener, Runnable r) {
        post(() -> {
            boolean on = false;
            synchronized (listeners) {
                for (Object[] l : listeners) on |= l[1] == listener && l[0].equals(path);
            }
            if (on) r.run();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- push keys: 8 chars of time then 12 random chars, sortable, unique within a process ----

    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastTime = -1;

    private static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        boolean sameTime = now == lastTime;
        lastTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = CHARS.charAt((int) (now % 64));
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastRandom[i] == 63; i--) lastRandom[i] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}
