// Stand-in for Minecraft 1.20.1's Identifier (class_2960), written from the mod's calls.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    private final String namespace, path;

    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "namespace:path"; a bare path takes the minecraft namespace. */
    public class_2960(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    /**
     * The game compares the path first, then the namespace.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
