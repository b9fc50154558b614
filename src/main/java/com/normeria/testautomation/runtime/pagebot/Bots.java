/*
 * Names three bot kinds as enum constants; the type carries no behaviour.
 */
package com.normeria.testautomation.runtime.pagebot;

public enum Bots {

	PageBot,
	Recorder,
	ServiceRecorder;
	
}
