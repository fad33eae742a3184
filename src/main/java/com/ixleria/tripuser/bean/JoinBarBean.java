package com.ixleria.tripuser.bean;

/**
 * The carpool circle joined: result is its chat group id.
 */
public class JoinBarBean extends SuccessBean<String> {
}
