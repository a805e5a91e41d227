/*
 * Converts org.json objects from a store response into model objects: a user, its apps, clip arts
 * and collections, each collection's projects, and the link record (Pivot) nested in projects,
 * apps and clip arts. userFromJSONObject builds the whole tree by calling the element converters
 * for its arrays, and collectionFromJSONObject in turn calls projectFromJSONObject for its
 * projects. Every converter returns null for null input, and also when anything thrown while
 * reading is caught, after printing the stack trace. A failure inside a nested converter is
 * absorbed there, so the parent is still built with a null pivot or a null list element. All
 * methods are static and share no state.
 */
package br.fenrivex.vcandroid.classplayer.store.util;

import br.fenrivex.vcandroid.classplayer.store.model.Apps;
import br.fenrivex.vcandroid.classplayer.store.model.ClipArt;
import br.fenrivex.vcandroid.classplayer.store.model.Collection;
import br.fenrivex.vcandroid.classplayer.store.model.Pivot;
import br.fenrivex.vcandroid.classplayer.store.model.Project;
import br.fenrivex.vcandroid.classplayer.store.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static converters and no fields, so calls need no setup and can run in any order;
 * nested types are converted from inside their parents, so callers normally need only the
 * top-level method.
 */
public class JSONUtils {

    /**
     * Reads a link record: the parent id comes from customer_id or collection_id, the object id
     * from app_id, clipart_id or project_id. Unlike the other converters, an absent key leaves the
     * Pivot field at whatever the new Pivot holds instead of setting null explicitly.
     */
    public static Pivot pivotFromJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {        
            Pivot pivot = new Pivot();
            try {
                // Both parent keys write the same setter, so the later check wins:
                // {"customer_id":3,"collection_id":7} ends with parent id 7, the 3 being
                // overwritten.
                if (!jsonObject.isNull("customer_id")) {
                    pivot.setParent_id(jsonObject.getInt("customer_id"));
                }
                if (!jsonObject.isNull("collection_id")) {
                    pivot.setParent_id(jsonObject.getInt("collection_id"));
                }
                // The object id follows the same rule, with project_id checked last;
                // {"app_id":4,"project_id":9} gives object id 9.
                if (!jsonObject.isNull("app_id")) {
                    pivot.setObject_id(jsonObject.getInt("app_id"));
                }
                if (!jsonObject.isNull("clipart_id")) {
                    pivot.setObject_id(jsonObject.getInt("clipart_id"));
                }
                if (!jsonObject.isNull("project_id")) {
                    pivot.setObject_id(jsonObject.getInt("project_id"));
                }

                return pivot;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every field is tested with isNull, which is true both for a missing key and for an explicit
     * JSON null, so both cases produce the same Project with that field set to null.
     */
    public static Project projectFromJSONObject(JSONObject jsonProjectObject) {
        if (jsonProjectObject != null) {
            Project project = new Project();
            try {
                // id and version go through getInt, so a non-numeric value throws and the whole
                // project becomes null, not just that field.
                if (!jsonProjectObject.isNull("id")) {
                    project.setId(jsonProjectObject.getInt("id"));
                } else {
                    project.setId(null);
                }
                if (!jsonProjectObject.isNull("name")) {
                    project.setName(jsonProjectObject.getString("name"));
                } else {
                    project.setName(null);
                }
                if (!jsonProjectObject.isNull("code")) {
                    project.setCode(jsonProjectObject.getString("code"));
                } else {
                    project.setCode(null);
                }
                if (!jsonProjectObject.isNull("net_code")) {
                    project.setNet_code(jsonProjectObject.getString("net_code"));
                } else {
                    project.setNet_code(null);
                }
                if (!jsonProjectObject.isNull("title")) {
                    project.setTittle(jsonProjectObject.getString("title"));
                } else {
                    project.setTittle(null);
                }
                if (!jsonProjectObject.isNull("icon")) {
                    project.setIcon(jsonProjectObject.getString("icon"));
                } else {
                    project.setIcon(null);
                }
                if (!jsonProjectObject.isNull("icon_title")) {
                    project.setIcon_tittle(jsonProjectObject.getString("icon_title"));
                } else {
                    project.setIcon_tittle(null);
                }
                if (!jsonProjectObject.isNull("file")) {
                    project.setFile(jsonProjectObject.getString("file"));
                } else {
                    project.setFile(null);
                }
                if (!jsonProjectObject.isNull("resolution")) {
                    project.setResolution(jsonProjectObject.getString("resolution"));
                } else {
                    project.setResolution(null);
                }
                // The timestamp is kept as the raw string; no parsing or format check happens
                // here.
                if (!jsonProjectObject.isNull("updated_at")) {
                    project.setUpdate_at(jsonProjectObject.getString("updated_at"));
                } else {
                    project.setUpdate_at(null);
                }
                if (!jsonProjectObject.isNull("version")) {
                    project.setVersion(jsonProjectObject.getInt("version"));
                } else {
                    project.setVersion(null);
                }

                // Read as a long, so sizes beyond the int range survive; this converter uses the
                // key "filesize", while the free-pass variant reads "size".
                if (!jsonProjectObject.isNull("filesize")) {
                    project.setFilesize(jsonProjectObject.getLong("filesize"));
                } else {
                    project.setFilesize(null);
                }

                if (!jsonProjectObject.isNull("pivot")) {
                    new Pivot();
                    // A failure inside the pivot conversion is caught there and yields a null
                    // pivot while the project is still returned; if "pivot" holds something other
                    // than an object, getJSONObject throws here instead and the whole project is
                    // lost.
                    project.setPivot(pivotFromJSONObject(jsonProjectObject.getJSONObject("pivot")));
                } else {
                    project.setPivot(null);
                }

                return project;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same field mapping as projectFromJSONObject except that the file size comes from the key
     * "size"; fed a payload that carries only "filesize", it leaves the file size null.
     */
    public static Project projectFromJSONObjectFreePass(JSONObject jsonProjectObject) {
        if (jsonProjectObject != null) {
            Project project = new Project();
            try {
                if (!jsonProjectObject.isNull("id")) {
                    project.setId(jsonProjectObject.getInt("id"));
                } else {
                    project.setId(null);
                }
                if (!jsonProjectObject.isNull("name")) {
                    project.setName(jsonProjectObject.getString("name"));
                } else {
                    project.setName(null);
                }
                if (!jsonProjectObject.isNull("code")) {
                    project.setCode(jsonProjectObject.getString("code"));
                } else {
                    project.setCode(null);
                }
                if (!jsonProjectObject.isNull("net_code")) {
                    project.setNet_code(jsonProjectObject.getString("net_code"));
                } else {
                    project.setNet_code(null);
                }
                if (!jsonProjectObject.isNull("title")) {
                    project.setTittle(jsonProjectObject.getString("title"));
                } else {
                    project.setTittle(null);
                }
                if (!jsonProjectObject.isNull("icon")) {
                    project.setIcon(jsonProjectObject.getString("icon"));
                } else {
                    project.setIcon(null);
                }
                if (!jsonProjectObject.isNull("icon_title")) {
                    project.setIcon_tittle(jsonProjectObject.getString("icon_title"));
                } else {
                    project.setIcon_tittle(null);
                }
                if (!jsonProjectObject.isNull("file")) {
                    project.setFile(jsonProjectObject.getString("file"));
                } else {
                    project.setFile(null);
                }
                if (!jsonProjectObject.isNull("resolution")) {
                    project.setResolution(jsonProjectObject.getString("resolution"));
                } else {
                    project.setResolution(null);
                }
                if (!jsonProjectObject.isNull("updated_at")) {
                    project.setUpdate_at(jsonProjectObject.getString("updated_at"));
                } else {
                    project.setUpdate_at(null);
                }
                if (!jsonProjectObject.isNull("version")) {
                    project.setVersion(jsonProjectObject.getInt("version"));
                } else {
                    project.setVersion(null);
                }

                // For example {"size":2048} gives a file size of 2048, while {"filesize":2048}
                // gives null here.
                if (!jsonProjectObject.isNull("size")) {
                    project.setFilesize(jsonProjectObject.getLong("size"));
                } else {
                    project.setFilesize(null);
                }

                if (!jsonProjectObject.isNull("pivot")) {
                    new Pivot();
                    project.setPivot(pivotFromJSONObject(jsonProjectObject.getJSONObject("pivot")));
                } else {
                    project.setPivot(null);
                }

                return project;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    

    /**
     * Builds an Apps record: the JSON key "package" goes to setPack and "updated_at" to
     * setUploaded_at as a raw string; missing or null keys set the field to null, as in the
     * project converter.
     */
    public static Apps appFromJSONObject(JSONObject jsonProjectObject) {
       if (jsonProjectObject != null) {
            Apps apps = new Apps();
            try {         
                if (!jsonProjectObject.isNull("id")) {
                    apps.setId(jsonProjectObject.getInt("id"));
                } else {
                    apps.setId(null);
                }
                if (!jsonProjectObject.isNull("name")) {
                    apps.setName(jsonProjectObject.getString("name"));
                } else {
                    apps.setName(null);
                }
                if (!jsonProjectObject.isNull("package")) {
                    apps.setPack(jsonProjectObject.getString("package"));
                } else {
                    apps.setPack(null);
                }
                if (!jsonProjectObject.isNull("file")) {
                    apps.setFile(jsonProjectObject.getString("file"));
                } else {
                    apps.setFile(null);
                }
                if (!jsonProjectObject.isNull("updated_at")) {
                    apps.setUploaded_at(jsonProjectObject.getString("updated_at"));
                } else {
                    apps.setUploaded_at(null);
                }
                if (!jsonProjectObject.isNull("version")) {
                    apps.setVersion(jsonProjectObject.getInt("version"));
                } else {
                    apps.setVersion(null);
                }

                // Handled as for projects: a broken nested pivot becomes null without losing the
                // app, but a non-object value under "pivot" throws and the app converter returns
                // null.
                if (!jsonProjectObject.isNull("pivot")) {
                    new Pivot();
                    
                    apps.setPivot(pivotFromJSONObject(jsonProjectObject.getJSONObject("pivot")));
                } else {
                    apps.setPivot(null);
                }

                return apps;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    
      /**
       * Same shape as appFromJSONObject without the package field; used by userFromJSONObject for
       * each entry of the "cliparts" array.
       */
      public static ClipArt clipArtFromJSONObject(JSONObject jsonProjectObject) {
       if (jsonProjectObject != null) {
            ClipArt clipArt = new ClipArt();
            try {         
                if (!jsonProjectObject.isNull("id")) {
                    clipArt.setId(jsonProjectObject.getInt("id"));
                } else {
                    clipArt.setId(null);
                }
                if (!jsonProjectObject.isNull("name")) {
                    clipArt.setName(jsonProjectObject.getString("name"));
                } else {
                    clipArt.setName(null);
                }
                if (!jsonProjectObject.isNull("file")) {
                    clipArt.setFile(jsonProjectObject.getString("file"));
                } else {
                    clipArt.setFile(null);
                }
                if (!jsonProjectObject.isNull("updated_at")) {
                    clipArt.setUploaded_at(jsonProjectObject.getString("updated_at"));
                } else {
                    clipArt.setUploaded_at(null);
                }
                if (!jsonProjectObject.isNull("version")) {
                    clipArt.setVersion(jsonProjectObject.getInt("version"));
                } else {
                    clipArt.setVersion(null);
                }

                if (!jsonProjectObject.isNull("pivot")) {
                    new Pivot();
                    
                    clipArt.setPivot(pivotFromJSONObject(jsonProjectObject.getJSONObject("pivot")));
                } else {
                    clipArt.setPivot(null);
                }

                return clipArt;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Reads the collection's own fields, then converts its projects array element by element; the
     * result is null only for null input or a failure thrown at this level.
     */
    public static Collection collectionFromJSONObject(JSONObject jsonCollectionObject) {
        if (jsonCollectionObject != null) {
            Collection collection = new Collection();
            try {
                if (!jsonCollectionObject.isNull("id")) {
                    collection.setId(jsonCollectionObject.getInt("id"));
                } else {
                    collection.setId(null);
                }

                if (!jsonCollectionObject.isNull("title")) {
                    collection.setTittle(jsonCollectionObject.getString("title"));
                } else {
                    collection.setTittle(null);
                }

                if (!jsonCollectionObject.isNull("icon")) {
                    collection.setIcon(jsonCollectionObject.getString("icon"));
                } else {
                    collection.setIcon(null);
                }

                if (!jsonCollectionObject.isNull("icon_title")) {
                    collection.setIcon_tittle(jsonCollectionObject.getString("icon_title"));
                } else {
                    collection.setIcon_tittle(null);
                }

                if (!jsonCollectionObject.isNull("dir")) {
                    collection.setDir(jsonCollectionObject.getString("dir"));
                } else {
                    collection.setDir(null);
                }

                if (!jsonCollectionObject.isNull("match_resolution")) {
                    collection.setMatch_resolution(jsonCollectionObject.getString("match_resolution"));
                } else {
                    collection.setMatch_resolution(null);
                }

                // collection_id and customer_id are stored as plain integers on the collection
                // itself, separate from any Pivot of its projects.
                if (!jsonCollectionObject.isNull("collection_id")) {
                    collection.setCollection_id(jsonCollectionObject.getInt("collection_id"));
                } else {
                    collection.setCollection_id(null);
                }

                if (!jsonCollectionObject.isNull("customer_id")) {
                    collection.setCustomer_id(jsonCollectionObject.getInt("customer_id"));
                } else {
                    collection.setCustomer_id(null);
                }

                // A present array yields a mutable ArrayList in array order; a missing or null key
                // yields Collections.emptyList(), which is immutable, so adding to the projects of
                // such a collection throws UnsupportedOperationException.
                if (!jsonCollectionObject.isNull("projects")) {
                    List<Project> projects = new ArrayList<>();
                    JSONArray jsonArrayProjects = jsonCollectionObject.getJSONArray("projects");
                    if (jsonArrayProjects != null) {
                        // Each element goes through projectFromJSONObject and its result is added
                        // even when null, so the list length equals the array length; an element
                        // that is not an object makes getJSONObject throw and the whole collection
                        // is lost.
                        for (int i = 0; i < jsonArrayProjects.length(); i++) {
                            Project project = projectFromJSONObject(jsonArrayProjects.getJSONObject(i));
                            projects.add(project);
                        }
                    }
                    collection.setProjects(projects);
                } else {
                    collection.setProjects(Collections.emptyList());
                }

                return collection;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Top-level entry point: reads the user's scalar fields, then converts the "apps", "cliparts"
     * and "collections" arrays, so one call builds user, collections, projects and pivots
     * together.
     */
    public static User userFromJSONObject(JSONObject jsonUserObject) {
        if (jsonUserObject != null) {
            User user = new User();
            try {
                if (!jsonUserObject.isNull("id")) {
                    user.setId(jsonUserObject.getInt("id"));
                } else {
                    user.setId(null);
                }
                if (!jsonUserObject.isNull("name")) {
                    user.setName(jsonUserObject.getString("name"));
                } else {
                    user.setName(null);
                }
                if (!jsonUserObject.isNull("alias")) {
                    user.setAlias(jsonUserObject.getString("alias"));
                } else {
                    user.setAlias(null);
                }
                if (!jsonUserObject.isNull("serial")) {
                    user.setSerial(jsonUserObject.getString("serial"));
                } else {
                    user.setSerial(null);
                }
                if (!jsonUserObject.isNull("email")) {
                    user.setEmail(jsonUserObject.getString("email"));
                } else {
                    user.setEmail(null);
                }
                if (!jsonUserObject.isNull("uuid")) {
                    user.setUuid(jsonUserObject.getString("uuid"));
                } else {
                    user.setUuid(null);
                }

                if (!jsonUserObject.isNull("doc_natural")) {
                    user.setDoc_natural(jsonUserObject.getString("doc_natural"));
                } else {
                    user.setDoc_natural(null);
                }
                if (!jsonUserObject.isNull("doc_natural_alt")) {
                    user.setDoc_natural_alt(jsonUserObject.getString("doc_natural_alt"));
                } else {
                    user.setDoc_natural_alt(null);
                }

                if (!jsonUserObject.isNull("doc_legal")) {
                    user.setDoc_legal(jsonUserObject.getString("doc_legal"));
                } else {
                    user.setDoc_legal(null);
                }
                if (!jsonUserObject.isNull("doc_legal_alt")) {
                    user.setDoc_legal_alt(jsonUserObject.getString("doc_legal_alt"));
                } else {
                    user.setDoc_legal_alt(null);
                }

                // When the user is returned, each of its three lists is a mutable ArrayList, empty
                // when the key is missing or null, unlike the immutable empty list used for a
                // collection's projects.
                if (!jsonUserObject.isNull("apps")) {
                    ArrayList<Apps> apps = new ArrayList<>();
                    JSONArray jsonArrayProjects = jsonUserObject.getJSONArray("apps");
                    if (jsonArrayProjects != null) {
                        for (int i = 0; i < jsonArrayProjects.length(); i++) {
                            // Null results from appFromJSONObject are kept as elements, so callers
                            // iterating the apps must check each entry.
                            apps.add(appFromJSONObject(jsonArrayProjects.getJSONObject(i)));
                        }
                    }
                    user.setApps(apps);
                } else {
                    user.setApps(new ArrayList<Apps>());
                }
                
                // Converted like the apps array, through clipArtFromJSONObject; the local names
                // are reused from the apps block but hold clip arts here.
                if (!jsonUserObject.isNull("cliparts")) {
                    ArrayList<ClipArt> apps = new ArrayList<>();
                    JSONArray jsonArrayProjects = jsonUserObject.getJSONArray("cliparts");
                    if (jsonArrayProjects != null) {
                        for (int i = 0; i < jsonArrayProjects.length(); i++) {
                           apps.add(clipArtFromJSONObject(jsonArrayProjects.getJSONObject(i)));
                        }
                    }
                    user.setClipArts(apps);
                } else {
                    user.setClipArts(new ArrayList<ClipArt>());
                }

                if (!jsonUserObject.isNull("collections")) {
                    ArrayList<Collection> collections = new ArrayList<>();
                    JSONArray jsonArrayProjects = jsonUserObject.getJSONArray("collections");
                    if (jsonArrayProjects != null) {
                        for (int i = 0; i < jsonArrayProjects.length(); i++) {
                            // Each collection converts its own projects, so the cost and any
                            // nested failures of the whole project tree are paid inside this loop.
                            collections.add(collectionFromJSONObject(jsonArrayProjects.getJSONObject(i)));
                        }
                    }
                    user.setCollections(collections);
                } else {
                    user.setCollections(new ArrayList<Collection>());
                }

                return user;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
}
