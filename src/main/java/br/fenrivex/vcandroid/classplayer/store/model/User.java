/*
 * Data holder with setters only; nothing in the class reads its fields back.
 */
package br.fenrivex.vcandroid.classplayer.store.model;

import java.util.ArrayList;

/**
 * A customer of the store JSON API (JSONUtils.userFromJSONObject) with the apps, clip arts and
 * collections it owns. Every field may be null.
 */
public class User {

    /**
     * id is an Integer, so an absent value stays null rather than 0.
     */
    private Integer id;
    private String name;
    private String alias;
    private String serial;
    private String email;
    private String uuid;
    private String doc_natural;
    private String doc_natural_alt;
    private String doc_legal;
    private String doc_legal_alt;
    /**
     * The lists are declared as ArrayList, not List, and each setter keeps the list it is handed
     * without copying it, so later changes to that list show up here.
     */
    private ArrayList<Apps> apps;
    private ArrayList<ClipArt> clipArts;
    private ArrayList<Collection> collections;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDoc_natural(String doc_natural) {
        this.doc_natural = doc_natural;
    }

    public void setDoc_natural_alt(String doc_natural_alt) {
        this.doc_natural_alt = doc_natural_alt;
    }

    public void setDoc_legal(String doc_legal) {
        this.doc_legal = doc_legal;
    }

    public void setDoc_legal_alt(String doc_legal_alt) {
        this.doc_legal_alt = doc_legal_alt;
    }

    public void setApps(ArrayList<Apps> apps) {
        this.apps = apps;
    }

    public void setClipArts(ArrayList<ClipArt> clipArts) {
        this.clipArts = clipArts;
    }

    /**
     * Collection resolves to the store model class in this package, since only ArrayList is
     * imported from java.util.
     */
    public void setCollections(ArrayList<Collection> collections) {
        this.collections = collections;
    }
}
