// Stands in for the maker's REST commons library: a named collection of REST resources with its links.
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Links;

import java.util.List;

public class ResourceCollection<T> {
    private String name;
    private String accept;
    private Long count;
    private List<T> items;
    private Links links;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }
}
