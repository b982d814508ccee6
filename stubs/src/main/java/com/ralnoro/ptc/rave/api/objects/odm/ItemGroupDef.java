/* Stand-in for the study server client library's ODM ItemGroupDef: a group of items with their references (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemGroupDef {
    private final String oid;
    private final String name;
    private final boolean repeating;
    private final List<ItemRef> itemRefs = new ArrayList<ItemRef>();
    private final Map<String, ItemDef> itemDefs = new HashMap<String, ItemDef>();

    public ItemGroupDef(String oid, String name, boolean repeating) {
        this.oid = oid;
        this.name = name;
        this.repeating = repeating;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public List<ItemRef> getItemRefs() {
        return itemRefs;
    }

    public ItemDef getItemDef(ItemRef ref) {
        return itemDefs.get(ref.getItemOid());
    }

    public void addItem(ItemRef ref, ItemDef def) {
        itemRefs.add(ref);
        itemDefs.put(ref.getItemOid(), def);
    }
}
