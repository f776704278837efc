/*
 * Networks whose user ids UserInfo stores, looks up and compares.
 */
package it.getspl.model.dao;

public enum NetworkCode {
    SPLIT,
    LEGACY,
    INSTAGRAM,
    TWITTER,
    FOURSQUARE
}
