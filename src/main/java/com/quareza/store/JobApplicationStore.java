/*
 * A Store of JobApplication models, created with a null second argument or filled from a JSON
 * array. getJobList lists the vacancy of each application.
 */
package com.quareza.store;

import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.solvanex.component.store.Store;

import java.util.ArrayList;

import org.json.JSONArray;

public class JobApplicationStore extends Store<JobApplication>{
	private static final Class MODEL_CLASS = JobApplication.class;
	
	public JobApplicationStore() {
		super(MODEL_CLASS, null);
	}
	public JobApplicationStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}
	
	public ArrayList<Job> getJobList(){
		ArrayList<Job> jobList = new ArrayList<Job>();
		for (JobApplication jobApplication : this)
		{
			// One Job per application in store order. If two applications share a vacancy, it
			// appears twice.
			jobList.add(jobApplication.getVacancy());
		}
		return jobList;
	}

}
