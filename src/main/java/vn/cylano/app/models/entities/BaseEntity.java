/*
 * Common Serializable, Cloneable parent of the table entities, holding the CREATE_TIME and
 * UPDATE_TIME name constants.
 */
package vn.cylano.app.models.entities;

import java.io.Serializable;

public class BaseEntity implements Serializable, Cloneable  {

    private static final long serialVersionUID = 1L;
    public static final String CREATE_TIME 	= "CREATE_TIME";
    public static final String UPDATE_TIME 	= "UPDATE_TIME";

}
