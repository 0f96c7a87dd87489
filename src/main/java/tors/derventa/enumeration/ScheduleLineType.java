/*
 * Schedule line direction, arrival or departure, coded 0 and 1.
 */
package tors.derventa.enumeration;

public enum ScheduleLineType {
	Arrival(0),Departure(1);
	ScheduleLineType(int val)
	{
		Value = val;
	}
	
	public int Value;
}
