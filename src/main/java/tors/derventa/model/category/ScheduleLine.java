/*
 * One station line of a schedule: the station name, its coordinates and its list of times. Type
 * carries no JSON tag, unlike every other field here.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.enumeration.ScheduleLineType;

public class ScheduleLine extends Model {

@JsonResponseParam(Name = "name")
public String StationName;

@JsonResponseParam(Name = "geo_lat")
public double Latitude;

@JsonResponseParam(Name = "geo_lng")
public String Longitude;

@JsonResponseParam(Name = "times")
public ScheduleTime[] Times;

public ScheduleLineType Type;

}
