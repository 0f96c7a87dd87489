/*
 * One schedule with an id, name and description, plus separate arrays of departure and arrival
 * lines, each a ScheduleLine carrying its own times.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class Schedule extends Model {

@JsonResponseParam(Name = "id")
public int ScheduleId;

@JsonResponseParam(Name = "name")
public String Name;

@JsonResponseParam(Name = "description")
public String Description;

@JsonResponseParam(Name = "departures")
public ScheduleLine[] Departures;

@JsonResponseParam(Name = "arrivals")
public ScheduleLine[] Arrivals;

}
