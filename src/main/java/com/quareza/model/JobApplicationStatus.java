/*
 * Lifecycle states stored in a job application's status column.
 */
package com.quareza.model;

public enum JobApplicationStatus {
	JOB_STATUS_SAVED, JOB_STATUS_STARTED, JOB_STATUS_COMPLETED, JOB_STATUS_SUBMITTED, JOB_STATUS_ARCHIVED,JOB_STATUS_NOTSTARTED
}
