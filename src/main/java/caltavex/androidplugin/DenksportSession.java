/*
 * Holds the current puzzle path, set through RunPuzzle. Culture is fixed to "nl-NL", and the
 * subscription code is empty.
 */
package caltavex.androidplugin;

public class DenksportSession implements ICaltavexSession {

	private String currentpuzzlefile;
	
	@Override
	public void SetCurrentPuzzle(String puzzlename){
		this.currentpuzzlefile = puzzlename;
	}

	@Override
	public String GetCulture() {
		return "nl-NL";
	}
	
	@Override
	public String GetCurrentPuzzle() {
		return this.currentpuzzlefile;
	}

	@Override
	public String GetSubscriptionCode() {
		return "";
	}
	
}
