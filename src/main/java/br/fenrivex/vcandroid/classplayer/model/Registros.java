/*
 * Plain holder of text fields with a getter and setter for each, plus one product list; it does no
 * checking or conversion, so every value, the port included, is kept exactly as the string it was
 * given.
 */
package br.fenrivex.vcandroid.classplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's registration (playerstore.xml) and proxy settings (proxy.xml), as XMLParser reads and
 * writes them.
 */
public class Registros {

    /**
     * Every string field starts null until its setter runs, so readers must allow for null on any
     * value not yet set.
     */
    private String id;
    private String doc;
    private String email;
    private String uid;
    private String tipoPessoa;
    private String info;
    private String ip;
    private String proxy;
    private String http;
    /**
     * The port is kept as text; nothing here checks that it is a number.
     */
    private String porta;
    private String login;
    private String senha;

    /** The store's apps installed on the device, each with its code and update date. */
    private List<Produto> listProd = new ArrayList<Produto>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * Returns the held list itself, not a copy, so products added through it land in this object.
     */
    public List<Produto> getListProd() {
        return listProd;
    }

    /**
     * Keeps the given list without copying it; passing null makes getListProd return null instead
     * of the empty list the field starts with.
     */
    public void setListProd(List<Produto> listProd) {
        this.listProd = listProd;
    }
}
