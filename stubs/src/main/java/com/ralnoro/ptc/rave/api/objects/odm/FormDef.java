/* Stand-in for the study server client library's ODM FormDef: a form, one table (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDef {
    private final String oid;
    private final String name;
    private final boolean repeating;
    private final List<ItemGroupRef> itemGroupRefs = new ArrayList<ItemGroupRef>();
    private final Map<String, ItemGroupDef> itemGroupDefs = new HashMap<String, ItemGroupDef>();

    public FormDef(String oid, String name, boolean repeating) {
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

    public List<ItemGroupRef> getItemGroupRefs() {
        return itemGroupRefs;
    }

    public ItemGroupDef getItemGroupDef(ItemGroupRef ref) {
        return itemGroupDefs.get(ref.getItemGroupOid());
    }

    public void addItemGroup(ItemGroupRef ref, ItemGroupDef def) {
        itemGroupRefs.add(ref);
        itemGroupDefs.put(ref.getItemGroupOid(), def);
    }

    public List<ItemRef> getAllItemRefs() {
        List<ItemRef> refs = new ArrayList<ItemRef>();
        for (ItemGroupRef ref : itemGroupRefs) {
            refs.addAll(getItemGroupDef(ref).getItemRefs());
        }
        return refs;
    }
}
