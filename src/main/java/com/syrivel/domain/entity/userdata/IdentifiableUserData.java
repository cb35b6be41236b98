/*
 * Gives user-data entities a settable string ID, which the transient modifier keeps out of Java
 * serialization.
 */
package com.syrivel.domain.entity.userdata;

public abstract class IdentifiableUserData implements IUserDataEntity {
    private transient String uniqueID;

    @Override
    public String getId() {
        return uniqueID;
    }

    @Override
    public void setId(String id) {
        this.uniqueID = id;
    }
}
