/*
 * Wraps one fragment tag in a Serializable holder. The fixed serialVersionUID keeps saved
 * instances readable after the class changes.
 */
package vn.cylano.app.models.entities;

import java.io.Serializable;

public class StackEntry implements Serializable {

    private static final long serialVersionUID = -6162805540320628024L;
    private String fragTag = null;

    public StackEntry(String tag) {
        fragTag = tag;
    }

    public String getFragTag() {
        return fragTag;
    }

}
