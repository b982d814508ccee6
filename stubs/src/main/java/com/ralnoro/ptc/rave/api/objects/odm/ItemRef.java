/* Stand-in for the study server client library's ODM ItemRef: an item's place in an item group (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

public class ItemRef {
    private final String itemOid;
    private final boolean mandatory;
    private final int orderNumber;

    public ItemRef(String itemOid, boolean mandatory) {
        this(itemOid, mandatory, Integer.MAX_VALUE);
    }

    public ItemRef(String itemOid, boolean mandatory, int orderNumber) {
        this.itemOid = itemOid;
        this.mandatory = mandatory;
        this.orderNumber = orderNumber;
    }

    public String getItemOid() {
        return itemOid;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /** Integer.MAX_VALUE when the reference gives no order. */
    public int getOrderNumber() {
        return orderNumber;
    }

    public boolean isOrderNumberDefined() {
        return orderNumber != Integer.MAX_VALUE;
    }
}
