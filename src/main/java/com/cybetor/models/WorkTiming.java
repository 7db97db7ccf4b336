package com.cybetor.models;

/**
 * An entry of the login's "workingTimings"; the app keeps the list but reads no field of it.
 */
public class WorkTiming {
}
