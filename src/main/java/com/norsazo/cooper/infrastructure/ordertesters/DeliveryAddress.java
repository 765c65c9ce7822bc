/*
 * Mutable holder with public String fields and no checks; every field is null until assigned.
 */
package com.norsazo.cooper.infrastructure.ordertesters;

/**
 * The delivery details entered for a tester order.
 */
public class DeliveryAddress {
    public String title;
    public String firstName;
    public String lastName;
    public String email;
    public String street;
    public String town;
    public String county;
    public String postcode;
}
