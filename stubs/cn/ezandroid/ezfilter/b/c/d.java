// Stand-in for the EZFilter library's path schemes (no registry serves it): DRAWABLE.b(id) wraps
// a drawable's numeric resource id into the path that cn.ezandroid.ezfilter.extra.a loads.
package cn.ezandroid.ezfilter.b.c;

public enum d {
    DRAWABLE("drawable://");

    private final String scheme;

    d(String scheme) {
        this.scheme = scheme;
    }

    public String b(String path) {
        return scheme + path;
    }

    /** The path without its scheme, or null when the path has another scheme. */
    public String crop(String uri) {
        return uri.startsWith(scheme) ? uri.substring(scheme.length()) : null;
    }
}
