/*
 * Holds five per-status order counts read from a JSON object, one String field per tradetype key.
 * Parsing happens only in the constructor. A null object leaves all five null, and a JSONException
 * is rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TradetypeCountInfor extends XtomObject {
    /**
     * 1未确认
     */
    private String tradetype1;
    /**
     * 2已确认
     */
    private String tradetype2;
    /**
     * 3已付款
     */
    private String tradetype3;
    /**
     * 4已退款
     */
    private String tradetype4;
    /**
     * 5已评价
     */
    private String tradetype5;

    /**
     * The counts stay as the raw strings returned by get, with no numeric conversion or range
     * check. Logging runs only after all five are read, so a failure on any key logs nothing.
     */
    public TradetypeCountInfor(JSONObject jobj) throws DataParseException {
        if (jobj != null) {
            try {
                this.tradetype1 = get(jobj, "tradetype1");
                this.tradetype2 = get(jobj, "tradetype2");
                this.tradetype3 = get(jobj, "tradetype3");
                this.tradetype4 = get(jobj, "tradetype4");
                this.tradetype5 = get(jobj, "tradetype5");
                log_i(this.toString());
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }
    }

    @Override
    public String toString() {
        return "TradetypeCountInfor [tradetype1=" + tradetype1 + ", tradetype2=" + tradetype2 + ", tradetype3="
                + tradetype3 + ", tradetype4=" + tradetype4 + ", tradetype5=" + tradetype5 + "]";
    }

    public String getTradetype1() {
        return tradetype1;
    }

    public String getTradetype2() {
        return tradetype2;
    }

    public String getTradetype3() {
        return tradetype3;
    }

    public String getTradetype4() {
        return tradetype4;
    }

    public String getTradetype5() {
        return tradetype5;
    }

}
