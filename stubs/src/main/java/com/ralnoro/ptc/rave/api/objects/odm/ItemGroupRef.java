/* Stand-in for the study server client library's ODM ItemGroupRef: an item group's place in a form (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

public class ItemGroupRef {
    private final String itemGroupOid;
    private final boolean mandatory;
    private final int orderNumber;

    public ItemGroupRef(String itemGroupOid, boolean mandatory) {
        this(itemGroupOid, mandatory, Integer.MAX_VALUE);
    }

    public ItemGroupRef(String itemGroupOid, boolean mandatory, int orderNumber) {
        this.itemGroupOid = itemGroupOid;
        this.mandatory = mandatory;
        this.orderNumber = orderNumber;
    }

    public String getItemGroupOid() {
        return itemGroupOid;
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
