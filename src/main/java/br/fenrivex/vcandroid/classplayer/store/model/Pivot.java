package br.fenrivex.vcandroid.classplayer.store.model;

/**
 * Join record of the store JSON API ("pivot"): parent_id is the customer or collection that owns
 * the object, object_id the app, clip art or project (see JSONUtils.pivotFromJSONObject).
 */
public class Pivot {

    private int parent_id;
    private int object_id;

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }
}
