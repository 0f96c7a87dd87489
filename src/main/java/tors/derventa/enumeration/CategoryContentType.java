/*
 * Kinds of content a category holds, each with a fixed integer code.
 */
package tors.derventa.enumeration;

public enum CategoryContentType
{
	SubCategory(1),Schedule(2),TouristObject(3);
	public int Value;
	CategoryContentType(int value)
	{
		Value = value;
	}
	
}
