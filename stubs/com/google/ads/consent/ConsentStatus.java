/*
 * Stand-in for the consent library's status (the library is not served).
 */
package com.google.ads.consent;

/**
 * Lacks UNKNOWN, which the consent library's enum has.
 */
public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
