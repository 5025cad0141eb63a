/*
 * Provides only the certification value that the doctor conditions compare against.
 */
package com.dralatec.muscle.main.model;

/**
 * A doctor, stored in the doctor table under the id of its user. Its certification column holds
 * CERTIFIED once the doctor is certified.
 */
public class Doctor {

    public static final Integer CERTIFIED = 1;
}
