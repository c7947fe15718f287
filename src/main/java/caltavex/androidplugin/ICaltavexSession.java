/*
 * Session contract supplying the current puzzle, culture and subscription code.
 */
package caltavex.androidplugin;

interface ICaltavexSession{
	void SetCurrentPuzzle(String puzzlename);
	String GetCulture();
	String GetCurrentPuzzle();
	String GetSubscriptionCode();
}
