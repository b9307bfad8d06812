package com.selvatia.ultrapen.model;

/**
 * One pen as kept in the pen table. penDel "true" means the pen is listed.
 */
public class ItemModel {

    public String penName;
    public String penAddress;
    public String penPTType;
    public String penPTSol;
    public String penPTMode;
    public String penCalSol;
    public String penVersion;
    public String penAlt;
    public String penSal;
    public String penDel;

    public String getPenAddress() {
        return penAddress;
    }
}
