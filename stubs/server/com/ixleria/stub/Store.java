// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** All data of one server run, in memory. An Api may add its own maps here. */
public class Store {
    /** Users by id; each user is a plain field map holding at least "id" (int, from 1). */
    public final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** token -> user id */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** file key ("<id>-<name>") -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Named tables of records shared between the Apis (e.g. "trips"), each a list of field maps. */
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();

    private final AtomicInteger nextUserId = new AtomicInteger(1);
    private final AtomicInteger nextFileId = new AtomicInteger(1);

    /** A new user record holding only its "id"; the caller fills in mobile, nickName, head, sex... */
    public Map<String, Object> newUser() {
        int id = nextUserId.getAndIncrement();
        Map<String, Object> u = Collections.synchronizedMap(new LinkedHashMap<>());
        u.put("id", id);
        users.put(id, u);
        return u;
    }

    /** The table of that name, made empty on first use. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<>()));
    }

    public Map<String, Object> user(int id) {
        return users.get(id);
    }

    /** The first user whose field equals the value (e.g. "mobile"), or null. */
    public Map<String, Object> findUser(String field, Object value) {
        for (int id = 1; id < nextUserId.get(); id++) {
            Map<String, Object> u = users.get(id);
            if (u != null && value != null && value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    public String issueToken(int userId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** Keeps the bytes and returns the URL under which GET files/... serves them. */
    public String saveFile(byte[] bytes, String name) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String key = nextFileId.getAndIncrement() + "-" + safe;
        files.put(key, bytes);
        return "http://api.tripuser.example/files/" + key;
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    /** Prints "STUB <line>" to stdout (SMS codes and the like, for a person to read). */
    public void log(String line) {
        System.out.println("STUB " + line);
    }
}
