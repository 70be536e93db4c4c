/*
 * Parses one category entry (id, parent type id, name) from a JSON object. It leaves all fields
 * null when the object is null and rethrows JSONException as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TypeContentInfor extends XtomObject {
    /**
     * 频道ID
     */
    private String id;
    /**
     * 所属频道ID
     */
    private String type_id;
    /**
     * 频道名称
     */
    private String type_name;

    public TypeContentInfor(JSONObject jobj) throws DataParseException {
        if (jobj != null) {
            try {
                this.id = get(jobj, "id");
                this.type_id = get(jobj, "type_id");
                // The name comes from the JSON key "name", not "type_name", so the field name and
                // the key read differ.
                this.type_name = get(jobj, "name");

                log_i(this.toString());
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }
    }

    @Override
    public String toString() {
        return "TypeContentInfor [id=" + id + ", type_id=" + type_id + ", type_name=" + type_name + "]";
    }

    public String getId() {
        return id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

}
