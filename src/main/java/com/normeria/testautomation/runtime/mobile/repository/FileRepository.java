/*
 * Stores records of one type in a JSON file whose root object holds an array under a document
 * name. Reads parse the whole file and convert each entry to the requested class through
 * JsonWrapper. saveOrUpdate and remove load the records as an id-keyed map, change it, empty the
 * file and write every record back. A missing file reads as empty, so the first save creates it.
 */
package com.normeria.testautomation.runtime.mobile.repository;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.JsonWrapper;
import com.normeria.testautomation.runtime.mobile.core.IDObject;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FileRepository {
    public static <T extends IDObject> List<T> findAll(Class<T> clazz, String path, String docName) {
        JSONParser parser = new JSONParser();
        List<T> resultSet = new ArrayList<>();
        try {
            // Parsing reads the whole file before the loop, so after an IOException or
            // ParseException the returned list is still empty.
            Object obj = parser.parse(new FileReader(path));
            JSONObject jsonObject = (JSONObject) obj;
            // docName must name an array in the root object, and each entry is cast to a JSON
            // object.
            JSONArray msg = (JSONArray) jsonObject.get(docName);
            for (JSONObject msgObj : (Iterable<JSONObject>) msg) {
                T retrievedResult = (T) JsonWrapper.toObject(msgObj.toJSONString(), clazz);
                resultSet.add(retrievedResult);
            }
        } catch (FileNotFoundException e) {
            return new ArrayList<>();
        } catch (IOException | ParseException e) {
            Alarm.error("File Reading Error.", e);
        }
        return resultSet;
    }

    public static <T extends IDObject> T findOneByProperty(Collection<T> col, Predicate<T> filter) {
        // Returns the first match in the collection's iteration order, or null when nothing
        // matches.
        return col.stream().filter(filter).findFirst().orElse(null);
    }

    public static <T extends IDObject> List<T> findAllByProperty(Collection<T> col, Predicate<T> filter) {
        return col.stream().filter(filter).collect(Collectors.toList());
    }

    /**
     * Keyed by id, so when two records share an id, the later one in the file wins. Null when the
     * file cannot be read or parsed.
     */
    public static <T extends IDObject> Map<String, T> findAllAsAMap(Class<T> clazz, String path, String docName) {
        JSONParser parser = new JSONParser();
        Map<String, T> resultSet = new HashMap<>();
        try {
            Object obj = parser.parse(new FileReader(path));
            JSONObject jsonObject = (JSONObject) obj;
            JSONArray msg = (JSONArray) jsonObject.get(docName);
            for (JSONObject msgObj : (Iterable<JSONObject>) msg) {
                T t = (T) JsonWrapper.toObject(msgObj.toJSONString(), clazz);
                // Records with no id all share the null key, so only the last of them is kept.
                resultSet.put(t.getId(), t);
            }
        } catch (FileNotFoundException ex) {
            // An absent file gives an empty map rather than null, so saveOrUpdate can still write
            // the first record.
            return new HashMap<>();
        } catch (IOException | ParseException e) {
            Alarm.error("File Reading Error.", e);
            return null;
        }
        return resultSet;
    }

    private static <T extends IDObject> void saveToFile(Collection<T> objects, String path,
                                                        String docName) {
        JSONObject obj = new JSONObject();
        JSONArray objectList = new JSONArray();
        // Opening this FileWriter truncates the file before any record is converted.
        try (FileWriter file = new FileWriter(path)) {
            for (T t : objects) {
                JSONObject convertedObject = JsonWrapper.getJSONObjectFromObject(t);
                objectList.add(convertedObject);
            }
            obj.put(docName, objectList);
            file.write(obj.toJSONString());
            file.flush();
        } catch (IOException | ParseException e) {
            Alarm.error("File Saving Failed.", e);
        }
    }

    public static <T extends IDObject> void saveOrUpdate(T object, Class<T> clazz, String path,
                                                         String docName) {
        // only new objects get an id, so existing ones are updated in place
        if (object.getId() == null) {
            object.setId(UUID.randomUUID().toString());
        }
        // A new udid is generated on every save, for new and updated records alike.
        object.setUdid(UUID.randomUUID().toString());
        Map<String, T> resultSet = findAllAsAMap(clazz, path, docName);
        // Null signals a read or parse failure; returning leaves the file as it was.
        if (resultSet == null)
            return;
        if (resultSet.containsKey(object.getId())) {
            T t = resultSet.get(object.getId());
            // t is the current mapping, so this conditional replace swaps in the passed object;
            // the info message is logged only for updates, not inserts.
            resultSet.replace(t.getId(), t, object);
            Alarm.info("Object type : " + clazz + ", ID :" + object.getId()
                    + " Successfully saved. ");
        } else {
            resultSet.put(object.getId(), object);
        }
        clear(path);
        // Values come out in HashMap order, so the file's original record order is not kept.
        saveToFile(resultSet.values(), path, docName);
    }

    public static <T extends IDObject> void remove(T object, Class<T> clazz, String path, String docName) {
        Map<String, T> resultSet = findAllAsAMap(clazz, path, docName);
        if (resultSet == null)
            return;
        // Matching is by id only, so the passed object need not equal the stored record.
        if (resultSet.containsKey(object.getId())) {
            T t = resultSet.get(object.getId());
            resultSet.remove(t.getId());
            clear(path);
            saveToFile(resultSet.values(), path, docName);
            Alarm.info("Object type : " + clazz + ", ID :" + object.getId()
                    + " Successfully saved. ");
        } else {
            Alarm.warn("Object not found.");
        }
    }

    private static void clear(String path) {
        // Append set to false truncates the file to zero length; an IOException is only printed,
        // so the caller goes on to write.
        try (FileWriter fileWriter = new FileWriter(path, false)) {
            PrintWriter printWriter = new PrintWriter(fileWriter, false);
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
