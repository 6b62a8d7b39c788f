// Stands in for the maker's REST commons library: the links of a REST resource.
package com.ralnoro.commons.rest.links;

import java.util.ArrayList;
import java.util.List;

public class Links extends ArrayList<Link> {
    private static final long serialVersionUID = 1L;

    public Links(List<Link> links) {
        super(links);
    }
}
