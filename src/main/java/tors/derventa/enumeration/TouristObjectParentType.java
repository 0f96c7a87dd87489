/*
 * Parent kind of a tourist object, category or subcategory, coded 0 and 1.
 */
package tors.derventa.enumeration;

public enum TouristObjectParentType {

	Category(0),SubCateggory(1);
	TouristObjectParentType(int val)
	{
		Value = val;
	}
	
	public int Value;
}
