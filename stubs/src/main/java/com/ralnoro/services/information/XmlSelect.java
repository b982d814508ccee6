/* Stand-in helper of the in-memory metadata server: evaluates the XMLSELECT search strings the host's
 * searches take, e.g. <XMLSELECT search="TransformationStep[@TransformRole='X'][Transformations/ * /ClassifierSources/PhysicalTable[@ID='id']]"/>,
 * over stored objects' attributes and associations (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPropertySet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XmlSelect {
    private static final Pattern SEARCH = Pattern.compile("search\\s*=\\s*\"([^\"]*)\"");

    private XmlSelect() {
    }

    static boolean matches(String xmlSelect, MetadataInterface object) throws ServiceException, RemoteException {
        Matcher m = SEARCH.matcher(xmlSelect);
        // "Type[a] AND [b]" is "Type[a][b]"
        String expr = (m.find() ? m.group(1) : xmlSelect).trim().replaceAll("\\]\\s+AND\\s+\\[", "][");
        if (expr.startsWith("@")) {
            // a bare condition applies to the objects of the filter's type
            expr = "*[" + expr + "]";
        }
        return step(expr, object);
    }

    /** expr is "Type[pred][pred]..." ; object must have that type and satisfy each predicate. */
    private static boolean step(String expr, MetadataInterface object) throws ServiceException, RemoteException {
        int b = expr.indexOf('[');
        String type = b < 0 ? expr : expr.substring(0, b);
        if (!"*".equals(type) && !type.equals(object.getMetadataType()) && !type.equals(object.getType())
                && !("Job".equals(type) && storedAsJob(object.getMetadataType()))) {
            return false;
        }
        for (String pred : predicates(b < 0 ? "" : expr.substring(b))) {
            if (!predicate(pred, object)) {
                return false;
            }
        }
        return true;
    }

    /** The objects associated under the name; a property set's properties are its Properties too. */
    static List<MetadataInterface> associated(Metadata object, String assoc) {
        if ("Properties".equals(assoc) && object instanceof OMRPropertySet) {
            return object.association(OMRPropertySet.PROPERTIES);
        }
        return object.association(assoc);
    }

    /** The clinical smart types are stored as jobs on the host: a Job step finds them too. */
    private static boolean storedAsJob(String type) {
        return "ClinicalDataStandard".equals(type) || "ControlledTerminology".equals(type)
                || (type != null && type.startsWith("ClinicalComponent."));
    }

    private static List<String> predicates(String s) {
        List<String> l = new ArrayList<String>();
        int depth = 0;
        int start = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') {
                if (depth++ == 0) {
                    start = i + 1;
                }
            } else if (c == ']') {
                if (--depth == 0) {
                    l.add(s.substring(start, i));
                }
            }
        }
        return l;
    }

    private static boolean predicate(String pred, MetadataInterface object) throws ServiceException, RemoteException {
        pred = pred.trim();
        List<String> conditions = topLevelAnd(pred);
        if (conditions.size() > 1) {
            for (String condition : conditions) {
                if (!predicate(condition, object)) {
                    return false;
                }
            }
            return true;
        }
        if (pred.startsWith("@")) {
            int eq = pred.indexOf('=');
            String attr = pred.substring(1, eq).trim();
            String value = pred.substring(eq + 1).trim().replaceAll("^['\"]|['\"]$", "");
            String actual = Filter.valueOf(object, attr);
            return value.equals(actual);
        }
        // association path: Assoc/Type/Assoc/Type[preds]
        return path(pred, object);
    }

    private static boolean path(String path, MetadataInterface object) throws ServiceException, RemoteException {
        int slash = topLevelSlash(path);
        if (slash < 0) {
            return false;
        }
        String assoc = path.substring(0, slash);
        String rest = path.substring(slash + 1);
        if (!(object instanceof Metadata)) {
            return false;
        }
        int next = topLevelSlash(rest);
        String typeStep = next < 0 ? rest : rest.substring(0, next);
        for (MetadataInterface target : associated((Metadata) object, assoc)) {
            if (step(typeStep, target) && (next < 0 || path(rest.substring(next + 1), target))) {
                return true;
            }
        }
        return false;
    }

    /** The conditions of "c1 and c2 ..." outside brackets and quotes. */
    private static List<String> topLevelAnd(String s) {
        List<String> l = new ArrayList<String>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (depth == 0 && s.startsWith(" and ", i)) {
                l.add(s.substring(start, i).trim());
                start = i + 5;
            }
        }
        l.add(s.substring(start).trim());
        return l;
    }

    private static int topLevelSlash(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '/' && depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
