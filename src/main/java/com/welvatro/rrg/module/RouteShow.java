/*
 * Pairs a route segment name with an int walking flag; both can be changed after construction
 * through the setters.
 */
package com.welvatro.rrg.module;

import xtom.frame.XtomObject;

public class RouteShow extends XtomObject {

    private String name;//导航线名称
    private int iswalk;//0代表非步行路段，1代表步行路段

    public RouteShow(String name, int iswalk) {
        this.name = name;
        this.iswalk = iswalk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the int flag as stored (0 or 1, per the field comment), not a boolean, despite the
     * "is" prefix.
     */
    public int isIswalk() {
        return iswalk;
    }

    public void setIswalk(int iswalk) {
        this.iswalk = iswalk;
    }
}
