/*
 * Employment type choices; their ordinals index the employment_types label array, and ANY adds no
 * filter.
 */
package com.dornenix.workinukraine.data;

public enum JobType {
    ANY,
    FULL_TIME,
    PART_TIME,
    TEMPORARY_JOB,
    REMOTE_JOB
}
