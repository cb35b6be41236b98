package com.syrivel.domain.entity.userdata;

/**
 * Creates the empty entity that one user data row is read into.
 */
public interface UserDataFactory<T extends IUserDataEntity> {

    T create();
}
