/*
 * Runs the checker's Amazon credential fetch off the calling thread.
 */
package com.britenex.valvodex.data;

class EnvironmentCheckThread extends Thread {
	final EnvironmentChecker checker;
	
	EnvironmentCheckThread(EnvironmentChecker checker) {
		super();
		this.checker = checker;
	}

	@Override
	public void run() {
		checker.fetchAmazonCredentials();
	}
}
