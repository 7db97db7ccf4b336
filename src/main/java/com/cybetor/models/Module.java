package com.cybetor.models;

/**
 * A feature module of a salon, e.g. type "Staff2_Events", "Specials" or "Social_Media".
 */
public class Module {
    public String moduleId;
    public String moduleType;
}
