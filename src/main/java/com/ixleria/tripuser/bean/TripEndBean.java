package com.ixleria.tripuser.bean;

/**
 * The trip-end notice (2004).
 */
public class TripEndBean {
}
