package br.fenrivex.vcandroid.classplayer.store.model;

import java.util.List;

/**
 * A collection of the store JSON API (JSONUtils.collectionFromJSONObject) with its projects. dir
 * is the collection folder name StoreUtils writes under colecoes/ and vcplayer/. The simple name
 * clashes with java.util.Collection, so users import this class explicitly. Every field may be
 * null.
 */
public class Collection {

    private Integer id;
    private String tittle;
    private String icon;
    private String icon_tittle;
    private String dir;
    private String match_resolution;
    private Integer collection_id;
    private Integer customer_id;
    private List<Project> projects;

    public String getTittle() {
        return tittle;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_tittle() {
        return icon_tittle;
    }

    public String getDir() {
        return dir;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_tittle(String icon_tittle) {
        this.icon_tittle = icon_tittle;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setMatch_resolution(String match_resolution) {
        this.match_resolution = match_resolution;
    }

    public void setCollection_id(Integer collection_id) {
        this.collection_id = collection_id;
    }

    public void setCustomer_id(Integer customer_id) {
        this.customer_id = customer_id;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
    }
}
