/*
 * Holds a query string in a public field; getQS returns it.
 */
package caltavex.android.html5;

public class QueryStringStub
{

	public String qs;
	
	public String getQS()
	{
		return qs;
	}
}
