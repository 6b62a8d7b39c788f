// Stands in for the maker's REST commons library: a hypermedia link of a REST resource.
package com.ralnoro.commons.rest.links;

public class Link {
    private final String method;
    private final String rel;
    private final String href;
    private String type;

    public Link(String method, String rel, String href) {
        this.method = method;
        this.rel = rel;
        this.href = href;
    }

    public String getMethod() {
        return method;
    }

    public String getRel() {
        return rel;
    }

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
