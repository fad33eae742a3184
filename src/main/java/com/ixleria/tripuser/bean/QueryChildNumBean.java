package com.ixleria.tripuser.bean;

/** result: my trip number in the circle. */
public class QueryChildNumBean extends SuccessBean<String> {
}
