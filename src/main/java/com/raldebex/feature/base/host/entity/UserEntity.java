package com.raldebex.feature.base.host.entity;

/**
 * The signed-in user that a UserProvider hands out.
 */
public class UserEntity {
}
