package com.belnobex.matching.activities;

/*
 * function: callback receiving a string result
 */
public interface StringCallback {
	// this is the function itself
	void onResult(String text);
}
