/*
 * Stand-in for the platform's query filter: a property path, a comparison and a value, joined to
 * further filters with and or or. The stand-in's store tests each row against it. A path through an
 * entry collection matches when any row of the entry does.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean matches = values(row, property).stream().anyMatch(this::matches);
        return matches && ands.stream().allMatch(filter -> filter.test(row))
                || ors.stream().anyMatch(filter -> filter.test(row));
    }

    private boolean matches(Object actual) {
        Comparable<Object> left = comparable(actual);
        switch (cp.trim().toLowerCase()) {
            case QCP.equals:
                return same(left, value);
            case QCP.not_equals:
            case "<>":
                return !same(left, value);
            case QCP.in:
                return inValues().stream().anyMatch(item -> same(left, item));
            case "not in":
                return inValues().stream().noneMatch(item -> same(left, item));
            case "<":
                return left != null && left.compareTo(comparable(value)) < 0;
            case "<=":
                return left != null && left.compareTo(comparable(value)) <= 0;
            case ">":
                return left != null && left.compareTo(comparable(value)) > 0;
            case ">=":
                return left != null && left.compareTo(comparable(value)) >= 0;
            default:
                // Any other comparison, such as like, throws here, while the platform's QFilter
                // accepts it.
                throw new IllegalArgumentException("stand-in QFilter has no comparison " + cp);
        }
    }

    private Collection<?> inValues() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static boolean same(Comparable<Object> left, Object right) {
        Comparable<Object> other = comparable(right);
        if (left == null || other == null) {
            // An empty text field is stored as empty, so a missing value equals "".
            return left == other || "".equals(left) || "".equals(other);
        }
        return left.getClass() == other.getClass() ? left.compareTo(other) == 0 : Objects.equals(text(left), text(other));
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    /**
     * Brings a stored or given value to a form that compares by value: numbers and dates to
     * BigDecimal, booleans to "1"/"0", references to their id.
     */
    @SuppressWarnings("unchecked")
    public static Comparable<Object> comparable(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return (Comparable<Object>) (Object) new BigDecimal(value.toString());
        }
        if (value instanceof Date) {
            return (Comparable<Object>) (Object) BigDecimal.valueOf(((Date) value).getTime());
        }
        if (value instanceof Boolean) {
            return (Comparable<Object>) (Object) ((Boolean) value ? "1" : "0");
        }
        return (Comparable<Object>) value;
    }

    private static List<Object> values(Object node, String path) {
        if (node instanceof DynamicObjectCollection) {
            List<Object> all = new ArrayList<>();
            ((DynamicObjectCollection) node).forEach(row -> all.addAll(values(row, path)));
            return all;
        }
        if (!(node instanceof DynamicObject)) {
            return Collections.singletonList(null);
        }
        DynamicObject object = (DynamicObject) node;
        int dot = path.indexOf('.');
        if (dot < 0 || !(object.get(path.substring(0, dot)) instanceof DynamicObjectCollection)) {
            return Collections.singletonList(object.get(path));
        }
        return values(object.get(path.substring(0, dot)), path.substring(dot + 1));
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands)
                + (ors.isEmpty() ? "" : " or " + ors);
    }
}
