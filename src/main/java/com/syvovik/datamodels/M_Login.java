/*
 * Holds the three login values, device_unique_id, sim_uniqye_id and password, as strings that
 * start empty, so each getter returns "" until a setter stores something else.
 */
package com.syvovik.datamodels;

public class M_Login {
    private String device_unique_id ="";
    private String sim_uniqye_id ="";
    private String password ="";

    public String getDevice_unique_id() {
        return device_unique_id;
    }

    public void setDevice_unique_id(String device_unique_id) {
        this.device_unique_id = device_unique_id;
    }

    public String getSim_uniqye_id() {
        return sim_uniqye_id;
    }

    public void setSim_uniqye_id(String sim_uniqye_id) {
        this.sim_uniqye_id = sim_uniqye_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }



}
