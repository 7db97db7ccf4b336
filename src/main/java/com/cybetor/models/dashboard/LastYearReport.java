package com.cybetor.models.dashboard;

/**
 * The same figures for the same period last year.
 */
public class LastYearReport extends CurrentYearReport {
}
