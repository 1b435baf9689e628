package valnorel;

import java.util.Arrays;

/**
 * Static helpers for hashing, null-safe equality and building toString output. The private
 * constructor prevents instances.
 */
public final class ObjectHelper {

    private ObjectHelper() {
    }

    /**
     * Returns a hash code for multiple objects. Generated in the same way as {@code Arrays.hashCode}.
     */
    public static int hashCode(Object... objects) {
        // With no arguments the array is empty and the result is 1. A null array gives 0.
        return Arrays.hashCode(objects);
    }

    /**
     * Creates a {@link ToStringHelper} named after the class of {@code self}. Name-value pairs are added
     * with {@link ToStringHelper#add(String, Object)} and its variants.
     */
    public static ToStringHelper toStringHelper(Object self) {
        // self must not be null, because getClass is called on it.
        return new ToStringHelper(simpleName(self.getClass()));
    }


    /**
     * Null-safe equality check of two objects.
     */
    public static boolean equal(Object a, Object b) {
        // The identity check also returns true when both are null.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Returns the part of the class name after the last '$' (or, if there is none, after the last '.'),
     * with numbered anonymous class suffixes removed first.
     */
    private static String simpleName(Class<?> clazz) {
        // The replacement is escaped because a bare '$' in a replaceAll replacement refers to a
        // group. For example, "a.b.Outer$1$Inner" becomes "a.b.Outer$$Inner" and yields "Inner".
        String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
        int start = name.lastIndexOf('$');

        // not a nested class: fall back to the package separator
        if(start == -1) {
            // A class in the default package has no '.', so start stays -1 and substring(0) keeps
            // the whole name.
            start = name.lastIndexOf('.');
        }

        return name.substring(start+1);
    }

    /**
     * Builds text such as "Name{a=1, b=null}". Entries are kept in insertion order in a singly
     * linked list that starts after an empty head node.
     */
    public static final class ToStringHelper {
        /** Class name printed before the braces */
        private final String className;

        /** Holds the first field */
        private ValueNode head = new ValueNode();

        /** Holds the last field */
        private ValueNode tail = head;

        /** If true, null values are not preceded by a separator */
        private boolean omitNullValues = false;

        private ToStringHelper(String className) {
            this.className = Preconditions2.checkNotNull(className);
        }

        public ToStringHelper add(String name, Object value) {
            return addEntry(name, value);
        }

        public ToStringHelper addInt(String name, int value) {
            // Primitive values are stored already converted to strings.
            return addEntry(name, String.valueOf(value));
        }

        public ToStringHelper addLong(String name, long value) {
            return addEntry(name, String.valueOf(value));
        }

        @Override
        public String toString() {
            final boolean omitNullValues = this.omitNullValues;

            // create a string buffer with an estimate size
            StringBuilder builder = new StringBuilder(32).append(className).append('{');

            // Starts empty so that the first printed entry gets no leading ", ".
            String separator = "";

            // set to the head next value
            ValueNode valueNode = head.next;

            // iterates over the nodes
            while(valueNode != null) {
                // omitNullValues is false or ValueNode value is different from null
                if(!omitNullValues || valueNode.value != null) {
                    builder.append(separator);
                    separator = ", ";
                }

                if(valueNode.name != null) {
                    builder.append(valueNode.name).append('=');
                }
                // A null value is printed as "null" by StringBuilder.append(Object).
                builder.append(valueNode.value);
                valueNode = valueNode.next;
            }

            // close object and return string
            return builder.append('}').toString();
        }


        private ToStringHelper addEntry(String name, Object value) {
            ValueNode valueNode = newEntry();
            valueNode.value = value;
            valueNode.name = Preconditions2.checkNotNull(name);
            return this;
        }

        /**
         * Creates and returns a newly added node.
         */
        private ValueNode newEntry() {
            // create a new node
            ValueNode valueNode = new ValueNode();

            // set on the tail the node reference
            tail.next = valueNode;

            // tail should now point to the node
            tail = valueNode;

            // tail always points to the last node. head stays the empty first node, so toString
            // starts reading at head.next.
            return valueNode;
        }

        /**
         * Holds string value pairs.
         */
        static final class ValueNode {
            /** The next node in the list */
            ValueNode next;
            /** Name of the entry */
            String name;
            /** Informed value of the entry */
            Object value;

            private ValueNode() {
            }
        }

    }

}
