/*
 * Contract for views that can launch each of four puzzle types.
 */
package caltavex.androidplugin;

public interface IDenksportPluginView{	
	void RunWordsearch();
	void RunCrossword();
	void RunArrowWord();
	void RunSudoku();
}
