/*
 * Called when a complete question page's continue button is pressed.
 */
package com.quareza.view.apply;

public interface PageNextListener {

	void onPageContinue(QuestionPageFragment page);
}
