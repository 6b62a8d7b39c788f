// Stand-in for the metadata model library: the objects associated with a metadata object.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

public class AssociationList extends ArrayList<Object>
{
    private static final long serialVersionUID = 1L;
}
